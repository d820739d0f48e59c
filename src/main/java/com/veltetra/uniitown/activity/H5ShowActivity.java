/*
 * Shows the page at the url extra in a WebView with JavaScript on and caching off. The header
 * shows the title extra; when that is empty, the WebChromeClient replaces it with each page title
 * as it arrives. Links load in the same WebView, and a click on the left icon closes the page.
 */
package com.veltetra.uniitown.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltetra.uniitown.R;

/**
 * 网页：参数url，可选title(无title时显示网页标题)
 */
public class H5ShowActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private TextView tv_title;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_action);
        title = getIntent().getStringExtra("title");
        findViewById(R.id.iv_left).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        webView = (WebView) findViewById(R.id.webview);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView
                // rather than handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Checked on every received title, so with no title extra the header follows each
                // new page after a link is followed.
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopped and destroyed before super.onDestroy(); the WebView must not be used after
        // destroy().
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
