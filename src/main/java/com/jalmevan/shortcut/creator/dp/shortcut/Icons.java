/*
 * Builds ShortcutIcon values from each icon source a shortcut can have: an installed app, an
 * activity, a static entry, this app's own resources, a raw drawable or bitmap, a legacy
 * ShortcutIconResource, or a stored ShortcutObj. Most factories encode the loaded drawable with
 * IconHelper.getIconString and also keep the package and resource id, so the result can be stored
 * either as a bitmap string or as a resource reference. appDefaultIcons gathers several candidate
 * icons for one app.
 */
package com.jalmevan.shortcut.creator.dp.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import com.jalmevan.shortcut.creator.dp.Constants;
import com.jalmevan.shortcut.creator.dp.IconHelper;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.StaticObject;
import com.jalmevan.shortcut.creator.dp.StyleHelper;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;

import java.util.ArrayList;
import java.util.List;

public class Icons {
    /**
     * Tries the icon pack first when iconPack is not the "(None)" sentinel. icon stays null unless
     * IconPackUtils returns a valid id, and a null icon sends control to the target app's own
     * resource below.
     */
    public static ShortcutIcon appIcon(Context context, String targetPackage, String iconPack, int iconId) {
        PackageManager pm = context.getPackageManager();

        ShortcutIcon shortcutIcon = new ShortcutIcon();
        Icon icon = null;

        if (!iconPack.equals("(None)")) {
            int id = IconPackUtils.loadIcon(pm, iconPack, targetPackage);
            if (id != Constants.INVALID_ICON) {
                icon = Icon.createWithResource(iconPack, id);
                shortcutIcon = new ShortcutIcon(IconHelper.getIconString(icon.loadDrawable(context)), iconPack, id);
            }
        }
        if (iconPack.equals("(None)") || icon == null) {
            Icon targetIcon = Icon.createWithResource(targetPackage, iconId);
            Drawable drawable = targetIcon.loadDrawable(context);

            // A resource that cannot be loaded is replaced by this app's settings_adaptive
            // drawable. iconId and targetPackage are rewritten so the stored reference points at
            // that drawable as well.
            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.settings_adaptive, context.getTheme());
                iconId = R.drawable.settings_adaptive;
                targetPackage = context.getPackageName();
            }

            shortcutIcon = new ShortcutIcon(IconHelper.getIconString(drawable), targetPackage, iconId);
        }
        return shortcutIcon;
    }

    /**
     * Holds a resource reference only, with no encoded string; throws NameNotFoundException when
     * the package is not installed.
     */
    public static ShortcutIcon appIcon(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return new ShortcutIcon(packageName, pm.getApplicationInfo(packageName, 0).icon);
    }

    public static ShortcutIcon activityIcon(PackageManager pm, ActivityInfo info) {
        // getIconResource yields the activity's own icon or, when it declares none, the
        // application icon.
        return new ShortcutIcon(IconHelper.getIconString(info.loadIcon(pm)), info.applicationInfo.packageName, info.getIconResource());
    }

    /**
     * iconResId must be a decimal integer string, otherwise Integer.parseInt throws
     * NumberFormatException to the caller.
     */
    public static ShortcutIcon staticIcon(Context context, StaticObject object) {
        return new ShortcutIcon(IconHelper.getIconString(Icon.createWithResource(object.iconResPackage, Integer.parseInt(object.iconResId)).loadDrawable(context)), object.iconResPackage, Integer.parseInt(object.iconResId));
    }

    public static ShortcutIcon resourceIcon(Context context, int id) {
        return new ShortcutIcon(IconHelper.getIconString(context, id), context.getPackageName(), id);
    }

    /**
     * Carries only the encoded string, so the id stays invalid and the package stays this app's.
     */
    public static ShortcutIcon drawableIcon(Drawable drawable) {
        return new ShortcutIcon(IconHelper.getIconString(drawable));
    }

    /**
     * Precedence is the bitmap, then iconResource, then this app's launcher icon. The resource is
     * looked up by name in its package. If that package is unknown, the empty ShortcutIcon from
     * the first line is returned.
     */
    public static ShortcutIcon customIcon(Context context, Bitmap bitmap, Intent.ShortcutIconResource iconResource) {
        ShortcutIcon shortcutIcon = new ShortcutIcon();
        if (bitmap != null) {
            shortcutIcon = new ShortcutIcon(IconHelper.getIconString(bitmap));
        } else {
            if (iconResource == null) {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme());
                shortcutIcon = new ShortcutIcon(IconHelper.getIconString(drawable));
            } else {
                try {
                    Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                    int id = resources.getIdentifier(iconResource.resourceName, "id", iconResource.packageName);
                    Drawable drawable = ResourcesCompat.getDrawable(resources, id, context.getTheme());
                    shortcutIcon = new ShortcutIcon(IconHelper.getIconString(drawable), iconResource.packageName, id);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return shortcutIcon;
    }

    /**
     * Mirrors ShortcutObj.setIcon: iconEdit true rebuilds the icon from the encoded string,
     * otherwise the stored package and id are used. A null or non-numeric iconResourceId makes
     * Integer.parseInt throw NumberFormatException, which falls back to the bitmap.
     */
    public static ShortcutIcon shortcutIcon(Context context, ShortcutObj shortcut) {
        Icon icon;
        if (shortcut.iconEdit) {
            icon = Icon.createWithBitmap(shortcut.getIcon(context));
            return new ShortcutIcon(icon);
        } else {
            try {
                return new ShortcutIcon(shortcut.iconPackage, Integer.parseInt(shortcut.iconResourceId));
            } catch (NumberFormatException e) {
                icon = Icon.createWithBitmap(shortcut.getIcon(context));
                return new ShortcutIcon(icon);
            }
        }
    }

    /**
     * The first entry is the app's declared icon. On API 26 (O) and later, an adaptive app icon
     * adds its foreground layer alone, then that foreground composed onto its background. With a
     * null packageName the supplied bitmap is the only entry. If the package is unknown, appIcon
     * throws first and the list is returned empty.
     */
    public static List<ShortcutIcon> appDefaultIcons(Context context, PackageManager pm, String packageName, Bitmap appIcon) {
        List<ShortcutIcon> list = new ArrayList<>();
        if (packageName != null) {
            try {
                list.add(Icons.appIcon(pm, packageName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Drawable adaptiveIcon = pm.getApplicationIcon(packageName);
                    if (adaptiveIcon instanceof AdaptiveIconDrawable) {
                        Drawable foreground = ((AdaptiveIconDrawable) adaptiveIcon).getForeground();
                        Drawable background = ((AdaptiveIconDrawable) adaptiveIcon).getBackground();
                        // Foregrounds 10 px wide or narrower are skipped; others are rasterized at
                        // 1.5 times their intrinsic width, e.g. 108 becomes 162.
                        if (foreground != null && foreground.getIntrinsicWidth() > 10) {
                            Bitmap foregroundBitmap = IconHelper.getSizedBitmap(context, foreground, (int) (((double) foreground.getIntrinsicWidth() * 1.5f)));
                            if (foregroundBitmap != null) {
                                list.add(new ShortcutIcon(Icon.createWithBitmap(foregroundBitmap)));
                                if (background != null) {
                                    Bitmap adaptiveBitmap = null;
                                    // A background reporting no positive intrinsic width cannot be
                                    // sized this way, so it is handed to getAdaptiveSquareIcon as
                                    // is.
                                    if (background.getIntrinsicWidth() > 0) {
                                        Bitmap backgroundBitmap = IconHelper.getSizedBitmap(context, background, (int) (((double) background.getIntrinsicWidth() * 1.5f)));
                                        if (backgroundBitmap != null) {
                                            adaptiveBitmap = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(context.getResources(), foregroundBitmap), new BitmapDrawable(context.getResources(), backgroundBitmap));
                                        }
                                    } else {
                                        adaptiveBitmap = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(context.getResources(), foregroundBitmap), background);
                                    }
                                    list.add(new ShortcutIcon(Icon.createWithBitmap(adaptiveBitmap)));
                                }
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            list.add(new ShortcutIcon(Icon.createWithBitmap(appIcon)));
        }
        return list;
    }
}
