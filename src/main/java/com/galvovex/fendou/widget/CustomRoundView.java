/*
 * Builds its outline path in onSizeChanged and fills that path with the paint on every draw.
 * setColor only changes the paint and redraws, so the shape always follows the view's current
 * size.
 */
package com.galvovex.fendou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its bounds in one colour (setColor), top corners square and bottom corners rounded.
 */
public class CustomRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 30 dp converted to pixels, for example 90 px at density 3.
        radius = 30 * getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Capped at half the shorter side so the two bottom curves never overlap: a 100 px tall
        // view at density 3 gets 50 px, not 90.
        float r = Math.min(radius, Math.min(w, h) / 2f);
        path.reset();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the bottom two are rounded.
        path.addRoundRect(0, 0, w, h, new float[]{0, 0, 0, 0, r, r, r, r}, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
