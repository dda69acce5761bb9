package com.galvovex.fendou.util;

import android.content.Context;
import android.content.Intent;

import com.galvovex.fendou.digital.callback.CommCallback;
import com.galvovex.fendou.home.ui.service.HomeServiceWebViewActivity;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Also empty when only blanks. */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String formatScore(int score) {
        return String.valueOf(score);
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /**
     * Opens a URL in the service web page and answers true; anything that is not a URL is left
     * alone and answers false.
     */
    public static boolean openUrl(String url, Context context, boolean newPage, CommCallback<String> callback) {
        if (!isUrl(url)) {
            return false;
        }
        if (callback != null) {
            callback.onStart();
        }
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        return true;
    }
}
