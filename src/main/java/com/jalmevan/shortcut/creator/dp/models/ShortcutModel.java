package com.jalmevan.shortcut.creator.dp.models;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.jalmevan.shortcut.creator.dp.BuildConfig;
import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One shortcut: its names, feature, launch target and icon settings. getShortcutObject() gives the
 * JSON string stored in the database and passed as the "Shortcut" extra; the (String) constructor
 * reads it back. The icon drawable, icon bytes and the child list are not part of that string.
 */
public class ShortcutModel {

    private String shortcutNameLabel = "";
    private String shortcutNameAppName = "";
    private String shortcutFeatureName = "Apps";
    private boolean shortcutFeatureWidget;
    private String shortcutIntentComponentPackage = "";
    // Full class name, or the package itself when only the package is known, or "NULL_STRING".
    private String shortcutIntentComponentActivity = "NULL_STRING";
    private String shortcutIntentComponentActivityName = "";
    private boolean shortcutIntentComponentPresent;
    private String shortcutIntentData;
    private String shortcutIntentType;
    private int shortcutIntentFlags;
    private Bundle shortcutIntentExtras = new Bundle();
    private String shortcutIconPackage = "";
    private String shortcutIconResourceName = "NULL_STRING";
    private String shortcutIconType = "ICON_DEFAULT";
    private int shortcutIconSize = 100;
    private boolean shortcutAuth;

    private Drawable app_Icon;
    private byte[] icon_Array;
    private ArrayList<ShortcutModel> activitiesList = new ArrayList<>();
    private boolean expanded;

    public ShortcutModel() {
    }

    /**
     * Throws IllegalArgumentException when the string is not a complete serialized shortcut: every
     * key must be present, and null string fields are stored as JSON null.
     */
    public ShortcutModel(String shortcutObject) {
        try {
            JSONObject json = new JSONObject(shortcutObject);
            shortcutNameLabel = text(json, "label");
            shortcutNameAppName = text(json, "appName");
            shortcutFeatureName = text(json, "feature");
            shortcutFeatureWidget = json.getBoolean("widget");
            shortcutIntentComponentPackage = text(json, "componentPackage");
            shortcutIntentComponentActivity = text(json, "componentActivity");
            shortcutIntentComponentActivityName = text(json, "componentActivityName");
            shortcutIntentComponentPresent = json.getBoolean("componentPresent");
            shortcutIntentData = text(json, "data");
            shortcutIntentType = text(json, "type");
            shortcutIntentFlags = json.getInt("flags");
            JSONObject extras = json.getJSONObject("extras");
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                shortcutIntentExtras.putString(key, extras.getString(key));
            }
            shortcutIconPackage = text(json, "iconPackage");
            shortcutIconResourceName = text(json, "iconResourceName");
            shortcutIconType = text(json, "iconType");
            shortcutIconSize = json.getInt("iconSize");
            shortcutAuth = json.getBoolean("auth");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid shortcut: " + shortcutObject, e);
        }
    }

    public ShortcutModel(String shortcutObject, byte[] icon_Array) {
        this(shortcutObject);
        this.icon_Array = icon_Array;
    }

    /**
     * Rebuilds a row of the eight-column table used before database version 4.
     */
    public ShortcutModel(String shortcut, String appName, String packageName, String activityName, String activityPackage, byte[] icon_Array, String iconType, String feature) {
        setNames(shortcut, appName, feature);
        setComponent(packageName, activityName, activityPackage);
        this.icon_Array = icon_Array;
        this.shortcutIconType = iconType;
    }

    /**
     * A system intent entry: data holds the intent action, and no component is pinned.
     */
    public ShortcutModel(String label, String componentPackage, String data, int iconRes, String feature) {
        setNames(label, label, feature);
        setComponent(componentPackage, label, "NULL_STRING");
        this.shortcutIntentData = data;
    }

    /**
     * A child row of the activity list: one exported activity of a package.
     */
    public ShortcutModel(String packageName, String activityName, String activity) {
        setNames(activityName, activityName, "Activities");
        setComponent(packageName, activityName, activity);
    }

    /**
     * A group row of the activity list. Only the package is known, so the app is launched as a
     * whole until a child activity is chosen.
     */
    public ShortcutModel(String appName, String packageName, Drawable app_Icon, ArrayList<ShortcutModel> activitiesList, boolean expanded) {
        setNames(appName, appName, "Activities");
        setComponent(packageName, appName, packageName);
        this.app_Icon = app_Icon;
        this.activitiesList = activitiesList;
        this.expanded = expanded;
    }

    /**
     * A shortcut with an icon of this app, such as a contact. For "Contacts" data is the phone
     * number and is stored as a tel: URI, which is dialled with ACTION_CALL.
     */
    public ShortcutModel(String name, String data, String feature, int iconRes) {
        setNames(name, name, feature);
        setComponent(BuildConfig.APPLICATION_ID, name, "NULL_STRING");
        this.shortcutIntentData = "Contacts".equals(feature) ? Uri.fromParts("tel", data, null).toString() : data;
    }

    /**
     * An installed app; only its package is known.
     */
    public ShortcutModel(String appName, String packageName, Drawable app_Icon, String feature) {
        setNames(appName, appName, feature);
        setComponent(packageName, appName, packageName);
        this.app_Icon = app_Icon;
    }

    /**
     * An icon entry, such as an icon pack or one of its icons.
     */
    public ShortcutModel(String label, String packageName, Drawable app_Icon) {
        setNames(label, label, "Apps");
        setComponent(packageName, label, packageName);
        this.app_Icon = app_Icon;
    }

    private void setNames(String label, String appName, String feature) {
        this.shortcutNameLabel = label;
        this.shortcutNameAppName = appName;
        this.shortcutFeatureName = feature;
    }

    private void setComponent(String packageName, String activityName, String activity) {
        this.shortcutIntentComponentPackage = packageName;
        this.shortcutIntentComponentActivityName = activityName;
        this.shortcutIntentComponentActivity = activity;
        this.shortcutIconPackage = packageName;
    }

    public String getShortcutObject() {
        try {
            JSONObject extras = new JSONObject();
            for (String key : shortcutIntentExtras.keySet()) {
                Object value = shortcutIntentExtras.get(key);
                if (value instanceof String) {
                    extras.put(key, value);
                }
            }
            JSONObject json = new JSONObject();
            json.put("label", orNull(shortcutNameLabel));
            json.put("appName", orNull(shortcutNameAppName));
            json.put("feature", orNull(shortcutFeatureName));
            json.put("widget", shortcutFeatureWidget);
            json.put("componentPackage", orNull(shortcutIntentComponentPackage));
            json.put("componentActivity", orNull(shortcutIntentComponentActivity));
            json.put("componentActivityName", orNull(shortcutIntentComponentActivityName));
            json.put("componentPresent", shortcutIntentComponentPresent);
            json.put("data", orNull(shortcutIntentData));
            json.put("type", orNull(shortcutIntentType));
            json.put("flags", shortcutIntentFlags);
            json.put("extras", extras);
            json.put("iconPackage", orNull(shortcutIconPackage));
            json.put("iconResourceName", orNull(shortcutIconResourceName));
            json.put("iconType", orNull(shortcutIconType));
            json.put("iconSize", shortcutIconSize);
            json.put("auth", shortcutAuth);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static String text(JSONObject json, String key) throws JSONException {
        return json.get(key) == JSONObject.NULL ? null : json.getString(key);
    }

    public String getShortcutNameLabel() {
        return shortcutNameLabel;
    }

    public void setShortcutNameLabel(String shortcutNameLabel) {
        this.shortcutNameLabel = shortcutNameLabel;
    }

    public String getShortcutNameAppName() {
        return shortcutNameAppName;
    }

    public String getShortcutFeatureName() {
        return shortcutFeatureName;
    }

    public void setShortcutFeatureName(String shortcutFeatureName) {
        this.shortcutFeatureName = shortcutFeatureName;
    }

    public boolean getShortcutFeatureWidget() {
        return shortcutFeatureWidget;
    }

    public void setShortcutFeatureWidget(boolean shortcutFeatureWidget) {
        this.shortcutFeatureWidget = shortcutFeatureWidget;
    }

    public String getShortcutIntentComponentPackage() {
        return shortcutIntentComponentPackage;
    }

    public String getShortcutIntentComponentActivity() {
        return shortcutIntentComponentActivity;
    }

    public String getShortcutIntentComponentActivityName() {
        return shortcutIntentComponentActivityName;
    }

    public boolean getShortcutIntentComponentPresent() {
        return shortcutIntentComponentPresent;
    }

    public void setShortcutIntentComponentPresent(boolean shortcutIntentComponentPresent) {
        this.shortcutIntentComponentPresent = shortcutIntentComponentPresent;
    }

    /**
     * Sets the component package, the short activity name and the full activity class. The icon
     * package is left as it is.
     */
    public void setIntentComponentPackage(String packageName, String activityName, String activity) {
        this.shortcutIntentComponentPackage = packageName;
        this.shortcutIntentComponentActivityName = activityName;
        this.shortcutIntentComponentActivity = activity;
    }

    public String getShortcutIntentData() {
        return shortcutIntentData;
    }

    public String getShortcutIntentType() {
        return shortcutIntentType;
    }

    public int getShortcutIntentFlags() {
        return shortcutIntentFlags;
    }

    public Bundle getShortcutIntentExtras() {
        return shortcutIntentExtras;
    }

    public String getShortcutIconPackage() {
        return shortcutIconPackage;
    }

    public void setShortcutIconPackage(String shortcutIconPackage) {
        this.shortcutIconPackage = shortcutIconPackage;
    }

    public String getShortcutIconResourceName() {
        return shortcutIconResourceName;
    }

    public String getShortcutIconType() {
        return shortcutIconType;
    }

    public void setShortcutIconType(String shortcutIconType) {
        this.shortcutIconType = shortcutIconType;
    }

    public int getShortcutIconSize() {
        return shortcutIconSize;
    }

    public void setShortcutIconSize(int shortcutIconSize) {
        this.shortcutIconSize = shortcutIconSize;
    }

    public boolean getShortcutAuth() {
        return shortcutAuth;
    }

    public Drawable getApp_Icon() {
        return app_Icon;
    }

    /**
     * For models built from a drawable the PNG bytes are made on first use.
     */
    public byte[] getIcon_Array() {
        if (icon_Array == null && app_Icon != null) {
            icon_Array = Custom_ImageHelper.getIconByteArray(app_Icon);
        }
        return icon_Array;
    }

    public ArrayList<ShortcutModel> getActivitiesList() {
        return activitiesList;
    }

    public void setActivitiesList(ArrayList<ShortcutModel> activitiesList) {
        this.activitiesList = activitiesList;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
