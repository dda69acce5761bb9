package com.galvovex.fendou.home.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the top tab grids, one GridView per page.
 */
public class TopTabPagerAdapter extends PagerAdapter {
    private List<GridView> gridViews = new ArrayList<>();

    /** Keeps a copy of the pages, so later changes to the caller's list don't reach the pager unseen. */
    public void setGridViews(List<GridView> views) {
        gridViews = new ArrayList<>(views);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = gridViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
