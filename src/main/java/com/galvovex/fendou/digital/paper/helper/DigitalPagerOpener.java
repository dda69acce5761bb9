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

    /** The callers pass no second argument (null); the paper's page needs only its id. */
    public void openPaper(String paperId, Object unused) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtra("url", ApiConfig.getInstance().getBaseUrl() + "/paper?id=" + paperId);
        context.startActivity(intent);
    }
}
