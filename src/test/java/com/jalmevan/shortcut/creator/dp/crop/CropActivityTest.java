/*
 * Runs CropActivity on a 400 by 300 PNG, blue with a 50 px red band on the left, written to the
 * cache directory and passed as the intent's file Uri. Each check picks a ratio through a button
 * or the custom dialog, clicks Done and reads the result from the CroppedImage singleton, which
 * done clears first. The custom dialog's refusals are checked through the message dialog they show
 * and the ratio dialog they reopen.
 */
package com.jalmevan.shortcut.creator.dp.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmevan.shortcut.creator.dp.AppFlow;
import com.jalmevan.shortcut.creator.dp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropsTheImageInEachRatio() throws Exception {
        // 400x300, red left band of 50 px: only the whole-image crops keep it.
        int[][] modes = {{0, 300, 300}, {R.id.buttonFitImage, 400, 300}, {R.id.button1_1, 300, 300},
                {R.id.button3_4, 225, 300}, {R.id.button4_3, 400, 300}, {R.id.button9_16, 168, 300},
                {R.id.button16_9, 400, 225}, {R.id.button7_5, 400, 286}};
        // Each row holds a button id (0 leaves the default), a width and a height; the default
        // matches 1:1. Derived sizes: 9:16 at height 300 gives 168.75, expected as 168, and 7:5 at
        // width 400 gives 285.7, expected as 286.
        for (int[] mode : modes) {
            // A fresh activity for every mode, so one mode's selection cannot carry into the next.
            CropActivity crop = start();
            if (mode[0] != 0) {
                crop.findViewById(mode[0]).performClick();
            }
            Bitmap cropped = done(crop);
            assertEquals(mode[1], cropped.getWidth());
            assertEquals(mode[2], cropped.getHeight());
            // Reads the left edge at mid-height: red only where the crop is the full 400 px wide,
            // so every narrower crop must start at or past x = 50.
            assertEquals(mode[1] == 400 ? Color.RED : Color.BLUE, cropped.getPixel(0, cropped.getHeight() / 2));
        }
    }

    @Test
    public void customRatioIsCheckedThenCropped() throws Exception {
        CropActivity crop = start();
        crop.findViewById(R.id.button16_9).performClick();
        // The custom dialog opens prefilled with the last chosen ratio, here 16 and 9.
        crop.findViewById(R.id.button_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("16", text(dialog, R.id.edt_ratioX));
        assertEquals("9", text(dialog, R.id.edt_ratioY));

        // Each row is width text, height text and the expected message: blanks and decimals name
        // their field, and letters in either field give the generic number message.
        String[][] rejected = {{"", "1", "Enter a width ratio"}, {"1.5", "1", "Enter a width ratio"},
                {"2", " ", "Enter a height ratio"}, {"2", "1.5", "Enter a height ratio"}, {"2", "b", "Enter a valid number"},
                {"x", "1", "Enter a valid number"}};
        for (String[] input : rejected) {
            // Looked up again each round because a refusal shows a new ratio dialog.
            Dialog ratio = ratioDialog();
            ((EditText) ratio.findViewById(R.id.edt_ratioX)).setText(input[0]);
            ((EditText) ratio.findViewById(R.id.edt_ratioY)).setText(input[1]);
            ratio.findViewById(R.id.btn_yes).performClick();
            AppFlow.idle(0);
            Dialog message = ShadowDialog.getLatestDialog();
            assertEquals(input[2], text(message, android.R.id.message));
            // The ratio dialog is opened again with what was typed.
            assertEquals(input[0], text(ratioDialog(), R.id.edt_ratioX));
        }

        Dialog ratio = ratioDialog();
        ((EditText) ratio.findViewById(R.id.edt_ratioX)).setText("2");
        ((EditText) ratio.findViewById(R.id.edt_ratioY)).setText("1");
        ratio.findViewById(R.id.btn_yes).performClick();
        // A valid 2:1 closes the dialog; at the full 400 px width, that gives a height of 200.
        assertFalse(ratio.isShowing());
        Bitmap cropped = done(crop);
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    private static CropActivity start() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 50; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(file));
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private static Bitmap done(CropActivity crop) {
        // Cleared first so that a result left from an earlier crop cannot satisfy the size checks.
        CroppedImage.instance().cropped_image = null;
        crop.findViewById(R.id.img_done).performClick();
        AppFlow.idle(0);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return CroppedImage.instance().cropped_image;
    }

    private static Dialog ratioDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first for the dialog holding edt_ratioX; the loop has no lower bound, so
        // it throws when no shown dialog has that field.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i).findViewById(R.id.edt_ratioX) != null) {
                return shown.get(i);
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
