/*
 * Keeps app settings in one private SharedPreferences file, with a typed getter and setter for
 * each key. Each getter supplies its own default when the key is absent. Every setter writes
 * through an editor and apply(), so the in-memory value changes at once while the disk write
 * happens in the background. Night mode is the one setting also pushed into AppCompatDelegate when
 * it is written. The collection grid is stored as a single "columns/rows" string that two helpers
 * parse. The shortcut fix and preview flags have defaults that depend on the device's manufacturer
 * and, for the fix flag, its SDK level.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class PreferenceManager {
    
    /**
     * getDefaultIconPack returns this when no icon pack has been saved.
     */
    public static final String NONE = "(None)";

    /**
     * All instances open the file under this one name, so separate instances see each other's
     * applied values.
     */
    static final String SHARED_PREFERENCE = "PRIVATE_SHAREDPREFERENCE";
    
    static final String NIGHT_MODE = "NIGHT_MODE";
    static final String VERSION_NUMBER = "VERSION_NUMBER";


    
    /**
     * The preview flag has its own key, while the fix flag is stored under the reset key below, so
     * the two are kept independently.
     */
    static final String SETTING_FIX_PREVIEW = "setting_fix_preview";
    static final String SETTING_FIX_RESET = "setting_fix_reset";

    static final String SETTING_DEFAULT_ICON_PACK = "setting_default_icon_pack";
    static final String SETTING_DEFAULT_ICON_SIZE = "setting_default_icon_size";
    static final String SETTING_DEFAULT_ICON_SHAPE = "setting_default_icon_shape";
    static final String SETTING_DEFAULT_HIDE_LABEL = "setting_default_hide_label";

    //Collection settings
    static final String SETTING_COLLECTION_TEXT_COLOR = "setting_collection_text_color";
    static final String SETTING_COLLECTION_OPTIONS = "setting_collection_options";
    static final String SETTING_COLLECTION_COLOR = "setting_collection_color";
    static final String SETTING_COLLECTION_STATUS_DARK = "setting_collection_status_dark";
    static final String SETTING_COLLECTION_HIDE_LABEL = "setting_collection_hide_label";
    static final String SETTING_COLLECTION_MULTILINE = "setting_collection_text_multiline";
    static final String SETTING_COLLECTION_LINE = "setting_collection_line";
    static final String SETTING_COLLECTION_CLOSE = "setting_collection_close";
    static final String SETTING_COLLECTION_GRID = "setting_collection_grid";

    /**
     * Opened once in the constructor, and every getter and setter goes through it.
     */
    SharedPreferences mySharedPreferences;

    public PreferenceManager(Context context) {
        mySharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, so each getter then falls back to its default. The night mode already set
     * on AppCompatDelegate for this process is not changed by this.
     */
    public void clearSharedPreferences() {
        mySharedPreferences.edit().clear().apply();
    }


    //Night Mode
    public void setNightMode(int nightMode) {
        // Applied to AppCompatDelegate before saving so the theme switches in this process right
        // away, and stored so getNightMode can read it back later.
        AppCompatDelegate.setDefaultNightMode(nightMode);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(NIGHT_MODE, nightMode);
        edit.apply();
    }

    public int getNightMode() {
        // With nothing stored, this falls back to whatever mode AppCompatDelegate currently holds
        // rather than a fixed constant.
        return mySharedPreferences.getInt(NIGHT_MODE, AppCompatDelegate.getDefaultNightMode());
    }

    //VersionNumber
    public void setVersionNumber(int versionNumber) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(VERSION_NUMBER, versionNumber);
        edit.apply();
    }

    public int getVersionNumber() {
        // Returns 0 when no version has been saved, for example after clearSharedPreferences.
        return mySharedPreferences.getInt(VERSION_NUMBER, 0);
    }

    
    //Shortcut Fix
    public void setShortcutFix(boolean fix){
        // Stored under SETTING_FIX_RESET, the same key that getShortcutFix reads.
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_FIX_RESET, fix);
        edit.apply();
    }

    public boolean getShortcutFix(){
        // A stored value always wins, and only the default varies. The default is true when the
        // lower-cased manufacturer contains the matched substring or SDK_INT is above S. A device
        // exactly on S from another manufacturer therefore defaults to false.
        if ((Build.MANUFACTURER.toLowerCase().contains("samsung")) || Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
            return mySharedPreferences.getBoolean(SETTING_FIX_RESET, true);
        }else return mySharedPreferences.getBoolean(SETTING_FIX_RESET, false);
    }

    //Shortcut Fix Preview
    public void setShortcutPreview(boolean fix){
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_FIX_PREVIEW, fix);
        edit.apply();
    }

    public boolean getShortcutPreview(){
        // The stored flag wins, and the default is true only when the lower-cased manufacturer
        // contains the matched substring. Unlike getShortcutFix, the SDK level plays no part here.
        if ((Build.MANUFACTURER.toLowerCase().contains("moto"))){
            return mySharedPreferences.getBoolean(SETTING_FIX_PREVIEW, true);
        }else return mySharedPreferences.getBoolean(SETTING_FIX_PREVIEW, false);
    }

    ///Settings
    //Default Icon Pack
    public void setDefaultIconPack(String icon_pack) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putString(SETTING_DEFAULT_ICON_PACK, icon_pack);
        edit.apply();
    }

    public String getDefaultIconPack() {
        return mySharedPreferences.getString(SETTING_DEFAULT_ICON_PACK, NONE);
    }

    //Default Icon Size
    public void setDefaultIconSize(int icon_size) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(SETTING_DEFAULT_ICON_SIZE, icon_size);
        edit.apply();
    }

    public int getDefaultIconSize() {
        // Defaults to 100 until a size has been saved.
        return mySharedPreferences.getInt(SETTING_DEFAULT_ICON_SIZE, 100);
    }

    //Default Icon Shape
    public void setDefaultIconShape(int icon_shape) {
     SharedPreferences.Editor edit = mySharedPreferences.edit();
     edit.putInt(SETTING_DEFAULT_ICON_SHAPE, icon_shape);
     edit.apply();
    }

    public int getDefaultIconShape() {
     return mySharedPreferences.getInt(SETTING_DEFAULT_ICON_SHAPE, 0);
    }

    //Default Hide Label
    public void setDefaultHideLabel(boolean hide_label) {
     SharedPreferences.Editor edit = mySharedPreferences.edit();
     edit.putBoolean(SETTING_DEFAULT_HIDE_LABEL, hide_label);
     edit.apply();
    }

    public boolean getDefaultHideLabel() {
     return mySharedPreferences.getBoolean(SETTING_DEFAULT_HIDE_LABEL, false);
    }

    //Collection settings
    //Text Color
    public void setCollectionTextColor(int color) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(SETTING_COLLECTION_TEXT_COLOR, color);
        edit.apply();
    }

    public int getCollectionTextColor() {
        // The fixed packed int is returned as it is when nothing is stored, and the setter above
        // saves any int without checking it.
        return mySharedPreferences.getInt(SETTING_COLLECTION_TEXT_COLOR, 0xfffffff8);
    }

    //Collection Options
    public void setCollectionOptions(boolean options) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_OPTIONS, options);
        edit.apply();
    }

    public boolean getCollectionOptions() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_OPTIONS, true);
    }
    
    //Collection Color
    public void setCollectionColor(int color) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(SETTING_COLLECTION_COLOR, color);
        edit.apply();
    }

    public int getCollectionColor() {
        // As with the text color, this default int is returned unchanged when no color has been
        // saved.
        return mySharedPreferences.getInt(SETTING_COLLECTION_COLOR, 0xa0000000);
    }

    //Collection Status Bar Dark Appearance
    public void setCollectionStatusDark(boolean dark) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_STATUS_DARK, dark);
        edit.apply();
    }

    public boolean getCollectionStatusDark() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_STATUS_DARK, true);
    }

    //Collection Hide Label
    public void setCollectionHideLabel(boolean hide) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_HIDE_LABEL, hide);
        edit.apply();
    }

    public boolean getCollectionHideLabel() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_HIDE_LABEL, false);
    }

    //Collection Multiline
    public void setCollectionMultiLine(boolean line) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_MULTILINE, line);
        edit.apply();
    }

    public boolean getCollectionMultiLine() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_MULTILINE, false);
    }

    //Collection Line
    public void setCollectionLine(boolean line) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_LINE, line);
        edit.apply();
    }

    public boolean getCollectionLine() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_LINE, true);
    }

    //Collection Close
    public void setCollectionClose(boolean close) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(SETTING_COLLECTION_CLOSE, close);
        edit.apply();
    }

    public boolean getCollectionClose() {
        return mySharedPreferences.getBoolean(SETTING_COLLECTION_CLOSE, true);
    }

    //Collection Grid Size
    public void setCollectionGrid(String grid_size) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putString(SETTING_COLLECTION_GRID, grid_size);
        edit.apply();
    }

    public String getCollectionGrid() {
        // The grid is one "columns/rows" string that defaults to "4/3". The two helpers below
        // split and parse it on every call.
        return mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3");
    }
    
    public int getCollectionGridColumns() {
        // Takes the part before the first '/', so "4/3" gives 4. If that part is not a plain
        // integer, Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3").split("/")[0]);
    }
    
    public int getCollectionGridRows() {
        // Takes the part after the first '/', so "4/3" gives 3. A stored string with no '/' has no
        // element 1, and indexing it throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3").split("/")[1]);
    }
    
}
