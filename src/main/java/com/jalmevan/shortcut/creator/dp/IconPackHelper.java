/*
 * Finds installed icon packs by querying activities that answer either of two launcher theme
 * intent actions, and returns their distinct package names.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IconPackHelper {
    public static List<String> getIconPacks(PackageManager packageManager) {
        ArrayList<String> packageNames = new ArrayList<>();
        List<ResolveInfo> adwThemeActivities = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
        List<ResolveInfo> goThemeActivities = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);
        ArrayList<ResolveInfo> themeActivities = new ArrayList<>(adwThemeActivities);
        themeActivities.addAll(goThemeActivities);
        // Results from both queries are merged and sorted by activity display label before
        // deduplication.
        themeActivities.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        // Keeps the first occurrence of each package, so a package that matches both actions
        // appears once, at the position of its alphabetically first label.
        Iterator<ResolveInfo> it = themeActivities.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            if (!packageNames.contains(resolveInfo.activityInfo.packageName)) {
                packageNames.add(resolveInfo.activityInfo.packageName);
            }
        }
        return packageNames;
    }

    public static Icon loadIcon(PackageManager packageManager, String iconPackage, String appPackageName) {
        throw new UnsupportedOperationException();
    }
}
