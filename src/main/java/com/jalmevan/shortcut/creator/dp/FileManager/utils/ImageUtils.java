package com.jalmevan.shortcut.creator.dp.FileManager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ImageUtils {

    /**
     * Side in pixels of the square icon made by scaleImage. It matches the 256 by 256 bounds the
     * callers pass to decodeFile.
     */
    private static final int ICON_SIZE = 256;

    /**
     * Decodes the image at path, sampled down by a power of two while both sides stay at least
     * width by height, so the result is about that size.
     *
     * @throws IOException when the file cannot be read or is not an image.
     */
    public static Bitmap decodeFile(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode image " + path);
        }

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        return bitmap;
    }

    /**
     * Crops the centre square of the bitmap and scales it to an ICON_SIZE square icon.
     */
    public static Bitmap scaleImage(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
        return Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
    }
}
