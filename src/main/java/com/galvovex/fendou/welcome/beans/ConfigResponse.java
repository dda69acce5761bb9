/*
 * Holds configuration values as plain fields; the nested XiaoeBean exposes only app_home_url.
 */
package com.galvovex.fendou.welcome.beans;

/**
 * The server-side configuration, read with Gson from assets/config_response.json.
 */
public class ConfigResponse {
    public String duibaMallUrl;
    public int userContribute;
    public int userSubscribeEnable;
    private XiaoeBean xiaoe;

    /**
     * Null until a value is set, so check it before calling getApp_home_url.
     */
    public XiaoeBean getXiaoe() {
        return xiaoe;
    }

    public static class XiaoeBean {
        private String app_home_url;

        public String getApp_home_url() {
            return app_home_url;
        }
    }
}
