package com.galvovex.fendou.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.fendou.api.ApiConfig;
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

public class BlockUtils {
    /** Opens a web page: the bundle carries "url" and "columnName". */
    public static void openWebPage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /** The list of users the user has blocked. */
    public static void showBlockList(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiConfig.getInstance().getBaseUrl() + "/blockList");
        bundle.putString("columnName", "拉黑列表");
        openWebPage(activity, bundle);
    }
}
