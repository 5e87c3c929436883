/*
 * Helpers that describe, check and build the intent a shortcut launches. getShortcutIntent parses
 * the stored URI and adjusts file-manager intents. It then either returns a copy or wraps the
 * intent in a LAUNCH_SHORTCUT intent when the shortcut needs extra handling.
 */
package com.jalmevan.shortcut.creator.dp.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.jalmevan.shortcut.creator.dp.IntentUtils;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;

public class ShortcutUtils {

    /**
     * Picks the first available of: the package (plus the class when a component exists), the
     * component's package and class, non-empty data, the action, then a fixed fallback. Example:
     * component com.a/com.a.Main with no package gives "com.a\ncom.a.Main".
     */
    public static String getIntentInfo(Intent intent) {
        final StringBuilder builder = new StringBuilder();
        if (intent.getPackage() != null) {
            builder.append(intent.getPackage());
            if (intent.getComponent() != null) {
                builder.append("\n");
                builder.append(intent.getComponent().getClassName());
            }
        } else if (intent.getComponent() != null) {
            builder.append(intent.getComponent().getPackageName());
            builder.append("\n");
            builder.append(intent.getComponent().getClassName());
        } else if (intent.getData() != null && !intent.getData().toString().equals("")) {
            builder.append(intent.getData().toString());
        } else if (intent.getAction() != null) {
            builder.append(intent.getAction());
        } else {
            builder.append("com.example.shortcutmaker");
        }

        return builder.toString();
    }

    /**
     * Hidden exactly when getIntentInfo would show a package, so only data, action or fallback
     * text is displayed.
     */
    public static int getIntentInfoVisibility(Intent intent) {
        return ((intent.getPackage() != null) || (intent.getComponent() != null)) ? View.GONE : View.VISIBLE;
    }

    public static boolean isIntentLaunchable(PackageManager pm, Intent intent) {
        // False for a null intent or one that no activity resolves.
        return !(intent == null || pm.queryIntentActivities(intent, 0).size() <= 0);
    }

    public static Intent getShortcutIntent(Context context, ShortcutObj object) {
        Intent shortcutIntent = Intents.shortcutIntent(object.URI);

        if (shortcutIntent == null) {
            return null;
        } else {
            if (IntentUtils.isSamsungFiles(context, shortcutIntent)) {
                shortcutIntent = IntentUtils.getSamsungFilesIntent(shortcutIntent);
            }

            // Keeps read access to the EXTRA_STREAM content URI across restarts;
            // Intents.folderIntent stores it there as a String.
            if (IntentUtils.isDefaultFiles(shortcutIntent)) {
                context.getContentResolver().takePersistableUriPermission(Uri.parse(shortcutIntent.getExtras().getString(Intent.EXTRA_STREAM)), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // fix only triggers wrapping and is not copied into the extras. The inner intent
            // travels as its URI string in extra_intent.
            if (object.auth || object.file || object.fix) {
                final Intent intent = new Intent("shortcutmaker.intent.action.LAUNCH_SHORTCUT");
                intent.putExtra("extra_intent", shortcutIntent.toUri(0));
                intent.putExtra("extra_auth", object.auth);
                intent.putExtra("extra_name", object.name);
                intent.putExtra("extra_file", object.file);
                return intent;
            } else {
                return new Intent(shortcutIntent);
            }
        }
    }
}
