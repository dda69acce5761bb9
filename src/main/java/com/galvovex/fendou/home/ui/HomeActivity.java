package com.galvovex.fendou.home.ui;

import android.os.Bundle;

import com.galvovex.fendou.base.BaseActivity;

/**
 * The launcher: the user center of the home page.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new HomeUserCenterFragment());
        }
    }
}
