package com.jalmevan.shortcut.creator.dp.asyntask;

import android.os.AsyncTask;

/**
 * Default helper for tasks that need a resource to continue: it hands back a non-null value, or
 * cancels the task and returns null.
 */
public interface BaseAsyncTask {
    /**
     * Helper for the common scenario, where a null resource means a task was not completed and can not be continued
     */
    default <T> T nullCheckOrInterrupt(T obj, AsyncTask task) {
        if (obj != null) {
            return obj;
        } else {
            // With true the worker thread may be interrupted. The AsyncTask then calls onCancelled
            // instead of onPostExecute.
            task.cancel(true);
            return null;
        }
    }
}
