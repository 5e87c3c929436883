/*
 * Static helpers for folder intents, meaning those with type resource/folder and a data URI. They
 * test whether such an intent targets a fixed file-manager package or another fixed package, and
 * build a launch intent for that file manager with the data URI as its start path. They also check
 * whether a package is installed.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtils {
    // Samsung File Manager File Intent
    public static ResolveInfo getSamsungFiles(Context context){
        PackageManager pm = context.getPackageManager();

        Intent filesIntent = new Intent();
        filesIntent.setPackage("com.sec.android.app.myfiles");
        filesIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        return pm.resolveActivity(filesIntent,0);
    }

    /**
     * If the folder intent names no component, the answer falls back to whether the file-manager
     * package is installed.
     */
    public static boolean isSamsungFiles(Context context, Intent intent) {
        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            if (intent.getComponent() != null)
                return intent.getComponent().getPackageName().equals("com.sec.android.app.myfiles");
            else
                return isPackageInstalled(context,"com.sec.android.app.myfiles"); // Samsung Files App installed

        } else {
            return false;
        }
    }
    public static boolean isDefaultFiles(Intent intent){
        if(intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null){
            if(intent.getComponent() != null)
                return intent.getComponent().getPackageName().equals("rk.android.app.shortcutmaker");

            else
                return false;

        }else
            return false;

    }

    public static Intent getSamsungFilesIntent(Intent intent){
        // String.valueOf turns a null data URI into the text "null".
        return new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES")
                .putExtra("samsung.myfiles.intent.extra.START_PATH",String.valueOf(intent.getData()));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    public static boolean isPackageInstalled(Context context,String packageName){
        try{
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        }catch ( PackageManager.NameNotFoundException e){
            return false;
        }
    }
}
