package com.jalmevan.shortcut.creator.dp.url;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a handler for loading local files. It contains suitable methods for loading input stream data and
 * constructing bitmaps out of it.
 */
class LocalFileResolver {

    /**
     * The logcat tag of this class.
     */
    private static final String LOG_TAG = "LocalFileResolver";

    /**
     * Private constructor to avoid instantiation.
     */
    private LocalFileResolver() {
    }

    /**
     * This resolution method is used to create a bitmap from an image located at a target local path.
     *
     * @param context The application context specified by the calling activity.
     * @param target  The target local path where the image is located.
     * @return The bitmap of the resource is returned if it is available. Otherwise null is returned.
     */
    static Bitmap resolveIcon(Context context, String target) {
        // Null here means the file could not be opened; a non-null stream can still decode to a
        // null bitmap if it is not an image.
        InputStream is = fileViaContent(context, target);
        if (is != null) {
            return decodeAndClose(is);
        }
        return null;
    }

    /**
     * Decodes an icon from the stream and then closes the stream.
     *
     * @param is The input stream of the image, which is closed afterwards.
     * @return The decoded bitmap, or null if the data is not a decodable image.
     */
    static Bitmap decodeAndClose(InputStream is) {
        Bitmap icon = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException ioe) {
            Log.i(LOG_TAG, "Could not close the input stream of the icon.");
        }
        return icon;
    }

    /**
     * This loading method opens an input stream for the file via the content resolver.
     *
     * @param context The application's context specified by the calling class.
     * @param path    The path which points to the local file which is supposed to be loaded via input stream.
     * @return The input stream of the loaded local file, or null if it cannot be opened.
     */
    private static InputStream fileViaContent(Context context, String path) {
        try {
            // path is parsed as a Uri, so it must carry a scheme the content resolver can open,
            // such as content or file.
            return context.getContentResolver().openInputStream(Uri.parse(path));

        } catch (FileNotFoundException fnfe) {
            Log.i(LOG_TAG, "Could not read file via content resolver.");

        } catch (SecurityException se) {
            // Missing read permission is caught here. Other runtime exceptions from the resolver
            // are not caught and propagate.
            Log.i(LOG_TAG, "No access to the content due to security limitations.");
        }
        // Both failure cases return null, so callers cannot tell a missing file from denied
        // access.
        return null;
    }
}
