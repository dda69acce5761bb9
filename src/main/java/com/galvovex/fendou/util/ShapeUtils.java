package com.galvovex.fendou.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    /** A rounded shape in the colour, filled or drawn as a stroke of strokeWidth px. */
    public static Drawable createRoundDrawable(int radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        } else {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}
