/*
 * Holds data for one icon or shortcut entry: names, package and activity strings, an icon as a
 * Drawable, a resource id or encoded bytes, two colors, a feature and icon-type label, and a
 * nested list of activity entries with an expanded flag. Each constructor fills only its own
 * subset of fields, and getters read them back. The activities list and the expanded flag are the
 * only state setters change. Three getters substitute defaults for null fields.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class IconMakerHelper {

    private String shortcut;
    private String appName;
    private Drawable appIcon;
    private String packageName;
    private String activityName;
    private String activityPackage;
    private String iconType;
    private String feature;
    private byte[] bitmapIconArray;
    private int appIconRes;
    private int appColor;
    private int backColor;
    private boolean expanded;
    /**
     * Every constructor except the one taking a list creates a fresh empty list; that one stores
     * the caller's list as given, so the entry and the caller share it.
     */
    private ArrayList<IconMakerHelper> activities;

    public IconMakerHelper(Drawable appIcon) {
        this.activities = new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appIcon = appIcon;
    }

    /**
     * The name fills both appName and packageName, so getPackageName returns the name here.
     */
    public IconMakerHelper(String appName,Drawable appIcon) {
        this.activities = new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appName = appName;
        this.packageName = appName;
        this.appIcon = appIcon;
    }

    /**
     * The icon is given as a resource id with two colors; appIcon and bitmapIconArray stay null.
     */
    public IconMakerHelper(String appName, String packageName, int appIconRes, int appColor, int backColor) {
        this.activities = new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appName = appName;
        this.packageName = packageName;
        this.appIconRes = appIconRes;
        this.appColor = appColor;
        this.backColor = backColor;
    }

    public IconMakerHelper(String appName, String packageName, Drawable appIcon) {
        this.activities = new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    /**
     * expanded is set only here and by setExpanded; the other constructors leave it false.
     */
    public IconMakerHelper(String appName, String packageName, Drawable appIcon, ArrayList<IconMakerHelper> activities, boolean expanded) {
        new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.activities = activities;
        this.expanded = expanded;
    }

    public IconMakerHelper(String appName, String packageName, String activityPackage, Drawable appIcon) {
        this.activities = new ArrayList<IconMakerHelper>();
        this.bitmapIconArray = null;

        this.appName = appName;
        this.packageName = packageName;
        this.activityPackage = activityPackage;
        this.appIcon = appIcon;
    }

    /**
     * feature stays null here, so getFeature reads it as "Apps".
     */
    public IconMakerHelper(String shortcut, String appName, String packageName, String activityName, String activityPackage, byte[] bitmapIconArray, String iconType) {
        this.activities = new ArrayList<IconMakerHelper>();

        this.shortcut = shortcut;
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
        this.iconType = iconType;
    }

    public IconMakerHelper(String shortcut, String appName, String packageName, String activityName, String activityPackage, byte[] bitmapIconArray, String iconType, String feature) {
        this.activities = new ArrayList<IconMakerHelper>();

        this.shortcut = shortcut;
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
        this.iconType = iconType;
        this.feature = feature;
    }

    /**
     * iconType stays null, so getIconType reads it as "ICON_DEFAULT".
     */
    public IconMakerHelper(String appName, String packageName, String activityPackage, byte[] bitmapIconArray) {
        this.activities = new ArrayList<IconMakerHelper>();

        this.appName = appName;
        this.packageName = packageName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
    }

    public IconMakerHelper(String appName, String packageName, byte[] bitmapIconArray) {
        this.activities = new ArrayList<IconMakerHelper>();

        this.appName = appName;
        this.packageName = packageName;
        this.bitmapIconArray = bitmapIconArray;
    }

    public IconMakerHelper(byte[] bitmapIconArray) {
        this.activities = new ArrayList<IconMakerHelper>();

        this.bitmapIconArray = bitmapIconArray;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityPackage() {
        // Falls back to packageName when no activity package was set, so entries from constructors
        // without one still report a package.
        return this.activityPackage == null ? this.packageName : this.activityPackage;
    }

    public ArrayList<IconMakerHelper> getActivities() {
        // Returns the stored list itself, so adding to it changes this entry.
        return activities;
    }

    public void setActivities(ArrayList<IconMakerHelper> activities) {
        this.activities = activities;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getIconType() {
        // A null iconType reads as "ICON_DEFAULT".
        return this.iconType == null ? "ICON_DEFAULT" : iconType;
    }

    public int getAppIconRes() {
        // Reads 0 when the entry came from a constructor that takes no resource id; the two color
        // getters behave the same way.
        return appIconRes;
    }

    public int getAppColor() {
        return appColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public byte[] getBitmapIconArray() {
        return bitmapIconArray;
    }

    public String getFeature() {
        // A null feature reads as "Apps".
        return this.feature == null ? "Apps" : this.feature;
    }
}
