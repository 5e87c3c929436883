package com.jalmevan.shortcut.creator.dp.url;

import android.util.Log;

/**
 * This utility contains several static methods to analyze the target URLs and their underlying files. It is able to
 * derive from a webpage additional information and to store it in the favorite.
 */
class FormatUtility {

    /**
     * The log tag for this class which is shown in the log display.
     */
    private static final String LOG_TAG = "FormatUtility";

    /**
     * This method proves whether the suffix of the URL's path name is supported by the file format.
     *
     * @param linkedURL URL which is to be checked for its suffix.
     * @return Boolean reflecting whether the suffix is supported.
     */
    static boolean hasIllegalExtensionForIcon(String linkedURL) {
        // The check is case-insensitive but looks only at the very end of the string, so
        // "icon.svg?v=2" is not treated as illegal.
        return linkedURL.toLowerCase().endsWith(".svg");
    }

    /**
     * Decodes the size attributes of the favicon's to the number of the actual pixels of the webpage's icon.
     *
     * @param sizeAttr The size attribute of the symbol's corresponding HTML source code.
     * @return The size of the icon as integer if it is valid. Otherwise, -1 is returned.
     */
    static int decodeSizes(String sizeAttr) {
        // Only square values decode: "32x32" gives 32, while "16x32", "any", "32X32" (capital X)
        // and "16x16 32x32" (three parts) give -1. "-5x-5" gives -5, which callers requiring a
        // positive size ignore.
        String[] parts = sizeAttr.split("x");
        if (parts.length == 2) {
            try {
                int left = Integer.parseInt(parts[0]);
                int right = Integer.parseInt(parts[1]);
                if (left == right) {
                    return left;
                }
            } catch (NumberFormatException nfe) {
                Log.i(LOG_TAG, "NumberFormatException thrown when parsing sizes dimensions.", nfe);
            }
        }
        return -1;
    }
}
