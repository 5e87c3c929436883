// Stand-in for the exit screen library's MyExitView: a plain dialog asking to exit. Yes finishes the activity given
// to init, No dismisses. It shows no ad.
package rb.exit.nativelibrary;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class MyExitView {

    private static Activity exit_activity;

    private MyExitView() {
    }

    public static void init(Activity activity) {
        exit_activity = activity;
    }

    public static void OpenExitScreen(boolean is_ad_purchased, boolean is_google_user, String banner_ad_id) {
        new AlertDialog.Builder(exit_activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> exit_activity.finish())
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
