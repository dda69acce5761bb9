/*
 * Draws two filled sine waves across the view and keeps them moving while it is attached to a
 * window. A repeating animator sweeps a shared phase from 0 to 2π every two seconds. On each
 * update it reports to the listener and asks for a redraw. onDraw has drawWave fill the back wave
 * and then the front wave, reusing one Path.
 */
package com.galvovex.fendou.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two sine waves (front and back colours from setWaveColors) rolling along the bottom of the
 * view while it is attached. Each frame reports how high above the bottom the front wave stands
 * at the view's centre.
 */
public class WaveView extends View {
    /**
     * Straight segments per wave: 40 segments sample 41 points, from x = 0 to x = width.
     */
    private static final int STEPS = 40;

    public interface OnWaveAnimationListener {
        void onWaveAnimation(float y);
    }

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private ValueAnimator animator;
    private OnWaveAnimationListener listener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColors(Color.WHITE, 0x80FFFFFF);
    }

    public void setWaveColors(int front, int back) {
        frontPaint.setColor(front);
        backPaint.setColor(back);
        invalidate();
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener l) {
        listener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on each attach and dropped on detach, so a reattached view
        // starts again from phase 0.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            if (listener != null) {
                // Example: height 200 and phase 0 give sin(π) = 0 at mid-width, so waveY is 100
                // and the listener gets 200 - 100 = 100.
                listener.onWaveAnimation(getHeight() - waveY(getWidth() / 2f, phase));
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    /** The wave's surface at x, from the top: the middle of the view, a quarter height up or down. */
    private float waveY(float x, float shift) {
        float h = getHeight();
        // Math.max(1, …) avoids dividing by zero before layout. One period spans the whole width,
        // and the surface stays between h/4 and 3h/4.
        return h / 2 + h / 4 * (float) Math.sin(2 * Math.PI * x / Math.max(1, getWidth()) + shift);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The back wave is drawn first so the front wave covers it. Its π/2 shift puts its crests
        // a quarter of the width away from the front wave's.
        drawWave(canvas, phase + (float) Math.PI / 2, backPaint);
        drawWave(canvas, phase, frontPaint);
    }

    private void drawWave(Canvas canvas, float shift, Paint paint) {
        int w = getWidth();
        path.reset();
        // Starting and ending at the bottom corners makes the closed path fill everything below
        // the curve.
        path.moveTo(0, getHeight());
        for (int i = 0; i <= STEPS; i++) {
            float x = w * i / (float) STEPS;
            path.lineTo(x, waveY(x, shift));
        }
        path.lineTo(w, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
