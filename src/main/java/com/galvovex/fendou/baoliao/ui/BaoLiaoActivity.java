package com.galvovex.fendou.baoliao.ui;

import com.galvovex.fendou.base.BaseActivity;

/** Entry point registered for the user center; its page belongs to the rest of the app. */
public class BaoLiaoActivity extends BaseActivity {
}
