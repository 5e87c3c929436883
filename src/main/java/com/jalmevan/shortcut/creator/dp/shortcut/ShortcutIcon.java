/*
 * Carries one icon in up to three forms: an encoded bitmap string, a package plus resource id, and
 * a platform Icon. The constructors fill whichever forms the caller has. ShortcutObj.setIcon reads
 * them and treats an id other than Constants.INVALID_ICON as meaning the resource form is present.
 */
package com.jalmevan.shortcut.creator.dp.shortcut;

import android.graphics.drawable.Icon;
import android.os.Build;

import com.jalmevan.shortcut.creator.dp.BuildConfig;
import com.jalmevan.shortcut.creator.dp.Constants;

public class ShortcutIcon {
    public Icon icon = null;
    /**
     * The defaults mean no resource: the id is invalid and the package is this app's.
     */
    int id = Constants.INVALID_ICON;
    String name = "";
    String packageName = BuildConfig.APPLICATION_ID;
    String iconString = null;

    public ShortcutIcon() {
    }

    public ShortcutIcon(String iconString) {
        this.iconString = iconString;
    }

    /**
     * A valid resId wins over the passed Icon, which is kept only when resId is invalid.
     */
    public ShortcutIcon(String iconString, String packageName, int resId, Icon icon) {
        if (resId != Constants.INVALID_ICON) {
            this.id = resId;
            this.packageName = packageName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                this.icon = Icon.createWithResource(packageName, resId);
        } else {
            this.icon = icon;
        }
        this.iconString = iconString;
    }

    public ShortcutIcon(Icon icon) {
        this.icon = icon;
    }

    public ShortcutIcon(String iconString, String packageName, int resId) {
        this.iconString = iconString;
        this.packageName = packageName;
        this.id = resId;

        // Icon.createWithResource needs API 23 (M); below that, icon stays null and only the
        // string and resource fields are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.icon = Icon.createWithResource(packageName, resId);
    }

    public ShortcutIcon(String packageName, int resId) {
        this.packageName = packageName;
        this.id = resId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.icon = Icon.createWithResource(packageName, resId);
    }

    public ShortcutIcon(String packageName, int resId, String name) {
        this.packageName = packageName;
        this.id = resId;
        this.name = name;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.icon = Icon.createWithResource(packageName, resId);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getId() {
        return id;
    }

    public String getString() {
        return iconString;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }
}
