/*
 * Shows a web page in one of two modes, chosen by the "needMemId" extra. When it is true (the
 * default), the page is the member's event list; when false, it is the coin rules page. In
 * event-list mode, onPageStarted catches each navigation away from the list. It opens that address
 * in H5ShowActivity and reloads the list here. The isLoading flag blocks further launches until
 * onResume clears it on return.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.global.MyApplication;

public class MyuniiInfo_ActionActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private boolean isLoading = false;
    private ImageView backbutton;
    /**
     * Also picks the title text in initTitle and which page initWebView loads.
     */
    private boolean needMemId = true;
    private String memId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_action);
        // Read before initWebView because the event list address ends with this member id.
        memId = MyApplication.getInstance().getMemId();
        needMemId = getIntent().getBooleanExtra("needMemId", true);
        initTitle();
        initWebView();
    }

    private void initTitle() {
        backbutton = (ImageView) findViewById(R.id.iv_left);
        backbutton.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        if (needMemId) {
            tv_title.setText("有粒糖·我的活动");
        } else {
            tv_title.setText("糖币规则");
        }
        tv_title.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Links leaving the event list open in their own screen; the list is reloaded here
                if (needMemId && !isLoading && !url.contains("base")) {
                    // isLoading goes back to false in onResume. URLs containing "base", including
                    // the list reloaded below, never trigger it.
                    isLoading = true;
                    startActivity(new Intent(MyuniiInfo_ActionActivity.this, H5ShowActivity.class).putExtra("url", url));
                    // Reloads the list so that, on return from the opened screen, this one shows
                    // the list again and not the followed page.
                    webView.loadUrl("http://api.appserver.example/appserver//portal/api/my/eventbase/getmyeventbase/" + memId);
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        if (needMemId) {
            webView.loadUrl("http://api.appserver.example/appserver//portal/api/my/eventbase/getmyeventbase/" + memId);
        } else {
            webView.loadUrl("http://api.appserver.example/appserver//portal/system/taskrule/help");
        }
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

        }
    }

    /**
     * Only defers to the default progress handling.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the gate so the next link followed in the list starts a new screen.
        isLoading = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
