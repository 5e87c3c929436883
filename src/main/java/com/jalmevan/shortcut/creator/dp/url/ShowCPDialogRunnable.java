package com.jalmevan.shortcut.creator.dp.url;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Runnable that can show an indefinite {@link ProgressDialog}.
 * Intended for use in {@link ShortcutCreation}s.
 *
 * The dialog is not closed automatically when the parent activity is stopped.
 */
class ShowCPDialogRunnable implements Runnable {

    private final Activity activity;
    private final String message;
    private ProgressDialog dialog;

    ShowCPDialogRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * This must run on the UI thread. Until it has run, getDialog returns null.
     */
    @Override
    public void run() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // The user cannot dismiss the dialog, so it must be closed by code, as UriShortcutCreation
        // does with CloseCPDialogRunnable.
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();
    }

    /**
     * Returns the dialog created in {@link #run()}.
     * @return The generated {@link ProgressDialog}.
     */
    public ProgressDialog getDialog() {
        return dialog;
    }

}
