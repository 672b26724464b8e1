/*
 * Loads the URL passed in the "page" extra into a WebView that has JavaScript turned on.
 */
package com.belvalin.stucare.gcfl.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalin.stucare.gcfl.R;

public class EmptyActivity extends AppCompatActivity {

    public WebView webView;
    public WebSettings webSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        String url = getIntent().getStringExtra("page");

        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps pages that links open inside this WebView instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webSettings = webView.getSettings();
        // JavaScript is turned on before loadUrl, so scripts run from the first page load.
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }
}
