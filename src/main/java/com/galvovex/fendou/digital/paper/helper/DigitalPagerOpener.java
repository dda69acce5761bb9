package com.galvovex.fendou.digital.paper.helper;

import android.content.Context;
import android.content.Intent;

import com.galvovex.fendou.api.ApiConfig;
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

/**
 * Opens the digital paper's page.
 */
public class DigitalPagerOpener {
    private final Context context;

    public DigitalPagerOpener(Context context) {
        this.context = context;
    }

    public void openPaper(String paperId, String date) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        String url = ApiConfig.getInstance().getBaseUrl() + "/paper?id=" + paperId;
        intent.putExtra("url", date == null ? url : url + "&date=" + date);
        context.startActivity(intent);
    }
}
