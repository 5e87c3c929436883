/*
 * A lazily created single holder whose public cropped_image field carries the cropped bitmap from
 * CropActivity back to its caller.
 */
package com.jalmevan.shortcut.creator.dp.crop;

import android.graphics.Bitmap;

public class CroppedImage {

    static CroppedImage instance;
    public Bitmap cropped_image = null;

    private CroppedImage() {

    }

    public static CroppedImage instance() {
        if (instance == null) {
            instance = new CroppedImage();
        }

        return instance;
    }
}
