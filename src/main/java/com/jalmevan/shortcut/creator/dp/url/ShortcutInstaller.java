package com.jalmevan.shortcut.creator.dp.url;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.jalmevan.shortcut.creator.dp.R;

/**
 * These are static helpers that resolve a shortcut's label, icon and target, check the target, and
 * request a pinned launcher shortcut.
 */
public class ShortcutInstaller {

    private static final String LOG_TAG = ShortcutInstaller.class.getSimpleName();

    /**
     * The shortcut validity responses indicate whether the internally resolved {@link Intent#ACTION_VIEW} action
     * of a shortcut is not possible or not preferred. This indicates a shortcut that is useless or behaves
     * inappropriate. The main use case for this is determining whether the shortcut can be opened if the user
     * clicks it and shows appropriate feedback.
     */
    public enum ValidityResponse {
        /* The resource at the shortcut's target URI can be executed normally */
        VALID,
        /* The resource at the shortcut's target URI cannot be executed at all, i.e.
           there is no suitable application installed */
        INVALID_NOT_EXECUTABLE
    }

    /**
     * Attempts to install a shortcut configured as a {@link Intent#ACTION_VIEW} action on a
     * {@link android.net.Uri} content.
     * @param activity Activity that serves as a parent to install to and spawns UI elements.
     * @param finalLabel Final label of the shortcut.
     * @param finalIcon Final icon {@link Bitmap} of the shortcut.
     * @param finalTargetUri Final target {@link android.net.Uri} of the shortcut.
     * @return Whether the shortcut has been installed successfully.
     */
    public static boolean installUriShortcut(Activity activity, String finalLabel, Bitmap finalIcon, String finalTargetUri) {
        Intent launcherIntent = new Intent();
        // The explicit class name routes every shortcut to this app's opener. The target travels
        // only as the "finalTargetUri" extra, so the opener must read that key.
        launcherIntent.setClassName("com.jalmevan.shortcut.creator.dp", "com.jalmevan.shortcut.creator.dp.url.OpenUriShortcutActivity");
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.putExtra("finalTargetUri", finalTargetUri);
        launcherIntent.putExtra("time", System.currentTimeMillis());

        return install(activity, finalLabel, finalIcon, launcherIntent);
    }

    /**
     * Attempts to install a new shortcut.
     * @param activity Activity that serves as a parent to install to and spawns UI elements.
     * @param finalLabel Final label of the shortcut.
     * @param finalIcon Final icon {@link Bitmap} of the shortcut.
     * @param launcherIntent {@link Intent} of the shortcut.
     * @return Whether the shortcut has been installed successfully.
     */
    private static boolean install(Activity activity, String finalLabel, Bitmap finalIcon, Intent launcherIntent) {
        boolean installSuccess = false;

        final ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);

        // Pinning needs a ShortcutManager that supports pin requests. Otherwise installSuccess
        // stays false and the failure toast is shown.
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            // The icon is scaled to the launcher's maximum icon size. finalIcon must be
            // non-null here.
            Bitmap finalIconScaled = Bitmap.createScaledBitmap(finalIcon, shortcutManager.getIconMaxWidth(), shortcutManager.getIconMaxHeight(), true);
            // The id gets the current time in milliseconds, so each request gets a new id rather
            // than replacing an earlier shortcut.
            ShortcutInfo.Builder pinShortcutInfo = new ShortcutInfo.Builder(activity, "website-shortcut-" + System.currentTimeMillis());

            // ShortcutInfo.Builder rejects an empty label, so a single space stands in. A null
            // label fails on length().
            if (finalLabel.length() == 0) finalLabel = " ";
            pinShortcutInfo.setShortLabel(finalLabel);
            pinShortcutInfo.setLongLabel(finalLabel);
            pinShortcutInfo.setIcon(Icon.createWithBitmap(finalIconScaled));

            pinShortcutInfo.setIntent(launcherIntent);

            ShortcutInfo info = pinShortcutInfo.build();

            int flags;
            // FLAG_IMMUTABLE is only defined from API level 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            Intent pinnedShortcutRequestCallback = shortcutManager.createShortcutResultIntent(info);
            /* The pending callback intent is created but not passed on to the pin request. */
            PendingIntent successCallback = PendingIntent.getBroadcast(activity, 0, pinnedShortcutRequestCallback, flags);
            successCallback.getIntentSender();

            // A true result means the pin request was handed to the launcher, not that the user
            // accepted it. Null means no callback arrives on confirmation.
            installSuccess = shortcutManager.requestPinShortcut(info, null);

            if (installSuccess) {
                Log.i(LOG_TAG, "Shortcut manager should have offered the user to pin the shortcut to the homescreen.");
            } else {
                Log.e(LOG_TAG, "Shortcut manager does not support pinning this specific shortcut.");
            }

        } else {
            Log.e(LOG_TAG, "Shortcut manager does not support pin shortcuts.");
        }

        // Toasts are posted to the UI thread because this method is also called from the
        // background task's doInBackground.
        if (installSuccess) {
            activity.runOnUiThread(new ToastRunnable(activity, activity.getString(R.string.toast_shortcut_install_success), Toast.LENGTH_SHORT));
        } else {
            activity.runOnUiThread(new ToastRunnable(activity, activity.getString(R.string.toast_shortcut_install_failure), Toast.LENGTH_LONG));
        }

        return installSuccess;
    }

    /**
     * Checks if the resource given by the target URI of a shortcut can be accessed normally.
     * (Generally intended for determining if the shortcut can open anything if the user clicks it. It shows
     * appropriate feedback.)
     * @param activity Activity that serves as a parent to spawns UI elements.
     * @param targetUri (Final) {@link android.net.Uri} of the shortcut.
     * @return Validity response.
     */
    public static ValidityResponse validateUriAction(Activity activity, String targetUri) {
        // The target is resolved with the same default-scheme rules used at install time. This
        // happens before the preference check, although the result is only used when validation is
        // enabled.
        String finalTargetUri = UriResolver.attemptResolveUri(activity, targetUri);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Validation is on by default. When it is disabled, every target counts as VALID.
        Boolean validateShortcut = preferences.getBoolean("enforceActionValidity", true);
        if (!validateShortcut) return ValidityResponse.VALID;

        Uri shortcutDataTargetUri = Uri.parse(finalTargetUri);
        // file: URIs are always rejected, whatever apps are installed. The toast requires the
        // caller to be on a thread with a Looper, such as the UI thread.
        if (UriResolver.isFileUri(finalTargetUri)) {
            Toast.makeText(activity, R.string.toast_invalid_file_uri, Toast.LENGTH_LONG).show();
            return ValidityResponse.INVALID_NOT_EXECUTABLE;
        } else {
            Intent openTargetResourceIntent = new Intent(Intent.ACTION_VIEW);
            openTargetResourceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openTargetResourceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            openTargetResourceIntent.setData(shortcutDataTargetUri);
            // This is null when no installed activity handles ACTION_VIEW for this URI.
            ComponentName targetResourceActivity = openTargetResourceIntent.resolveActivity(activity.getPackageManager());
            if (targetResourceActivity == null) {
                return ValidityResponse.INVALID_NOT_EXECUTABLE;
            } else {
                return ValidityResponse.VALID;
            }
        }
    }

    /**
     * Checks and returns a replacement label or the provided label if the user preferences allow for a default label.
     * @param activity Activity that serves as a parent to spawns UI elements.
     * @param label Label of the shortcut created at runtime.
     * @param finalTargetUriRAW RAW target {@link android.net.Uri} that might still be unresolved.
     * @return Replacement label if the provided label is empty, the user preferences allow a default label
     *         and one was found, the provided label otherwise.
     */
    public static String determineFinalLabel(Activity activity, String label, String finalTargetUriRAW) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The label must be non-null. Auto-completion only happens for an empty label with a
        // non-null target, and the label is otherwise returned unchanged.
        if (label.isEmpty() && finalTargetUriRAW != null) {
            Boolean autoLabel = preferences.getBoolean("enableAutoLabelCompletion", true);

            if (autoLabel) {
                String finalTargetUri = determineFinalTargetUri(activity, finalTargetUriRAW);
                String favName = FavResolver.resolveFavName(finalTargetUri);

                if (favName != null) {
                    label = favName;
                    Log.i(LOG_TAG, "Label set to: \"" + label + "\"");
                } else {
                    Log.i(LOG_TAG, "No suitable replacement found for empty label.");
                }
            }
        }

        return label;
    }

    /**
     * Resolves the icon of a shortcut, replacing an empty icon URI with the site's favicon
     * if the user preferences allow it and falling back to a default icon.
     * @param activity Activity that serves as a parent to spawns UI elements.
     * @param iconUri Icon {@link android.net.Uri} of a shortcut creation request, this might be a local/remote file resource.
     * @param finalTargetUriRAW RAW target {@link android.net.Uri} that might still be unresolved.
     * @return Resolved icon, or null if no icon could be resolved.
     */
    public static Bitmap determineFinalIcon(Activity activity, String iconUri, String finalTargetUriRAW) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // This is captured before iconUri may be replaced by a favicon. DefaultIconResolver then
        // learns whether the request originally had no icon.
        Boolean emptyIcon = iconUri.isEmpty();

        if (emptyIcon && finalTargetUriRAW != null) {
            String finalTargetUri = determineFinalTargetUri(activity, finalTargetUriRAW);

            Boolean autoIcon = preferences.getBoolean("enableAutoIconCompletion", true);

            if (autoIcon) {
                String faviconLocation = FavResolver.resolveFavIcon(finalTargetUri);

                if (faviconLocation != null) {
                    iconUri = faviconLocation;
                    Log.i(LOG_TAG, "Icon URI set to: \"" + iconUri + "\"");
                } else {
                    Log.i(LOG_TAG, "No suitable replacement found for empty icon URI.");
                }
            }
        }

        // Resolution order is local file, then HTTP, then default icon. Each step is tried only if
        // the previous one returned null.
        iconUri = UriResolver.attemptResolveUri(activity, iconUri);
        Log.i(LOG_TAG, "Protocol enhanced icon URI: \"" + iconUri + "\"");

        Bitmap icon = LocalFileResolver.resolveIcon(activity, iconUri);

        Log.i(LOG_TAG, (icon != null) ? "SUCCESS: Icon is a local/URL file." : "FAILURE: Icon is not a local/URL file.");

        if (icon == null) {
            icon = HttpUrlFileResolver.resolveIcon(iconUri);

            Log.i(LOG_TAG, (icon != null) ? "SUCCESS: Icon is a HTTP URL resource." : "FAILURE: Icon is not a retrievable HTTP URL resource.");
        }

        if (icon == null) {
            icon = DefaultIconResolver.resolve(activity, emptyIcon);

            Log.i(LOG_TAG, (icon != null) ? "SUCCESS: Icon can be replaced with default icon." : "FAILURE: Icon cannot be replaced with default icon.");
        }

        if (icon == null) {
            Log.i(LOG_TAG, "Failed to resolve icon.");
        } else {
            Log.i(LOG_TAG, "Succeeded to resolve icon.");
        }

        // The result is null only when all three resolvers fail.
        return icon;
    }

    /**
     * Resolves and returns the updated and internal target {@link android.net.Uri} of the shortcut creation request.
     * @param activity Activity that serves as a parent to spawns UI elements.
     * @param finalTargetUriRAW RAW target {@link android.net.Uri} that might still be unresolved.
     * @return Resolved URI if a scheme relative URI, the raw URI otherwise.
     */
    public static String determineFinalTargetUri(Activity activity, String finalTargetUriRAW) {
        return UriResolver.attemptResolveUri(activity, finalTargetUriRAW);
    }

}
