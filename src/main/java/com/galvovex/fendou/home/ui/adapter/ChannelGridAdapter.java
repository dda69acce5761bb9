package com.galvovex.fendou.home.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvovex.fendou.home.ui.HomeTabItem;
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the top tab grid: tabs pageIndex * 10 up to the next ten, each cell the icon (in
 * the theme colour) above the name, with the same my-activities dot as UserTabAdapter.
 */
public class ChannelGridAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 10;

    private final Context context;
    private final List<HomeTabItem> tabs;
    private final int themeColor;
    private AccountBaseInfo.InteractionEntity interaction;

    public ChannelGridAdapter(Context context, ArrayList<HomeTabItem> allTopTabs, int pageIndex, int themeColor) {
        this.context = context;
        int from = Math.min(allTopTabs.size(), pageIndex * PAGE_SIZE);
        this.tabs = new ArrayList<>(allTopTabs.subList(from, Math.min(allTopTabs.size(), from + PAGE_SIZE)));
        this.themeColor = themeColor;
    }

    /** A non-null interaction puts a red dot on the my-activities cell; null removes it. */
    public void updateInteraction(AccountBaseInfo.InteractionEntity e) {
        interaction = e;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabItem getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view = (ViewGroup) UserTabAdapter.tabView(context, convertView, getItem(position),
                interaction, true, false);
        ((ImageView) view.getChildAt(0)).setColorFilter(themeColor);
        return view;
    }
}
