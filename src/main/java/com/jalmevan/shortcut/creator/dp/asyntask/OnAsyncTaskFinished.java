/*
 * Callback that hands a background task's result to its caller.
 */
package com.jalmevan.shortcut.creator.dp.asyntask;

public interface OnAsyncTaskFinished<T> {
    void onAsyncTaskFinished(T result);
}
