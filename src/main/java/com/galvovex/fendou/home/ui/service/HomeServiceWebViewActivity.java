package com.galvovex.fendou.home.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.fendou.base.BaseActivity;

/** Shows the page of the url extra in a WebView, titled by the "columnName" or "title" extra. */
public class HomeServiceWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Intent intent = getIntent();
        String title = intent.getStringExtra("columnName");
        if (title == null) {
            title = intent.getStringExtra("title");
        }
        if (title != null) {
            setTitle(title);
        }
        String url = intent.getStringExtra(getUrlKey());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The extra holding the page address. */
    protected String getUrlKey() {
        return "url";
    }
}
