/*
 * Shows the resolved label, target URI and icon of a URI shortcut in a confirmation dialog, and
 * turns the user's choice into a CreationResult for the owning creation's listener. open() posts
 * PreviewRunnable to the UI thread, which builds the dialog. Install calls installUriShortcut and
 * reports INSTALL_SUCCESS or INSTALL_FAILURE. The Cancel button, and for a cancelable creation
 * also back or an outside tap, report DIALOG_CANCELLED.
 */
package com.jalmevan.shortcut.creator.dp.url;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.WebSiteActivity;

/**
 * This preview takes shortcut data that is interpreted as a {@link android.net.Uri}
 * (for opening a file/string on the device or elsewhere) and shows it to the user.
 */
class UriShortcutPreview {

    public final Activity parent;
    public final ShortcutCreation creation;
    public final String finalLabel;
    public final Bitmap finalIcon;
    public final String finalTargetUri;

    UriShortcutPreview(Activity parent, ShortcutCreation creation, String finalLabel, Bitmap finalIcon, String finalTargetUri) {
        this.parent = parent;
        this.creation = creation;
        this.finalLabel = finalLabel;
        this.finalIcon = finalIcon;
        this.finalTargetUri = finalTargetUri;
    }

    public void open() {
        // Posting to the UI thread lets open() be called from a background thread, as
        // UriShortcutCreation does from doInBackground.
        parent.runOnUiThread(new PreviewRunnable());
    }

    private class PreviewRunnable implements Runnable {

        @Override
        public void run() {
            AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(parent)
                    .setTitle(parent.getString(R.string.dialog_title_shortcut_preview_uri))
                    .setCancelable((creation.isCancelable()));

            confirmationBuilder.setPositiveButton(parent.getString(R.string.dialog_install), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Click callbacks run on the UI thread, so installation and its toast happen
                    // there; the listener is called only after installUriShortcut returns.
                    if (ShortcutInstaller.installUriShortcut(parent, finalLabel, finalIcon, finalTargetUri)) {
                        creation.getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.INSTALL_SUCCESS);
                    } else {
                        creation.getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.INSTALL_FAILURE);
                    }
                }
            });

            confirmationBuilder.setNegativeButton(parent.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    creation.getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.DIALOG_CANCELLED);
                }
            });

            // Back or an outside tap on a cancelable dialog ends the creation as cancelled too.
            confirmationBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    creation.getShortcutCreationListener().onCreationFinished(ShortcutCreation.CreationResult.DIALOG_CANCELLED);
                }
            });

            View dialogLayout = View.inflate(parent, R.layout.dialog_preview_uri, null);

            TextView labelText = dialogLayout.findViewById(R.id.dialog_preview_uri_label);
            labelText.setText(finalLabel);

            TextView targetUrlText = dialogLayout.findViewById(R.id.dialog_preview_uri_info_target_resource);
            targetUrlText.setText(finalTargetUri);

            ImageView iconImage = dialogLayout.findViewById(R.id.dialog_preview_uri_icon);
            // Only the preview gets a 128 by 128 copy; the unscaled finalIcon is what Install
            // passes on, and the installer scales it to the launcher's maximum size. finalIcon
            // must be non-null here.
            iconImage.setImageBitmap(Bitmap.createScaledBitmap(finalIcon, 128, 128, true));

            confirmationBuilder.setView(dialogLayout);

            Dialog dialog = confirmationBuilder.create();
            // A WebSiteActivity parent is handed the dialog before it is shown.
            if (parent instanceof WebSiteActivity)
                ((WebSiteActivity) parent).setDialogHandle(dialog);
            dialog.show();
        }
    }
}
