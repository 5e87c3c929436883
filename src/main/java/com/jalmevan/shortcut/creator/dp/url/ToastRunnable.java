package com.jalmevan.shortcut.creator.dp.url;

import android.content.Context;
import android.widget.Toast;

/**
 * Runnable that shows a {@link Toast}, so a background task can post it with runOnUiThread.
 */
public class ToastRunnable implements Runnable {

    private final Context context;
    private final String message;
    private final int duration;

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}.
     */
    public ToastRunnable(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    /**
     * This must run on the UI thread.
     */
    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
