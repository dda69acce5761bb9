package com.galvovex.fendou.api;

import com.galvovex.fendou.ReaderApplication;

/**
 * The app's server address, taken from the config JSON.
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return ReaderApplication.getInstace().configBean.baseUrl;
    }
}
