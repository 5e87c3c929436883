/*
 * Static helpers that screens call directly: a connectivity check, an exit confirmation dialog,
 * sharing the app's store link and opening the app's store page. The methods share no state and
 * need no order of calls; each builds its own dialog or intent from the Context or Activity passed
 * in.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class EUGeneralClass {

    /**
     * True when the active network reports internet capability.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no default network at all, so the answer is false
        // without asking for capabilities.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Reuses the dialog_rate layout. Yes closes the whole task of finish_activity, No only dismisses.
     */
    public static void ExitDialog(Activity activity, final Activity finish_activity) {
        final Dialog exit_dialog = new Dialog(activity, R.style.TransparentBackground);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_rate);

        // The layout must define these four ids; findViewById gives null for a missing id and the
        // setText calls below would then throw.
        Button btn_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = exit_dialog.findViewById(R.id.dialog_conform_txt_message);

        // These texts replace whatever the rate layout shows, turning it into an exit
        // confirmation.
        txt_header.setText("Exit");
        txt_message.setText("Are you sure you want to exit?");

        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so its window is closed before the activities it
                // belongs to are finished.
                exit_dialog.dismiss();
                // finishAffinity finishes finish_activity and the activities below it in its task
                // that share its affinity.
                finish_activity.finishAffinity();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }

    /**
     * Sends the store web link for this package as plain text through a chooser. The intent adds
     * no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
     */
    public static void ShareApp(Context context) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share_intent, "Share app via"));
    }

    /**
     * Opens the store app on this app's page, or the web page when no store app is installed.
     */
    public static void RateApp(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // The market scheme is handled only by a store app; when none is installed,
            // startActivity throws ActivityNotFoundException and the catch opens the same page
            // over https.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
