/*
 * Paints the shared icon held in AppHelper.currentIcon into this view, cut to one of eight
 * outlines chosen by an integer code. Each onDraw builds a fresh path sized to the view, fills it
 * as an opaque mask, then composites the icon over it with SRC_IN so only pixels inside the
 * outline remain. The result is kept in maskedBitmap, handed to CustomIconActivity.appIcon and
 * drawn at the view's origin. setShapeType changes the code and invalidates, so the next draw uses
 * the new outline.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows AppHelper.currentIcon clipped to the shape picked by shapeType. Every draw also replaces
 * CustomIconActivity.appIcon with the clipped result.
 */
public class ShapeImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Result of the latest createMaskedBitmap call; null before the first draw that has an icon
     * and again after each setShapeType until the next draw.
     */
    Bitmap maskedBitmap;
    /**
     * Outline code read by getShapePath: 0 square, 1 circle, 2 triangle, 3 star, 4 hexagon, 5
     * messaging bubble, 6 diamond, 7 heart; any other value falls back to square.
     */
    private int shapeType = 0;
    /**
     * Shared between draws; createMaskedBitmap sets its xfermode and clears it again before
     * returning.
     */
    Paint paint;
    private Path shapePath;

    public ShapeImageView(Context context) {
        super(context);
        init();
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Anti-aliasing smooths the mask edges, and FILL makes drawPath cover the whole interior that
     * later decides which icon pixels are kept.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Dropping the cached bitmap makes getMaskedBitmap return null until the redraw that
     * invalidate schedules has run.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        maskedBitmap = null;
        invalidate();
    }

    /**
     * Example: code 3 gives the star and code 9 falls through to the square, both sized to the
     * width and height passed in.
     */
    private Path getShapePath(int width, int height) {
        switch (shapeType) {
            case 0:
                return createSquarePath(width, height);
            case 1:
                return createCirclePath(width, height);
            case 2:
                return createTrianglePath(width, height);
            case 3:
                return createStarPath(width, height);
            case 4:
                return createHexagonPath(width, height);
            case 5:
                return createMessagingPath(width, height);
            case 6:
                return createDiamondPath(width, height);
            case 7:
                return createHeartPath(width, height);
            default:
                return createSquarePath(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (AppHelper.currentIcon == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        maskedBitmap = createMaskedBitmap(AppHelper.currentIcon, viewWidth, viewHeight);
        CustomIconActivity.appIcon = new BitmapDrawable(getResources(), maskedBitmap);
        canvas.drawBitmap(maskedBitmap, 0, 0, null);
    }

    /**
     * Only the alpha of the black fill matters. SRC_IN keeps each icon pixel scaled by the mask's
     * alpha, so pixels outside the path become fully transparent and pixels inside keep the icon's
     * own colour and alpha.
     */
    private Bitmap createMaskedBitmap(Drawable drawable, int width, int height) {
        Bitmap shapedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shapedBitmap);

        shapePath = getShapePath(width, height);
        paint.setColor(Color.BLACK);
        canvas.drawPath(shapePath, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap originalBitmap = drawableToBitmap(drawable, width, height);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        // Without this reset the next call's drawPath would also use SRC_IN on an empty bitmap and
        // draw no mask at all.
        paint.setXfermode(null);
        return shapedBitmap;
    }

    /**
     * setBounds stretches the drawable to the full width and height, ignoring its aspect ratio,
     * and leaves those bounds set on the drawable it was given.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }

    /**
     * Vertices start at angle 0, the rightmost point, and step clockwise on screen because y grows
     * downward. This gives pointed left and right ends with flat top and bottom. Example 200x100:
     * radius 50, centre (100,50), first vertex (150,50).
     */
    private Path createHexagonPath(int width, int height) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = Math.min(width, height) / 2f;

        Path path = new Path();
        int sides = 6;
        for (int i = 0; i < sides; i++) {
            float angle = (float) (Math.PI / 3 * i);  // 60 degrees per side
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);  // Move to the starting point
            } else {
                path.lineTo(x, y);  // Draw lines to other points
            }
        }
        path.close();
        return path;
    }

    /**
     * The notch sits at (w/2, h/4) and the tip at (w/2, 3h/4). Example 100x100: the first curve
     * runs from (50,25) with controls (75,0) and (100,50) to (50,75), and the second curve mirrors
     * it. The bottom quarter stays transparent.
     */
    private Path createHeartPath(int width, int height) {
        Path path = new Path();
        float xCenter = width / 2f;
        float yCenter = height / 4f;

        path.moveTo(xCenter, yCenter);
        path.cubicTo(
                xCenter + width / 4f, yCenter - height / 4f,
                xCenter + width / 2f, yCenter + height / 4f,
                xCenter, yCenter + height / 2f
        );
        path.cubicTo(
                xCenter - width / 2f, yCenter + height / 4f,
                xCenter - width / 4f, yCenter - height / 4f,
                xCenter, yCenter
        );
        path.close();
        return path;
    }

    /**
     * Covers the whole view, so the icon is shown uncut.
     */
    private Path createSquarePath(int width, int height) {
        Path path = new Path();
        path.addRect(0, 0, width, height, Path.Direction.CW);
        return path;
    }

    /**
     * The radius comes from the shorter side, so on a non-square view the strips beyond the circle
     * are transparent.
     */
    private Path createCirclePath(int width, int height) {
        Path path = new Path();
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        return path;
    }

    /**
     * The 40-pixel tail height and 30-pixel corner radius stay fixed at any view size. Example
     * 200x200: the bubble spans y 0 to 160, and the tail runs (40,160), (60,200), (80,160).
     */
    private Path createMessagingPath(int width, int height) {
        Path path = new Path();
        float arrowHeight = 40;
        float bubbleRadius = 30;

        path.addRoundRect(0, 0, width, height - arrowHeight, bubbleRadius, bubbleRadius, Path.Direction.CW);

        path.moveTo(width * 0.2f, height - arrowHeight);
        path.lineTo(width * 0.3f, height);
        path.lineTo(width * 0.4f, height - arrowHeight);
        path.close();
        return path;
    }

    /**
     * Apex at top centre and base along the full bottom edge.
     */
    private Path createTrianglePath(int width, int height) {
        Path path = new Path();
        path.moveTo(width / 2f, 0);
        path.lineTo(0, height);
        path.lineTo(width, height);
        path.close();
        return path;
    }

    /**
     * Ten points every 36 degrees alternate between the full radius and half of it, starting at
     * the rightmost tip. Example 100x100: point 0 is (100,50), and point 1 lies 25 pixels from the
     * centre at 36 degrees.
     */
    private Path createStarPath(int width, int height) {
        Path path = new Path();
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        float angle = (float) (Math.PI / 5);
        for (int i = 0; i < 10; i++) {
            float r = (i % 2 == 0) ? radius : radius / 2f;
            float x = cx + (float) (r * Math.cos(i * angle));
            float y = cy + (float) (r * Math.sin(i * angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Vertices sit at the edge midpoints, so the diamond covers half the view's area.
     */
    private Path createDiamondPath(int width, int height) {
        Path path = new Path();
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;

        // Move to the top point (center top)
        path.moveTo(halfWidth, 0);
        // Line to the left point (center left)
        path.lineTo(0, halfHeight);
        // Line to the bottom point (center bottom)
        path.lineTo(halfWidth, height);
        // Line to the right point (center right)
        path.lineTo(width, halfHeight);

        // Close the path
        path.close();

        return path;
    }

}
