package com.jalmevan.shortcut.creator.dp;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogUtility {

    /**
     * Shows the message in a dialog with an OK button that only closes it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
