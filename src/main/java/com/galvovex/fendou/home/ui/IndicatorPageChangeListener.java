package com.galvovex.fendou.home.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the two-dot page indicator of the top tab pager: the selected page's dot gets bg1 and
 * the other dot bg2.
 */
public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ImageView indicator1;
    private final Drawable bg1;
    private final ImageView indicator2;
    private final Drawable bg2;

    /** The fragment is taken for the caller's sake; the indicator needs nothing from it. */
    public IndicatorPageChangeListener(ImageView indicator1, Drawable bg1, ImageView indicator2, Drawable bg2,
                                       UserCenterFragment fragment) {
        this.indicator1 = indicator1;
        this.bg1 = bg1;
        this.indicator2 = indicator2;
        this.bg2 = bg2;
    }

    @Override
    public void onPageSelected(int position) {
        // Both are cleared first, so a drawable is never held by two views at once.
        indicator1.setBackground(null);
        indicator2.setBackground(null);
        indicator1.setBackground(position == 0 ? bg1 : bg2);
        indicator2.setBackground(position == 0 ? bg2 : bg1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
