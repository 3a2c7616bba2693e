/*
 * Shows one of two agreement pages in a WebView, chosen by the "urlType" string extra. The value
 * "0" loads the privacy page, and any other value loads the terms page.
 */
package com.example.walkfunny.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import app.walkfunny.core.helper.AgreementWebViewClient;

import com.nxtech.app.walkfunny.R;

public class WebViewActivity extends Activity {
    public WebView webView;
    public String urlType = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.web_webView);
        Intent intent = getIntent();
        urlType = intent.getStringExtra("urlType");
        Log.d("TAG", "onCreate: activity_webview " + urlType);
        if(urlType.equals("0")) {
            webView.loadUrl("http://agreements.example/agreement/walkfunny/privacy.html");
        } else {
            webView.loadUrl("http://agreements.example/agreement/walkfunny/tos.html");
        }
        // Page navigation is handed to AgreementWebViewClient, which is built with this activity.
        webView.setWebViewClient(new AgreementWebViewClient(this));
    }
}
