package com.jalmevan.shortcut.creator.dp.FileManager.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class DisplayUtils {

    /**
     * Keeps the activity in the orientation it has now, so rotating the device does not recreate
     * it.
     */
    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
