/*
 * Static helpers that request and check the notification and media permissions for the device's
 * API level, plus a dialog that sends the user to this app's page in system settings. Every method
 * works on the shared static mActivity, which only the constructor sets. An instance must
 * therefore be created with the current activity before any method is called, and a new instance
 * replaces that activity for all callers. On Android 13 and later the set is notifications plus
 * three media-read permissions; below that it is the two external-storage permissions.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {

    public static Activity mActivity;
    /**
     * Request code that the activity's onRequestPermissionsResult receives for this request.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    /**
     * Picks the array by SDK level; the static arrays below are already initialised by the time
     * this runs.
     */
    public static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return all_permissions_33;
        } else {
            return all_permissions;
        }
    }

    public static String[] all_permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] all_permissions_33 = {android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES};

    public PermissionClass(Activity activity) {
        mActivity = activity;
    }


    /**
     * Any exception from the request is printed and swallowed, so callers get no sign that the
     * request did not start.
     */
    public static void RequestPermissions() {
        try {
            ActivityCompat.requestPermissions(mActivity, permissions(), REQUEST_CODE_STORAGE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every permission for this API level is granted. The names here repeat the
     * arrays above, so a change to one list must also be made to the other.
     */
    public static boolean HasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

    }

    /**
     * True if the system suggests showing a rationale for any one permission in the current set.
     */
    public static boolean checkRequestPermissionRationale() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.POST_NOTIFICATIONS) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_MEDIA_IMAGES) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_MEDIA_AUDIO) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Builds a fresh dialog from the permissions layout on each call; both buttons dismiss it.
     */
    public static void openSettingDialog() {
        final Dialog conform_dialog = new Dialog(mActivity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_permissions);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The new-task flag and the package URI open this app's details page in
                    // Settings. If no activity handles the intent, the exception is printed and
                    // the dialog still closes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });


        conform_dialog.show();
    }
}
