package com.galvovex.fendou.home.ui;

import java.util.Comparator;

/**
 * Orders tabs by their configured order, lowest first.
 */
public class HomeTabComparator implements Comparator<HomeTabItem> {

    @Override
    public int compare(HomeTabItem a, HomeTabItem b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }
}
