/*
 * Builds launch intents for apps, app settings, activities, folders and plain actions, and
 * serializes each with toUri(0). shortcutIntent parses such a string back, which is how
 * ShortcutUtils turns a stored ShortcutObj.URI into an Intent.
 */
package com.jalmevan.shortcut.creator.dp.shortcut;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.net.URISyntaxException;

public class Intents {

    public static String appSettingsIntent(ResolveInfo app) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + app.activityInfo.packageName)).toUri(0);
    }

    /**
     * Starts from the package's launch intent, forces ACTION_MAIN and drops the launcher category
     * before serializing; the String overload below does the same by package name.
     */
    public static String appIntent(PackageManager pm, ResolveInfo app) {
        Intent intent = pm.getLaunchIntentForPackage(app.activityInfo.applicationInfo.packageName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.removeCategory(Intent.CATEGORY_LAUNCHER);
        return intent.toUri(0);
    }

    public static String appIntent(PackageManager pm, String packageName) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.removeCategory(Intent.CATEGORY_LAUNCHER);
        return intent.toUri(0);
    }

    public static boolean isIntent(PackageManager pm, ResolveInfo app) {
        return pm.getLaunchIntentForPackage(app.activityInfo.applicationInfo.packageName) != null;
    }

    public static String activitiesIntent(ActivityInfo activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(activity.packageName, activity.name));
        return intent.toUri(0);
    }

    /**
     * The data is the raw file path with the "resource/folder" type. The content URI goes into
     * EXTRA_STREAM as a String, the form ShortcutUtils reads back with getString.
     */
    public static String folderIntent(File file, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(file.getPath()), "resource/folder");

        return intent
                .putExtra(Intent.EXTRA_STREAM, uri.toString())
                .toUri(0);
    }

    public static String intentsIntent(String action) {
        return new Intent(action).toUri(0);
    }

    /**
     * Returns null instead of throwing when the string is not a valid intent URI.
     */
    public static Intent shortcutIntent(String uri) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }
}
