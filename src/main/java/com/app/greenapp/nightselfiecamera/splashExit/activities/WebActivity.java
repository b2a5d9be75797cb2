/*
 * Displays one web page inside the app: the layout's WebView loads whatever link
 * AppUtils.privacyLink holds when the activity is created.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.greenapp.nightselfiecamera.R;

import utils.AppUtils;

/**
 * Shows the privacy policy page whose link the server last gave (AppUtils.privacyLink).
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_web);
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of going
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppUtils.privacyLink);
    }
}
