package com.galvovex.fendou.jifenMall;

import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

/** Points mall web page; shown like any service page. */
public class CreditActivity extends HomeServiceWebViewActivity {
}
