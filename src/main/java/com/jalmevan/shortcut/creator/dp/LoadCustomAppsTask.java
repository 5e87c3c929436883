/*
 * Collects every activity that answers ACTION_CREATE_SHORTCUT and sorts the list by each
 * activity's application label. The list goes to the listener on the main thread, or null goes
 * there if the task was cancelled.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.jalmevan.shortcut.creator.dp.asyntask.BaseAsyncTask;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadCustomAppsTask extends AsyncTask<Void,Void, List<ResolveInfo>> implements BaseAsyncTask{
    private PackageManager packageManager;
    private OnAsyncTaskFinished<List<ResolveInfo>> listener;

    public LoadCustomAppsTask(PackageManager packageManager, OnAsyncTaskFinished<List<ResolveInfo>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    public List<ResolveInfo> doInBackground(Void... voids) {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Flags of 0 add no extra match filter. The returned list is then sorted in place, and
        // labels are loaded again on every comparison rather than cached.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        // Labels are compared as plain text, so styled labels sort too.
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
        Collections.sort(resolveInfoList,new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ResolveInfo a = (ResolveInfo) o1;
                ResolveInfo b = (ResolveInfo) o2;
                // Activities from the same application compare equal; Collections.sort is stable,
                // so they keep the order the query returned.
                return packageManager.getApplicationLabel(a.activityInfo.applicationInfo).toString().compareTo(packageManager.getApplicationLabel(b.activityInfo.applicationInfo).toString());
            }
        });
        return resolveInfoList;
    }

    @Override
    public void onPostExecute(List<ResolveInfo> resolveInfos) {
        super.onPostExecute(resolveInfos);
        this.listener.onAsyncTaskFinished(resolveInfos);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        this.listener.onAsyncTaskFinished(null);
    }
}
