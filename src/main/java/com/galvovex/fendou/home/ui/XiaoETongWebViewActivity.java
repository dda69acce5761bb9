package com.galvovex.fendou.home.ui;

import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

/** Web page of the course shop; shown like any service page. */
public class XiaoETongWebViewActivity extends HomeServiceWebViewActivity {
}
