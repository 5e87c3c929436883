package com.jalmevan.shortcut.creator.dp.url;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jalmevan.shortcut.creator.dp.WebSiteActivity;

/**
 * All application-internal shortcut creations (the process of resolving all 3 vital shortcut components)
 * must derive from this class.
 */
@SuppressWarnings("WeakerAccess")
public abstract class ShortcutCreation extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = ShortcutCreation.class.getSimpleName();

    /**
     * Result of shortcut installation.
     */
    public enum CreationResult {
        INSTALL_SUCCESS,
        INSTALL_FAILURE,
        ICON_FAILURE,
        DIALOG_CANCELLED
    }

    /**
     * Interface providing a callback feature to obtain ShortcutCreation results.
     */
    public interface ShortcutCreationListener {
        void onCreationFinished(CreationResult result);
    }

    /**
     * Background work must post UI changes through this activity's runOnUiThread, because
     * doInBackground does not run on the main thread.
     */
    final Activity activity;
    final ShortcutCreationListener listener;
    /**
     * This initializer runs before the constructor body and reads preferences through
     * WebSiteActivity.web_site_activity, not the activity argument. That field must already be set
     * whenever any creation is constructed.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(WebSiteActivity.web_site_activity);
    private final boolean cancelable;

    /**
     * @param activity Activity that serves as a parent.
     * @param listener Class that listens and provides feedback about performed {@link ShortcutCreation}.
     * @param cancelable Whether the {@link ShortcutCreation} provides an override to cancel the process.
     */
    ShortcutCreation(Activity activity, ShortcutCreationListener listener, boolean cancelable) {
        this.activity = activity;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    /**
     * @return Class that listens and provides feedback about performed {@link ShortcutCreation}.
     */
    public ShortcutCreationListener getShortcutCreationListener() {
        return listener;
    }

    /**
     * @return Whether the {@link ShortcutCreation} provides an override to cancel the process.
     */
    public boolean isCancelable() {
        // The preview dialog passes this to setCancelable. It decides whether back or an outside
        // touch may dismiss the dialog.
        return cancelable;
    }

}
