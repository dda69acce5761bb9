package com.galvovex.fendou.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A TextView in the app's typeface, dark text centred on a light round (pill) background.
 */
public class TypefaceTextViewInCircle extends TypefaceTextView {

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        // A radius past half the height rounds the ends fully.
        bg.setCornerRadius(1000f);
        bg.setColor(0xFFF5F5F5);
        setBackground(bg);
        setTextColor(0xFF333333);
        setGravity(Gravity.CENTER);
    }
}
