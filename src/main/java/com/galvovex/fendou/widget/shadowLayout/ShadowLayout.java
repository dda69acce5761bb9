/*
 * Paints a rounded card behind the children. The card is inset by the shadow width on every side,
 * so its blur, shifted down by half that width, stays inside the view's bounds.
 */
package com.galvovex.fendou.widget.shadowLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn as a rounded card with a faint shadow, in the colour of
 * setLayoutBackground (white by default).
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float shadow;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        radius = 10 * dp;
        shadow = 2 * dp;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadow, 0, shadow / 2, 0x22000000);
        // FrameLayout skips onDraw by default; without this call, neither the card nor its shadow
        // is painted.
        setWillNotDraw(false);
    }

    public void setLayoutBackground(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(shadow, shadow, getWidth() - shadow, getHeight() - shadow,
                radius, radius, paint);
    }
}
