/*
 * Holds one tab's display data: name, drawable resource id, icon name, visibility, order and
 * selection. HomeTabComparator sorts tabs by order, lowest first. UserTabAdapter.tabView shows
 * drawableId as the image and compares iconName with "icon_tab_my_active" to decide where the red
 * dot goes.
 */
package com.galvovex.fendou.home.ui;

/**
 * One tab of the user center, built from a config record "name,icon,show,order".
 */
public class HomeTabItem {
    private String name;
    /**
     * Resource id given directly to ImageView.setImageResource, so it must name a drawable that
     * exists.
     */
    private int drawableId;
    private String iconName;
    private boolean show;
    private int order;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
