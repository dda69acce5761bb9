package com.galvovex.fendou.bean;

/**
 * The theme part of the config: the theme colour ("#RRGGBB") and the gray mode (1 = on).
 */
public class ThemeData {
    public String themeColor;
    public int themeGray;
}
