/*
 * Converts between drawables, bitmaps and Base64 PNG strings, and builds square shortcut icons.
 * The getShortcut methods size their output with getSize, which multiplies display density by
 * ICON_SIZE, so results scale with the screen. getBitmap(Drawable) is the rasterizer behind
 * checkIcon and the getIconString overloads, and getIconString(Bitmap) pairs with
 * getBitmap(String) as encode and decode. Every method is static and no state is kept between
 * calls.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import java.io.ByteArrayOutputStream;

public class IconHelper {
    /**
     * Icon edge in density-independent pixels; getSize converts it to physical pixels.
     */
    public static final int ICON_SIZE = 72;

    /**
     * The result has the drawable's intrinsic size, with the colour filled behind the drawable,
     * which is stretched over the whole canvas. Intrinsic width and height must be positive,
     * because createBitmap rejects sizes of zero or less.
     */
    public static Bitmap getBitmapWithBackground(Drawable drawable, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Centres the drawable at targetWidth wide, with its height scaled to keep the aspect ratio,
     * on a transparent canvas of intrinsic size. Example: a 200x100 drawable with targetWidth 100
     * gives insetX 50 and insetY (100 - 100*100/200)/2 = 25, so the bounds run from 50,25 to
     * 150,75.
     */
    public static Bitmap getSizedBitmap(Context context, Drawable drawable, int targetWidth) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int insetX = (drawable.getIntrinsicWidth() - targetWidth) / 2;
        // targetWidth*height is multiplied before dividing by width, so integer division does not
        // cut the ratio down to 0 or 1 first.
        int insetY = (drawable.getIntrinsicHeight() - targetWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()) / 2;
        drawable.setBounds(insetX, insetY, canvas.getWidth() - insetX, canvas.getHeight() - insetY);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Palette returns the supplied default 0 when it finds no dominant swatch, and in that case
     * the icon is tinted. Returns null when getBitmap can't rasterize (null drawable or
     * non-positive intrinsic height).
     */
    public static Drawable checkIcon(Drawable drawable) {
        Bitmap bitmap = getBitmap(drawable);
        if (bitmap != null) {
            return Palette.from(bitmap).generate().getDominantColor(0) == 0 ? getColoredIcon(drawable) : drawable;
        }
        return null;
    }

    /**
     * DrawableCompat.wrap makes tinting work on older API levels; the wrapper may be the input
     * object itself, so the caller's drawable can end up tinted too.
     */
    public static Drawable getColoredIcon(Drawable drawable) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, Color.parseColor("#0088FF"));
        return wrapped;
    }

    /**
     * Fits the bitmap into a getSize square without distortion. At size 144, a 200x100 bitmap
     * scales to 144x72 with top = (144 - 72)/2 = 36; square bitmaps fill the square.
     */
    public static Bitmap getShortcutBitmap(Context context, Bitmap bitmap) {
        float left = 0.0f;
        float top = 0.0f;
        Bitmap scaledBitmap;
        if (bitmap.getWidth() != bitmap.getHeight()) {
            // Scale the longer side to the icon size and center the bitmap along the shorter side
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float scaledWidth;
            float scaledHeight;
            if (width > height) {
                scaledHeight = height / width * getSize(context);
                scaledWidth = getSize(context);
                top = (getSize(context) - scaledHeight) / 2.0f;
            } else {
                scaledWidth = width / height * getSize(context);
                scaledHeight = getSize(context);
                left = (getSize(context) - scaledWidth) / 2.0f;
            }
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, getSize(context), getSize(context), true);
        }
        // A new ARGB_8888 bitmap starts transparent, so the letterbox bands stay clear.
        Bitmap shortcutBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        new Canvas(shortcutBitmap).drawBitmap(scaledBitmap, left, top, null);
        return shortcutBitmap;
    }

    /**
     * Stretches the decoded image to a square, ignoring aspect ratio; Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public static Bitmap getShortcutBitmap(Context context, String iconString) {
        byte[] bytes = Base64.decode(iconString, Base64.DEFAULT);
        return Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), getSize(context), getSize(context), true);
    }

    /**
     * Rasterizes the drawable in the same way as getShortcutBitmap(Context, Drawable), but wraps
     * the result in a BitmapDrawable tied to the context's resources so that its density matches
     * the display.
     */
    public static Drawable getShortcutDrawable(Context context, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getShortcutBitmap(Context context, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Falls back to R.drawable.shortcut_file when the resource lookup gives null; returns null
     * only if both lookups give null.
     */
    public static String getIconString(Context context, int drawableResId) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shortcut_file, context.getTheme());
        }
        if (drawable != null) {
            return getIconString(getBitmap(drawable));
        }
        return null;
    }

    public static String getIconString(Drawable drawable) {
        return getIconString(getBitmap(drawable));
    }

    /**
     * PNG is lossless, so quality 100 has no effect. Base64.DEFAULT inserts line breaks, and the
     * decoders in this class use the same flag.
     */
    public static String getIconString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap getBitmap(String iconString) {
        byte[] bytes = Base64.decode(iconString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Rasterizes at intrinsic size with the height capped at 300 px. For example, 600x900 gives a
     * ratio of 0.667 and a 200x300 bitmap; a drawable reporting -1 height, such as a
     * ColorDrawable, yields null.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        float intrinsicHeight = drawable.getIntrinsicHeight();
        float intrinsicWidth = drawable.getIntrinsicWidth();
        float ratio = intrinsicWidth / intrinsicHeight;
        // Cap the height at 300 while keeping the aspect ratio
        if (intrinsicHeight > 300.0f) {
            intrinsicWidth = ratio * 300.0f;
            intrinsicHeight = 300.0f;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) intrinsicWidth, (int) intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The attribute must resolve to a colour resource: for a literal colour value resourceId stays
     * 0, and ContextCompat.getColor then throws Resources.NotFoundException.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    public static float getDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Truncates density * 72: 2.0 gives 144 px, and 2.625 gives 189 px.
     */
    public static int getSize(Context context) {
        return (int) (getDensity(context) * ICON_SIZE);
    }

    /**
     * A Canvas can only draw into a mutable bitmap, so the decoded launcher icon is copied as
     * mutable ARGB_8888 before R.drawable.feature_apps is drawn over its top-left corner.
     */
    public static Bitmap getDefaultIcon(Resources resources) {
        Bitmap icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(icon, 0.0f, 0.0f, null);
        canvas.drawBitmap(BitmapFactory.decodeResource(resources, R.drawable.feature_apps), 0.0f, 0.0f, null);
        return icon;
    }
}
