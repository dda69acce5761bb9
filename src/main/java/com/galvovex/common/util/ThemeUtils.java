/*
 * Replaces an ImageView's colour filter with one that removes all saturation, so the view draws in
 * grays.
 */
package com.galvovex.common.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ThemeUtils {
    /** Gray mode: draws the image without colour. */
    public static void applyGray(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its gray level, while 1 would keep the original colours.
        matrix.setSaturation(0f);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
