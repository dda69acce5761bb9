/*
 * Sets each of these text views to the typeface held by the application instance, after the
 * superclass has applied any typeface given in the layout.
 */
package com.galvovex.fendou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.fendou.ReaderApplication;

/**
 * A TextView in the app's typeface.
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ReaderApplication.getInstace().getTypeface());
    }
}
