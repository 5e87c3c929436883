package com.jalmevan.shortcut.creator.dp.url;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevan.shortcut.creator.dp.R;

/**
 * This class resolves to a specific default icon while reading from the resource file.
 */
class DefaultIconResolver {

    /**
     * Private constructor to avoid instantiation.
     */
    private DefaultIconResolver() {
    }

    /**
     * The resolver method to read from the resource file which contains the default icon.
     *
     * @param context The application's context specified by the calling class.
     * @param checked Defines whether the default icon should be set as active image.
     * @return The default icon as bitmap.
     */
    static Bitmap resolve(Context context, boolean checked) {
        // Only when checked is true is the icon decoded. Otherwise null is returned, so callers
        // must handle a null bitmap.
        if (checked) {
            // decodeResource itself returns null if the resource cannot be decoded as an image.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
        }
        return null;
    }
}
