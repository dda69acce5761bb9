package com.galvovex.fendou.home.ui;

import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

/** Reward page: a service web page whose address comes in the "web_url" extra. */
public class RemunerationActivity extends HomeServiceWebViewActivity {

    @Override
    protected String getUrlKey() {
        return "web_url";
    }
}
