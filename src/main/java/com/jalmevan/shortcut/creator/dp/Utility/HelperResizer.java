package com.jalmevan.shortcut.creator.dp.Utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales view sizes given for a 1080 x 1920 design to the current screen.
 */
public class HelperResizer {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static int width;
    private static int height;

    public static void getheightandwidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    /**
     * With sameScale both sides are scaled by the screen width, which keeps the aspect ratio.
     */
    public static void setSize(View view, int w, int h, boolean sameScale) {
        if (width == 0) {
            getheightandwidth(view.getContext());
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (w * width / DESIGN_WIDTH);
        params.height = sameScale ? (int) (h * width / DESIGN_WIDTH) : (int) (h * height / DESIGN_HEIGHT);
        view.setLayoutParams(params);
    }
}
