/*
 * Looks up, on a background thread, the activities that handle a bare action string. When exactly
 * one matches, it loads that activity's icon, passes it through IconHelper.checkIcon and delivers
 * the result to the listener on the UI thread. Any other outcome delivers null.
 */
package com.jalmevan.shortcut.creator.dp.asyntask.icon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalmevan.shortcut.creator.dp.IconHelper;
import com.jalmevan.shortcut.creator.dp.asyntask.BaseAsyncTask;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.util.List;

public class LoadIntentIconTask extends AsyncTask<Void, Void, Drawable> implements BaseAsyncTask {

    PackageManager packageManager;
    String action;
    OnAsyncTaskFinished<Drawable> listener;

    public LoadIntentIconTask(PackageManager packageManager, String action, OnAsyncTaskFinished listener) {
        this.packageManager = packageManager;
        this.action = action;
        this.listener = listener;
    }

    @Override
    public Drawable doInBackground(Void... input) {

        // Extract an icon from matching Activity
        List<ResolveInfo> ris = packageManager.queryIntentActivities(new Intent(action), 0);
        // Zero matches, or several matches, give null, so an ambiguous action never picks one
        // app's icon at random.
        if (ris.size() == 1) {
            Drawable icon = ris.get(0).activityInfo.loadIcon(packageManager);
            return IconHelper.checkIcon(icon);
        }
        return null;
    }

    @Override
    public void onPostExecute(Drawable result) {
        super.onPostExecute(result);
        listener.onAsyncTaskFinished(result);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // When the task is cancelled, for instance through nullCheckOrInterrupt, AsyncTask skips
        // onPostExecute, so this null callback is the only one the listener receives.
        listener.onAsyncTaskFinished(null);
    }
}
