/*
 * Hosts a WebView page for a product. onCreate sets the layout, then initView colours the system
 * bar, finds the WebView and creates a chrome client, and initData reads the product id from the
 * launching intent.
 */
package com.elraVan.yirimao.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

public class AlibcDetailActivity extends BaseActivity{
    private WebView mWebView;
    private String mProductId;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        initView();
        initData();
    }

    private void initView() {
        // Runs before the WebView lookup.
        setSystemBarColor(R.color.white, false, true);

        mWebView = (WebView) findViewById(R.id.webview);


        webChromeClient = new WebChromeClient() {};
    }
    private void initData() {
        Intent intent = getIntent();
        // The extra key is spelled produceId, so callers must use that exact key; without the
        // intent or the extra, mProductId stays null.
        if (intent != null && intent.hasExtra("produceId")) {
            mProductId  = intent.getStringExtra("produceId");
        }
    }
}
