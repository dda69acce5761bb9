package com.galvovex.fendou.common;

import com.galvovex.common.util.Logger;

/**
 * Stand-in for the analytics service: records each event through Logger under tag "Analytics".
 */
public class AnalyticsHelper {
    public static final String TAG = "Analytics";
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** type "1" is a first registration, "2" a returning login. */
    public void trackLogin(String type, String status) {
        Logger.d(TAG, "login " + type + " " + status);
    }

    public void setUserId(String userId) {
        Logger.d(TAG, "user " + userId);
    }

    public void trackColumnClick(String type, String event, String name) {
        Logger.d(TAG, "click " + type + " " + event + " " + name);
    }
}
