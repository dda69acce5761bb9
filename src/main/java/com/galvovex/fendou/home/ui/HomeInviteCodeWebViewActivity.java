package com.galvovex.fendou.home.ui;

import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

/** Web page for invites, scores and the mall; shown like any service page. */
public class HomeInviteCodeWebViewActivity extends HomeServiceWebViewActivity {
}
