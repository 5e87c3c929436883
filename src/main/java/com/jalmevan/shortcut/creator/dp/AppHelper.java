/*
 * Application subclass that holds the intent-extra keys shared between screens, plus mutable
 * static state. Those static fields live in the process and are shared by every activity that
 * reads them.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Application;
import android.graphics.drawable.Drawable;

public class AppHelper extends Application {
    public static final String EXTRA_SHORTCUT_OBJECT = "Shortcut";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_AUTH = "extra_auth";
    public static final String EXTRA_INTENT = "extra_intent";
    public static final String EXTRA_FILE = "extra_file";
    /**
     * Key and value are the same string, and ActivitiesActivity also uses that string as its
     * str_widgetAction value.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_COLLECTION = "collection";
    public static final String SPECIAL_EMPTY_STRING = "\u00A0";
    public static final String EXTRA_READ_ONLY = "EXTRA_READ_ONLY";
    public static String ct_nm = "9988776655";
    public static boolean is_inApp;
    public static boolean is_communication;
    public static int communication;
    /**
     * One static Drawable, so whichever screen writes it last overwrites the icon seen by all
     * readers.
     */
    public static Drawable currentIcon;
    public static boolean is_requestList;
}
