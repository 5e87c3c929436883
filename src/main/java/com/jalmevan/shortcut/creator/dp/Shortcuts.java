/*
 * Builds a launcher shortcut from a ShortcutObj, using the icon held in AppHelper.currentIcon.
 * createShortcut resolves the target intent through ShortcutUtils, rejects it if it cannot be
 * launched or there is no bitmap, and then picks a path. Widget requests and devices before
 * Android O get an intent carrying the legacy shortcut extras. On O and later the launcher is
 * asked to pin the shortcut through ShortcutManagerCompat. The bitmap and shortcutIntent fields
 * are filled by createShortcut and read by both private builders, so those builders must only run
 * after it.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutUtils;

import java.util.Random;

public class Shortcuts {
    ShortcutObj shortcut;
    Bitmap bitmap = null;
    Context context;
    Intent shortcutIntent = null;

    public Shortcuts(ShortcutObj shortcut, Context context) {
        this.shortcut = shortcut;
        this.context = context;
    }

    public Intent createShortcut(boolean forWidget) {
        bitmap = shortcut.getIcon(context);
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), Custom_ImageHelper.drawableToBitmap(AppHelper.currentIcon));
        bitmap = drawable.getBitmap();

        shortcutIntent = ShortcutUtils.getShortcutIntent(context, shortcut);
        // Null means there is nothing to hand back. Either these checks failed here, or the pre-O
        // path has already broadcast the install.
        if (!ShortcutUtils.isIntentLaunchable(context.getPackageManager(), shortcutIntent) || bitmap == null)
            return null;

        bitmap = IconHelper.getShortcutBitmap(context, bitmap);

        // A widget request always takes the extras-based path, even on Android O and later.
        if (forWidget || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return createWidgetOrAndroidN(forWidget);

        return createForAndroidO();
    }

    private Intent createForAndroidO() {
        try {
            BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_file);

            bitmap = IconHelper.getShortcutBitmap(context, bitmap);

            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // The shortcut id comes from getUUIDIdentifier. Once pinned, the launcher fires
                // the broadcast with action "ACTION_SHORTCUT_ADDED_CALLBACK", which carries the
                // shortcut as an extra. A random request code keeps each request's PendingIntent
                // separate from earlier ones.
                ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, shortcut.getUUIDIdentifier())
                        .setIntent(shortcutIntent)
                        .setShortLabel(ShortcutPreviewActivity.tvtitle)
                        .setLongLabel(ShortcutPreviewActivity.tvtitle)
                        .setIcon(IconCompat.createWithBitmap(bitmap))
                        .build(), PendingIntent.getBroadcast(context, new Random().nextInt(), new Intent("ACTION_SHORTCUT_ADDED_CALLBACK").putExtra("Shortcut", shortcut), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            } else {
                // When the launcher cannot pin shortcuts, the user only sees a toast. The intent
                // is still returned below.
                Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();
        }
        // Returned whether the pin request was made, was unsupported or threw.
        return shortcutIntent;
    }

    private Intent createWidgetOrAndroidN(boolean forWidget) {
        if (forWidget || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            {
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.name);
                // An edited icon, or one with no icon package, is sent as the bitmap itself.
                // Otherwise the icon is sent as a resource reference from getIconResource.
                if (shortcut.iconEdit || shortcut.iconPackage == null) {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                } else {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcut.getIconResource(context));
                }
                intent.putExtra("Shortcut", shortcut);
            }
            // The widget caller gets the intent with the "Shortcut" extra still attached.
            if (forWidget) {
                return intent;
            }

            try {
                intent.putExtra("duplicate", false);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // The ShortcutObj extra is dropped before the broadcast, so the launcher receives
                // only the standard shortcut extras and the duplicate flag.
                intent.removeExtra("Shortcut");
                context.sendBroadcast(intent);
                // Opens the home screen once the install broadcast has been sent.
                context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            } catch (Exception e) {
                Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }
}
