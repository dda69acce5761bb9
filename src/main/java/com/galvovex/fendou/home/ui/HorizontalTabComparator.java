package com.galvovex.fendou.home.ui;

import com.galvovex.fendou.bean.ConfigBean;

import java.util.Comparator;

/**
 * Orders the horizontal tabs by their configured order, lowest first.
 */
public class HorizontalTabComparator implements Comparator<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> {

    @Override
    public int compare(ConfigBean.UserCenterSettingBean.HorizontalTabItemBean a,
                       ConfigBean.UserCenterSettingBean.HorizontalTabItemBean b) {
        return Integer.compare(a.order, b.order);
    }
}
