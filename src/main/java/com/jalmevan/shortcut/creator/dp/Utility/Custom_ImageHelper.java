package com.jalmevan.shortcut.creator.dp.Utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

/**
 * Converts icons between Drawable, Bitmap and the PNG bytes kept in the database and in the
 * "EXTRA_ICON" extras.
 */
public final class Custom_ImageHelper {
    /**
     * Bitmap side used for drawables without an intrinsic size, such as colour drawables.
     */
    private static final int DEFAULT_ICON_SIZE = 192;

    private Custom_ImageHelper() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return getBitmapFromDrawable(drawable, 100);
    }

    /**
     * Draws the drawable centred at sizePercent of the bitmap side, so 100 fills the bitmap and
     * 50 leaves a transparent border of a quarter on each side.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable, int sizePercent) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int iconWidth = width * sizePercent / 100;
        int iconHeight = height * sizePercent / 100;
        int left = (width - iconWidth) / 2;
        int top = (height - iconHeight) / 2;
        // The drawable may be on screen, so its bounds are put back after drawing.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(left, top, left + iconWidth, top + iconHeight);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    public static Bitmap getBitmapIconFromByteArray(byte[] iconArray) {
        if (iconArray == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(iconArray, 0, iconArray.length);
    }

    public static Drawable getDrawableFromByteArray(Context context, byte[] iconArray) {
        Bitmap bitmap = getBitmapIconFromByteArray(iconArray);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static byte[] getIconArrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static byte[] getIconByteArray(Drawable drawable) {
        return getIconArrayFromBitmap(drawableToBitmap(drawable));
    }

    /**
     * Keeps bytes that already exist and encodes the drawable only when there are none.
     */
    public static byte[] getIconByteArray(byte[] iconArray, Drawable drawable) {
        return iconArray != null ? iconArray : getIconByteArray(drawable);
    }

    public static byte[] getIconByteArrayResource(Context context, int resId) {
        return getIconByteArray(ContextCompat.getDrawable(context, resId));
    }

    /**
     * The shown icon, which the icon editor may have replaced, wins over the bytes the screen was
     * opened with; those are used only when there is no drawable.
     */
    public static byte[] getAppIconForDatabase(Drawable appIcon, byte[] iconArray) {
        return appIcon != null ? getIconByteArray(appIcon) : iconArray;
    }

    public static Drawable getPackageIcon(Context context, String packageName, Drawable fallback) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }

    public static Drawable getReducedDrawable(Context context, Drawable drawable, int sizePercent) {
        return new BitmapDrawable(context.getResources(), getBitmapFromDrawable(drawable, sizePercent));
    }
}
