// Stand-in for SimpleCropView's CropImageView: shows the image loaded from a Uri with its crop frame, the largest
// centred rectangle of the crop mode's or custom ratio (FIT_IMAGE: the whole image), and crops the full image to it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike SimpleCropView, this stub has no touch handling, so the user can neither move nor resize
 * the frame, and it draws no handles or guide lines.
 */
public class CropImageView extends AppCompatImageView {

    private static final int THUMBNAIL_MAX_SIZE = 1024;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();

    private Uri sourceUri;
    private int imageWidth;
    private int imageHeight;
    private RectF frameRect;
    private int ratioX = 1;
    private int ratioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        overlayPaint.setColor(0xBB000000);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    public void setCropMode(CropMode mode) {
        setRatio(mode.ratioX, mode.ratioY);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        setRatio(ratioX, ratioY);
    }

    /** The crop rectangle in the loaded image's own pixels, or null before an image is loaded. */
    public RectF getActualCropRect() {
        if (sourceUri == null) {
            return null;
        }
        return cropRect(imageWidth, imageHeight);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * Decodes and calls back on the calling thread before returning, while SimpleCropView does
     * this work on a background executor and reports on the UI thread.
     */
    void loadImage(Uri uri, RectF initialFrameRect, boolean useThumbnail, LoadCallback callback) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Cannot decode image " + uri);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (useThumbnail) {
                while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > THUMBNAIL_MAX_SIZE) {
                    options.inSampleSize *= 2;
                }
            }
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + uri);
            }
            sourceUri = uri;
            imageWidth = bounds.outWidth;
            imageHeight = bounds.outHeight;
            frameRect = initialFrameRect;
            setImageBitmap(bitmap);
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }

    /**
     * Also synchronous here, decoding the full image on the calling thread, where SimpleCropView
     * crops in the background.
     */
    void cropImage(Uri uri, CropCallback callback) {
        Bitmap cropped;
        try {
            Bitmap bitmap = decode(uri, new BitmapFactory.Options());
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + uri);
            }
            Rect rect = new Rect();
            cropRect(bitmap.getWidth(), bitmap.getHeight()).round(rect);
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(cropped);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceUri == null || getDrawable() == null) {
            return;
        }
        RectF frame = cropRect(imageWidth, imageHeight);
        float scale = getDrawable().getIntrinsicWidth() / (float) imageWidth;
        frame.set(frame.left * scale, frame.top * scale, frame.right * scale, frame.bottom * scale);
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(frame);
        getImageMatrix().mapRect(image);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, frame.top, overlayPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
        canvas.restore();
    }

    private void setRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        frameRect = null;
        invalidate();
    }

    private RectF cropRect(int width, int height) {
        if (frameRect != null) {
            return new RectF(frameRect);
        }
        if (ratioX <= 0 || ratioY <= 0) {
            return new RectF(0, 0, width, height);
        }
        float cropWidth = width;
        float cropHeight = width * ratioY / (float) ratioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratioX / (float) ratioY;
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Has none of SimpleCropView's FREE, CUSTOM, CIRCLE or CIRCLE_SQUARE modes.
     */
    public enum CropMode {
        FIT_IMAGE(0, 0),
        SQUARE(1, 1),
        RATIO_3_4(3, 4),
        RATIO_4_3(4, 3),
        RATIO_9_16(9, 16),
        RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }
}
