/*
 * Hosts a UserCenterFragment as the page's content.
 */
package com.galvovex.fendou.userCenter;

import android.os.Bundle;

import com.galvovex.fendou.base.BaseActivity;
import com.galvovex.fendou.home.ui.UserCenterFragment;

/**
 * The user center page.
 */
public class UserCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start creates the fragment; when the activity is recreated with saved
        // state, no new one is made here.
        if (savedInstanceState == null) {
            showFragment(new UserCenterFragment());
        }
    }
}
