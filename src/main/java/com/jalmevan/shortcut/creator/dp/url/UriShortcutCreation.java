/*
 * Runs one URI shortcut creation on the AsyncTask background thread. It shows a progress dialog on
 * the UI thread, resolves the final label and target URI when an icon is present, closes the
 * dialog, and then either opens a preview or installs the shortcut directly. The "previewShortcut"
 * preference, which defaults to true, picks between the two paths. Without an icon the creation
 * ends with ICON_FAILURE.
 */
package com.jalmevan.shortcut.creator.dp.url;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jalmevan.shortcut.creator.dp.R;

/**
 * This {@link ShortcutCreation} creates shortcuts by attempting to interpret
 * the {@link android.content.Intent} data as a {@link android.net.Uri} to open.
 */
public class UriShortcutCreation extends ShortcutCreation {

    private final String label;
    private final Bitmap icon;
    private final String targetUri;

    public UriShortcutCreation(Activity activity, ShortcutCreationListener listener, boolean cancelable,
                               String label, Bitmap icon, String targetUri) {
        super(activity, listener, cancelable);
        this.label = label;
        this.icon = icon;
        this.targetUri = targetUri;
    }

    @Override
    public Void doInBackground(Void... params) {
        ShowCPDialogRunnable showRunnable = new ShowCPDialogRunnable(activity, activity.getString(R.string.dialog_progress_fetch_icon));
        // doInBackground runs off the UI thread, so the dialog is shown by posting showRunnable,
        // which is kept so the close runnable can reach the dialog it created.
        activity.runOnUiThread(showRunnable);

        if (icon != null) {
            String finalLabel = ShortcutInstaller.determineFinalLabel(activity, label, targetUri);
            String finalTargetUri = ShortcutInstaller.determineFinalTargetUri(activity, targetUri);
            activity.runOnUiThread(new CloseCPDialogRunnable(showRunnable));
            Boolean confirm = preferences.getBoolean("previewShortcut", true);

            // In the preview branch no result is reported here; the preview's buttons report it
            // later.
            if (confirm) {
                UriShortcutPreview preview = new UriShortcutPreview(activity, this, finalLabel, icon, finalTargetUri);
                preview.open();
            } else if (ShortcutInstaller.installUriShortcut(activity, finalLabel, icon, finalTargetUri)) {
                getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.INSTALL_SUCCESS);
            } else {
                getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.INSTALL_FAILURE);
            }

        } else {
            activity.runOnUiThread(new CloseCPDialogRunnable(showRunnable));
            listener.onCreationFinished(ShortcutCreation.CreationResult.ICON_FAILURE);
        }

        return null;
    }

}
