/*
 * Builds, in the background, the list of predefined shortcuts from three parallel string-array
 * resources. It keeps only entries whose intent URI resolves to an installed activity and labels
 * each with that app's name. The sorted list, or null on cancellation, is passed to the listener
 * on the main thread.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.jalmevan.shortcut.creator.dp.asyntask.BaseAsyncTask;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadRequestedTask extends AsyncTask<Void, Void, List<RequestedObject>> implements BaseAsyncTask {
    Resources resources;
    OnAsyncTaskFinished<List<RequestedObject>> listener;
    PackageManager packageManager;

    public LoadRequestedTask(Resources resources, PackageManager packageManager, OnAsyncTaskFinished<List<RequestedObject>> listener) {
        this.resources = resources;
        this.listener = listener;
        this.packageManager = packageManager;
    }

    @Override
    public List<RequestedObject> doInBackground(Void... voids) {
        List<RequestedObject> requestedObjectList = new ArrayList<>();
        String[] ss_names = resources.getStringArray(R.array.user_shortcut_name);
        String[] ss_intent = resources.getStringArray(R.array.user_shortcut_intent);
        String[] ss_type = resources.getStringArray(R.array.user_shortcut_type);


        // Index i must exist in all three arrays. The loop is bounded only by the names array, so
        // the intent and type arrays need at least as many entries.
        for(int i = 0; i < ss_names.length; i++){
            RequestedObject requestedObject = new RequestedObject();
            requestedObject.name = ss_names[i];
            requestedObject.uri = ss_intent[i];
            requestedObject.type = ss_type[i];

            try {
                // A URI that fails to parse, or that no installed activity handles, drops the
                // entry without notice.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(Intent.parseUri(requestedObject.uri, 0), 0);
                if(resolveInfos.size() > 0){
                    // With several matches, the first returned activity's app label is used.
                    requestedObject.appName = "" + resolveInfos.get(0).activityInfo.applicationInfo.loadLabel(packageManager);
                    requestedObjectList.add(requestedObject);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }


        // When the default locale's language is Korean, for example ko-KR, entries sort by their
        // own names. In any other language, for example en-US, they sort by app name. Both
        // comparisons are case-sensitive.
        requestedObjectList.sort((o1, o2) -> Locale.getDefault().getDisplayLanguage().equals(Locale.KOREA.getDisplayLanguage()) ? o1.name.compareTo(o2.name) : o1.appName.compareTo(o2.appName));
        return requestedObjectList;
    }

    @Override
    public void onPostExecute(List<RequestedObject> requestedObjects) {
        super.onPostExecute(requestedObjects);
        listener.onAsyncTaskFinished(requestedObjects);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
