/*
 * Builds icon bitmaps from Drawables by drawing on Canvas. getDockIcon paints a translucent tint
 * under a sized copy of the icon, cuts it to the icon's shape with SRC_IN, and passes the result
 * to drawOutline, which repeats the cut with grey. adaptiveTextIcon draws the foreground with a
 * free 80-pixel bottom strip and, in getScaledBackgroundIcon, draws a text label into that strip
 * over an enlarged background. getAdaptiveSquareIcon then stacks the two layers.
 * getAndroid12GrayIcon stands apart, tinting the icon onto a solid 72 dp square, and most methods
 * draw bitmaps from IconHelper.getBitmap and IconHelper.getSizedBitmap.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class StyleHelper {

    /*DOCK ICON*/
    public static Bitmap getDockIcon(final Context context, final Drawable icon, final int color){
        // A zero or negative intrinsic height, such as a ColorDrawable's -1, returns null. The
        // intrinsic width must also be positive, or Bitmap.createBitmap throws on a zero-width
        // bitmap.
        if(icon.getIntrinsicHeight() <= 0) {
            return null;
        }

        float heightFloat = icon.getIntrinsicHeight();
        float widthFloat = icon.getIntrinsicWidth();
        float ratio = widthFloat / heightFloat;

        //Limit dock icon sizes
        float maxHeight = 300;

        // Caps the height at 300 and keeps the aspect ratio: a 600x400 icon (ratio 1.5) becomes
        // 450x300, while smaller icons keep their own size.
        if(heightFloat > maxHeight){
            heightFloat = maxHeight;
            widthFloat = ratio * maxHeight;
        }

        // The tint replaces the colour's own alpha with 216 of 255, so the fill is about 85%
        // opaque whatever colour is passed.
        int alpha = 216;

        final int backColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

        // The (int) cast binds to widthFloat before the multiply, so the size uses integer
        // arithmetic: width 450 gives 450 * 75 / 100 = 337.
        Drawable iconDrawable = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, icon, (int) widthFloat * 75 / 100));

        //Create the background
        Bitmap backBitmap = Bitmap.createBitmap((int)widthFloat, (int)heightFloat, Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(backBitmap);
        backCanvas.drawColor(backColor);

        //Create the foreground
        iconDrawable.setBounds(0, 0, backCanvas.getWidth(), backCanvas.getHeight());
        iconDrawable.draw(backCanvas);

        Bitmap bitmap = Bitmap.createBitmap((int)widthFloat, (int)heightFloat, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Drawing the original icon first and then the tinted layer with SRC_IN keeps tinted
        // pixels only where the icon has alpha, so the result takes the icon's outline.
        c.drawBitmap(IconHelper.getBitmap(icon), 0,0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(backBitmap, 0, 0, paint);
        iconDrawable = new BitmapDrawable(context.getResources(), bitmap);

        return drawOutline(context, iconDrawable, (int) widthFloat, (int) heightFloat);


    }

    /**
     * Repeats getDockIcon's masking with translucent grey. The icon copy, sized to 99% of side
     * (450 gives 445), is drawn over the grey fill, and the whole is cut to the icon's alpha with
     * SRC_IN. side and height must be positive for createBitmap.
     */
    public static Bitmap drawOutline(final Context context, final Drawable icon, int side, int height){
        int alpha = 216;

        final int backColor = Color.argb(alpha, Color.red(Color.GRAY), Color.green(Color.GRAY), Color.blue(Color.GRAY));
        Drawable  iconDrawable = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, icon, side * 99 / 100));// inner image

        //Create the background
        Bitmap backBitmap = Bitmap.createBitmap( side, height, Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(backBitmap);
        backCanvas.drawColor(backColor);

        //Create the foreground
        iconDrawable.setBounds(0, 0, backCanvas.getWidth(), backCanvas.getHeight());
        iconDrawable.draw(backCanvas);

        Bitmap bitmap = Bitmap.createBitmap( side, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        c.drawBitmap(IconHelper.getBitmap(icon), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(backBitmap, 0, 0, paint);

        return  bitmap;
    }


    /**
     * A LayerDrawable draws its layers in array order, so the background lies under the
     * foreground; both are stretched to the layer's intrinsic size.
     */
    public static Bitmap getAdaptiveSquareIcon(Drawable foreground, Drawable background) {
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, foreground});
        int width = layerDrawable.getIntrinsicWidth();
        int height = layerDrawable.getIntrinsicHeight();
        // Only width is checked: when it is 0 or less, both sides become 100; otherwise height
        // must be positive for createBitmap.
        if (width <= 0){
            width=100;height=100; //default
        }
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layerDrawable.setBounds(0,0,width,height);
        layerDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a missing foreground, a foreground 10 px wide or less, or a missing
     * background. A background with no intrinsic width is layered as it is, so the square takes
     * the foreground's size; otherwise the background gets the text label from
     * getScaledBackgroundIcon first.
     */
    public static Bitmap adaptiveTextIcon(Context context, Drawable foreground, Drawable background, String text, int style) {
        Resources res = context.getResources();
        if(foreground==null) {
            return null;
        } else if(foreground.getIntrinsicWidth()<=10){
            return null; // 1x1 icon
        } else {
            Bitmap foregroundBitmap = getScaledForegroundIcon(foreground);
            if(foregroundBitmap==null) {
                return null;
            } else if (background == null) {
                return null;
            } else if (background.getIntrinsicWidth() <= 0) {
                return getAdaptiveSquareIcon(new BitmapDrawable(res, foregroundBitmap), background);// one image and background
            } else {
                Bitmap backgroundBitmap = getScaledBackgroundIcon(context, background, text, style);
                if(backgroundBitmap ==null) {
                    return null;
                } else {
                    return getAdaptiveSquareIcon(new BitmapDrawable(res, foregroundBitmap), new BitmapDrawable(res,backgroundBitmap));// 2 image dual
                }
            }
        }
    }

    /**
     * Draws the foreground on a canvas of its own size but inset 40 px left and right and 80 px at
     * the bottom, leaving a strip for the label. A 200x200 icon is drawn into (40, 0, 160, 120),
     * and icons 80 px or smaller in either dimension give empty bounds.
     */
    public static Bitmap getScaledForegroundIcon( Drawable foreground) {

        int sidePadding = 40; // side space (left, right)
        int topPadding = 0; // top space
        int bottomPadding = 80; // bottom space
        int iconWidth = foreground.getIntrinsicWidth();
        int iconHeight = foreground.getIntrinsicHeight();
        Bitmap drawing = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(drawing);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        foreground.setBounds(sidePadding, topPadding, iconWidth - sidePadding, iconHeight - bottomPadding);
        foreground.draw(canvas);
        return drawing;
    }

    /**
     * The background copy is requested at 150% of its width (200 gives 300), while the text layer
     * keeps the original width and height. getAdaptiveSquareIcon then stretches both layers to the
     * LayerDrawable's size.
     */
    public static Bitmap getScaledBackgroundIcon(Context context, Drawable background, String text, int style) {
        //Create boundary for background
        int width = background.getIntrinsicWidth();
        int height = background.getIntrinsicHeight();
        int scaledWidth = width*150/100;
        Drawable backgroundDrawable = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, background, scaledWidth));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        float baseline = -textPaint.ascent(); // ascent() is negative
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        float textWidth = textPaint.measureText(text);
        int roundedTextWidth = (int) (textWidth + 0.5f); // round
        float yText = baseline + height - 80; // text starts in the bottom space left free by the foreground
        // Centres the label: width 200 and a measured width of 120.4, rounded to 120, start it at
        // x = 40. Text wider than the bitmap gets a negative x and is clipped on both sides.
        textCanvas.drawText(text, (width - roundedTextWidth)/2.0f, yText, textPaint);
        Drawable textDrawable = new BitmapDrawable(context.getResources(), textBitmap);
        return getAdaptiveSquareIcon(textDrawable, backgroundDrawable);
    }



    /* Android 12 spec icon */
    public static Bitmap getAndroid12GrayIcon(final Context context, final Drawable icon, final int backColor, final int fontColor) {
        Resources r = context.getResources();
        float density  = r.getDisplayMetrics().density;
        // Converts 72 dp to pixels; density 2.75 gives round(198.0) = 198 px.
        int iconSize = Math.round(72.0f * density);
        Drawable iconDrawable = new BitmapDrawable(context.getResources(), IconHelper.getBitmap(icon));
        // setTint recolours the icon with fontColor while the default tint mode keeps its shape;
        // the icon is then stretched to fill the square.
        iconDrawable.setTint(fontColor);

        //Create the background
        Bitmap backBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(backBitmap);
        // Unlike getDockIcon there is no masking step, so the background colour fills the whole
        // square.
        backCanvas.drawColor(backColor);

        //Create the foreground
        iconDrawable.setBounds(0, 0, backCanvas.getWidth(), backCanvas.getHeight());
        iconDrawable.draw(backCanvas);

        return backBitmap;
    }
}
