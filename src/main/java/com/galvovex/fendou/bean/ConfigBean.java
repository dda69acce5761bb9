/*
 * Holds the app configuration that Gson fills from JSON by matching public field names to keys.
 * Matching is exact and case-sensitive, including capitalised keys such as UserCenterSetting. A
 * key absent from the JSON leaves its field null, false or 0. ReaderApplication, ApiConfig and
 * BaseFragment read theme, baseUrl and the flags from this object.
 */
package com.galvovex.fendou.bean;

/**
 * The app's configuration, read with Gson from assets/config.json. Tab records are strings
 * "name,icon,show,order".
 */
public class ConfigBean {
    public UserCenterSettingBean UserCenterSetting;
    public OverallSettingBean OverallSetting;
    public FenceSettingBean FenceSetting;
    /**
     * BaseFragment.onCreate and isOneKeyGray dereference this object, so a config without theme
     * fails there with a NullPointerException.
     */
    public ThemeData theme;
    /** Base URL of the app's server. */
    public String baseUrl;
    /**
     * Read through ReaderApplication.getOlderVersion; defaults to false when absent.
     */
    public boolean olderVersion;
    public boolean isDarkMode;
    public boolean isAgreeWifiLoadPic;

    /**
     * The nested types are static, so Gson can create them without an enclosing ConfigBean.
     */
    public static class UserCenterSettingBean {
        public UserLeftSettingBean UserLeftSetting;
        public boolean isMustBingPhone;
        public boolean isShowFacebook;
        public boolean isShowQQLogin;
        public boolean isShowWeiXinLogin;
        public boolean isShowWeiBoLogin;
        public boolean close_my_integral;
        /**
         * Null when the key is absent.
         */
        public String custom_jifen_link_url;
        public HomeUserTopTabBean home_user_top_tab;
        public HorizontalTabBean horizontal_tab;

        public static class HorizontalTabItemBean {
            public String function;
            public String icon;
            public String name;
            public int order;
            /**
             * An int that stays 0 when the JSON has no such key.
             */
            public int drawableIcon;
        }
    }

    /**
     * Every field is a string, null when its key is missing.
     */
    public static class UserLeftSettingBean {
        public HomeLeftNameBean home_left_name;
        public String navigation_left_setting;
        public String navigation_left_jifen;
        public String youZanLeftName;
        public String navigation_left_active;
        public String navigation_left_comment;
        public String navigation_left_collect;
        public String navigation_left_search;
        public String navigation_left_pager;
        public String navigation_left_baoliao;
        public String navigation_left_about;
        public String navigation_left_qrc_scan;
        public String navigation_left_yaoqing;
        public String navigation_left_block;
        public String navigation_left_wodejifen;
        public String navigation_left_jubao;
        public String navigation_left_zhanneixin;
        public String interaction_my_topic_plus;
        public String interaction_my_duihuanquan;
        public String interaction_my_msg;
        public String interaction_my_soical;
        public String interaction_my_collect;
        public String interactionmy_my_comment;
        public String interaction_my_ask;
    }

    public static class HomeLeftNameBean {
        public String home_left_zhanneixin;
        public String home_left_jifenshangcheng;
        public String home_left_youzanshangcheng;
        public String home_left_active;
        public String home_left_zhuanjifen;
        public String home_left_comment;
        public String home_left_collect;
        public String home_left_search;
        public String home_left_paper;
        public String home_left_baoliao;
        public String home_left_setting;
        public String home_left_qrscan;
        public String home_left_about;
        public String home_left_yaoqing;
        public String home_left_jubao;
        public String home_left_block;
        public String home_left_wodequnzu;
    }

    public static class HomeUserTopTabBean {
        public String msg;
        public String collect;
        public String comment;
        public String tougao;
        public String push;
        public String activites;
        public String huati;
        public String wenda;
        public String wenzheng;
        public String download;
        public String social;
        public String creation;
    }

    /**
     * The three entries share HorizontalTabItemBean, so each one carries function, icon, name,
     * order and drawableIcon.
     */
    public static class HorizontalTabBean {
        public UserCenterSettingBean.HorizontalTabItemBean jifen;
        public UserCenterSettingBean.HorizontalTabItemBean duihuanquan;
        public UserCenterSettingBean.HorizontalTabItemBean custom1;
    }

    /**
     * A missing ArSDK or MaidianSDK block leaves that field null, not a default object.
     */
    public static class OverallSettingBean {
        public String scoreMallUnit;
        public ArSdkBean ArSDK;
        public MaidianSdkBean MaidianSDK;
    }

    public static class ArSdkBean {
        public boolean use_ar;
    }

    public static class MaidianSdkBean {
        public boolean isOpenForce;
    }

    /**
     * open_remuneration is false when the key or the whole block is absent.
     */
    public static class FenceSettingBean {
        public boolean open_remuneration;
    }
}
