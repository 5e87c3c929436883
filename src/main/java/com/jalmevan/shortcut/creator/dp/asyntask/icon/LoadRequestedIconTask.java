/*
 * Parses a stored intent URI on a background thread and resolves it to activities. When
 * iconPackage is the literal "(None)", it builds an Icon from the first match's application icon
 * resource. Any other iconPackage, no matching activity, or an unparsable URI gives null. The
 * result, or null after cancellation, reaches the listener on the UI thread.
 */
package com.jalmevan.shortcut.creator.dp.asyntask.icon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import com.jalmevan.shortcut.creator.dp.asyntask.BaseAsyncTask;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.net.URISyntaxException;
import java.util.List;

public class LoadRequestedIconTask extends AsyncTask<Void, Void, Icon> implements BaseAsyncTask {

    PackageManager packageManager;
    String uri;
    String iconPackage;
    OnAsyncTaskFinished<Icon> listener;

    public LoadRequestedIconTask(PackageManager packageManager, String uri, String iconPackage, OnAsyncTaskFinished<Icon> listener) {
        this.packageManager = packageManager;
        this.uri = uri;
        this.iconPackage = iconPackage;
        this.listener = listener;
    }

    @Override
    public Icon doInBackground(Void... input) {

        try {

            // Ordinary shortcut.
            Intent intent = Intent.parseUri(uri, 0);
            List<ResolveInfo> results = packageManager.queryIntentActivities(intent, 0);
            if (results.size() > 0) {
                ResolveInfo resolveInfo = results.get(0);
                // Example: a launcher intent URI with iconPackage "(None)" yields
                // Icon.createWithResource(packageName, applicationInfo.icon), which is the app's
                // icon rather than the activity's own icon.
                if (iconPackage.equals("(None)")) {
                    return Icon.createWithResource(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.applicationInfo.icon);
                } else {
                    return null;
                }
            }

        } catch (URISyntaxException e) {
            // A malformed URI is only logged, and control falls through to the final return of
            // null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Icon result) {
        super.onPostExecute(result);
        listener.onAsyncTaskFinished(result);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
