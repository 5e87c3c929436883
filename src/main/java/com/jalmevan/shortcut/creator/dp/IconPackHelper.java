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
        ArrayList<String> arrayList = new ArrayList<>();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
        List<ResolveInfo> queryIntentActivities2 = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);
        ArrayList<ResolveInfo> arrayList2 = new ArrayList<>(queryIntentActivities);
        arrayList2.addAll(queryIntentActivities2);
        arrayList2.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        Iterator<ResolveInfo> it = arrayList2.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            if (!arrayList.contains(resolveInfo.activityInfo.packageName)) {
                arrayList.add(resolveInfo.activityInfo.packageName);
            }
        }
        return arrayList;
    }

    public static Icon loadIcon(PackageManager packageManager, String str, String str2) {
        throw new UnsupportedOperationException();
    }
}
