package com.galvovex.fendou.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * A TextView in the bold style of the app's typeface.
 */
public class TypefaceTextViewBold extends TypefaceTextView {

    public TypefaceTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
