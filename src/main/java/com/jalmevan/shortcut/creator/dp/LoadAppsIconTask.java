/*
 * Loads, off the main thread, the icon for one resolved activity. It tries the chosen icon pack
 * first and falls back to the app's own icon resource, then hands the result to the listener on
 * the main thread.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import com.jalmevan.shortcut.creator.dp.asyntask.BaseAsyncTask;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

public class LoadAppsIconTask extends AsyncTask<Void, Void, Icon> implements BaseAsyncTask {
    PackageManager packageManager;
    ResolveInfo resolveInfo;
    String iconPackage;
    OnAsyncTaskFinished<Icon> listener;

    public LoadAppsIconTask(PackageManager packageManager, ResolveInfo resolveInfo, String iconPackage, OnAsyncTaskFinished<Icon> listener) {
        this.packageManager = packageManager;
        this.resolveInfo = resolveInfo;
        this.iconPackage = iconPackage;
        this.listener = listener;
    }

    @Override
    public Icon doInBackground(Void... voids) {
        Icon icon = null;
        // The literal "(None)" means no icon pack is selected. A pack that returns no icon for the
        // package also leads to the fallback below.
        if (!iconPackage.equals("(None)")) {
            icon = IconPackHelper.loadIcon(packageManager, iconPackage, resolveInfo.activityInfo.applicationInfo.packageName);
        }
        if (iconPackage.equals("(None)") || icon == null) {
            icon = Icon.createWithResource(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.getIconResource());
        }
        return icon;
    }

    @Override
    public void onPostExecute(Icon icon) {
        super.onPostExecute(icon);
        listener.onAsyncTaskFinished(icon);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
