/*
 * Converts a solid red ColorDrawable to icon bytes with Custom_ImageHelper and decodes them back.
 * It checks that the full icon is a 192 by 192 red square, and that at 50 % the icon is still 192
 * px wide but its red area shrinks to a centred square.
 */
package com.jalmevan.shortcut.creator.dp.Utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The icon bytes stored in shortcuts.db and passed as EXTRA_ICON. */
@RunWith(RobolectricTestRunner.class)
public class Custom_ImageHelperTest {

    @Test
    public void iconBytesDecodeToTheAskedImage() {
        ColorDrawable red = new ColorDrawable(Color.RED);
        byte[] full = Custom_ImageHelper.getIconByteArray(red);
        // Decoded with the platform BitmapFactory, so getIconByteArray must produce an image
        // format that Android can read.
        Bitmap decoded = BitmapFactory.decodeByteArray(full, 0, full.length);
        assertEquals(192, decoded.getWidth());
        assertEquals(192, decoded.getHeight());
        assertEquals(Color.RED, decoded.getPixel(0, 0));

        // At 50 % the icon fills the middle half and leaves a transparent border.
        byte[] half = Custom_ImageHelper.getIconArrayFromBitmap(Custom_ImageHelper.getBitmapFromDrawable(red, 50));
        decoded = Custom_ImageHelper.getBitmapIconFromByteArray(half);
        assertEquals(192, decoded.getWidth());
        // Half of 192 is 96 px of red, running from 48 through 143 and leaving 48 transparent
        // pixels on each side, so 47 and 144 are the first clear pixels.
        assertEquals(Color.TRANSPARENT, decoded.getPixel(47, 47));
        assertEquals(Color.RED, decoded.getPixel(48, 48));
        assertEquals(Color.RED, decoded.getPixel(143, 143));
        assertEquals(Color.TRANSPARENT, decoded.getPixel(144, 144));
    }
}
