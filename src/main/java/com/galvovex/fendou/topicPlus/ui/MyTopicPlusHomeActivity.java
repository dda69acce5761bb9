package com.galvovex.fendou.topicPlus.ui;

import com.galvovex.fendou.base.BaseActivity;

/** Entry point registered for the user center; its page belongs to the rest of the app. */
public class MyTopicPlusHomeActivity extends BaseActivity {
}
