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
    public static final int ICON_SIZE = 72;

    public static Bitmap getBitmapWithBackground(Drawable drawable, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(i);
        canvas.drawBitmap(createBitmap, 0.0f, 0.0f, null);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public static Bitmap getSizedBitmap(Context context, Drawable drawable, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int intrinsicWidth = (drawable.getIntrinsicWidth() - i) / 2;
        int intrinsicHeight = (drawable.getIntrinsicHeight() - i * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()) / 2;
        drawable.setBounds(intrinsicWidth, intrinsicHeight, canvas.getWidth() - intrinsicWidth, canvas.getHeight() - intrinsicHeight);
        drawable.draw(canvas);
        return createBitmap;
    }

    public static Drawable checkIcon(Drawable drawable) {
        Bitmap bitmap = getBitmap(drawable);
        if (bitmap != null) {
            return Palette.from(bitmap).generate().getDominantColor(0) == 0 ? getColoredIcon(drawable) : drawable;
        }
        return null;
    }

    public static Drawable getColoredIcon(Drawable drawable) {
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, Color.parseColor("#0088FF"));
        return wrap;
    }

    public static Bitmap getShortcutBitmap(Context context, Bitmap bitmap) {
        float left = 0.0f;
        float top = 0.0f;
        Bitmap scaledBitmap;
        if (bitmap.getWidth() != bitmap.getHeight()) {
            // Scale the longer side to the icon size and center the bitmap along the shorter side
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float scaledWidth;
            float scaledHeight;
            if (width > height) {
                scaledHeight = height / width * getSize(context);
                scaledWidth = (float) getSize(context);
                top = (getSize(context) - scaledHeight) / 2.0f;
            } else {
                scaledWidth = width / height * getSize(context);
                scaledHeight = (float) getSize(context);
                left = (getSize(context) - scaledWidth) / 2.0f;
            }
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, getSize(context), getSize(context), true);
        }
        Bitmap createBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawBitmap(scaledBitmap, left, top, null);
        return createBitmap;
    }

    public static Bitmap getShortcutBitmap(Context context, String str) {
        byte[] decode = Base64.decode(str, 0);
        return Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length), getSize(context), getSize(context), true);
    }

    public static Drawable getShortcutDrawable(Context context, Drawable drawable) {
        Bitmap createBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), createBitmap);
    }

    public static Bitmap getShortcutBitmap(Context context, Drawable drawable) {
        Bitmap createBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public static String getIconString(Context context, int i) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), i, context.getTheme());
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

    public static String getIconString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }

    public static Bitmap getBitmap(String str) {
        byte[] decode = Base64.decode(str, 0);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    public static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        float intrinsicHeight = (float) drawable.getIntrinsicHeight();
        float intrinsicWidth = (float) drawable.getIntrinsicWidth();
        float ratio = intrinsicWidth / intrinsicHeight;
        // Cap the height at 300 while keeping the aspect ratio
        if (intrinsicHeight > 300.0f) {
            intrinsicWidth = ratio * 300.0f;
            intrinsicHeight = 300.0f;
        }
        Bitmap createBitmap = Bitmap.createBitmap((int) intrinsicWidth, (int) intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public static int getAttrColor(Context context, int i) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(i, typedValue, true);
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
        return (float) displayMetrics.widthPixels;
    }

    public static int getSize(Context context) {
        return (int) (getDensity(context) * 72.0f);
    }

    public static Bitmap getDefaultIcon(Resources resources) {
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(decodeResource);
        canvas.drawBitmap(decodeResource, 0.0f, 0.0f, null);
        canvas.drawBitmap(BitmapFactory.decodeResource(resources, R.drawable.feature_apps), 0.0f, 0.0f, null);
        return decodeResource;
    }
}
