/*
 * Serializable record of one shortcut: its name, intent URI, encoded icon string, optional icon
 * resource reference and the auth, file and fix launch flags. setIcon fills the icon fields from a
 * ShortcutIcon. iconEdit then tells readers such as Icons.shortcutIcon whether to rebuild the icon
 * from the encoded string or from the package and resource id.
 */
package com.jalmevan.shortcut.creator.dp.serilization.objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.jalmevan.shortcut.creator.dp.Constants;
import com.jalmevan.shortcut.creator.dp.IconHelper;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutIcon;

import java.io.Serializable;
import java.util.UUID;

public class ShortcutObj implements Serializable {
    private static final long serialVersionUID = 584968759160131812L;
    public boolean auth = false;
    public boolean file = false;
    public boolean fix = false;
    public boolean iconEdit = true;
    public String iconPackage;
    String iconLocation;
    public String iconResourceId;
    public String iconString;
    public String name = "";
    public String UUIDIdentifier;
    public String URI;

    public Bitmap getIcon(Context context) {
        return IconHelper.getShortcutBitmap(context, this.iconString);
    }

    /**
     * Creates a random UUID on the first call and stores it in the field, so later calls and
     * serialized copies return the same value.
     */
    public String getUUIDIdentifier() {
        if (UUIDIdentifier == null) {
            UUIDIdentifier = UUID.randomUUID().toString();
        }
        return UUIDIdentifier;
    }

    public void setIcon(ShortcutIcon icon) {
        iconString = icon.getString();
        // Example: a ShortcutIcon with a valid id 12 stores iconResourceId "12" and its package.
        // An invalid id clears both, so the encoded string alone describes the icon.
        if (icon.getId() != Constants.INVALID_ICON) {
            iconPackage = icon.getPackageName();
            iconResourceId = String.valueOf(icon.getId());
            iconEdit = false;
        } else {
            iconPackage = null;
            iconResourceId = null;
            iconEdit = true;
        }
    }

    /**
     * Starts from this app's launcher icon and returns it unchanged when no icon package is set or
     * the package lookup throws NameNotFoundException. With a package but no resource id, the
     * package's application icon is used.
     */
    public Intent.ShortcutIconResource getIconResource(Context context) {
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        if (this.iconPackage == null) {
            return iconResource;
        }
        try {
            Context c = context.createPackageContext(this.iconPackage, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            if (this.iconResourceId == null) {
                iconResource = Intent.ShortcutIconResource.fromContext(c, context.getPackageManager().getApplicationInfo(this.iconPackage, 0).icon);
            } else {
                iconResource = Intent.ShortcutIconResource.fromContext(c, context.getPackageManager().getResourcesForApplication(this.iconPackage).getIdentifier(this.iconResourceId, "id", this.iconPackage));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconResource;
    }
}
