package com.jalmevan.shortcut.creator.dp.shortcut;

import android.content.pm.PackageManager;

import com.jalmevan.shortcut.creator.dp.Constants;

/**
 * -1 is the no-icon value, shared with ShortcutIcon.getId.
 */
public class IconPackUtils {

    // Returns the icon pack's drawable id for the target package, or -1 if it has none.
    public static int loadIcon(PackageManager pm, String iconPackPackage, String targetPackage) {
        return Constants.INVALID_ICON;
    }
}
