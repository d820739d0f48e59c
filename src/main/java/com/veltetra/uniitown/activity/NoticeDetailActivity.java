/*
 * Shows a notification page from the "url" extra in a WebView, with two controls that ask the
 * server for a neighbouring notification. rl_up sets action 1 and rl_next sets action 0. initdata
 * then posts the member id, the current url and the action under the "jump" tag. When the answer
 * has status 1 and a url, that url replaces the current one and initView loads it. The title bar
 * follows the page title through MyWebChromeClient.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.NoticeUpDownBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the intent extra and is replaced by each successful "jump" answer, so the next
     * request starts from the page now shown.
     */
    private String url;
    private WebView webView;
    private RelativeLayout rl_up;
    private RelativeLayout rl_next;
    /**
     * Set by onClick just before initdata: 1 for rl_up and 0 for rl_next.
     */
    private int action;
    private NoticeUpDownBean noticeUpDownBean;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        url = getIntent().getStringExtra("url");
        rl_up = (RelativeLayout) findViewById(R.id.rl_up);
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        rl_up.setOnClickListener(this);
        rl_next.setOnClickListener(this);
        initTitle();
        initView();
    }

    private void initdata() {

        requestBean.memId = MyApplication.getInstance().getMemId();
        requestBean.url = url;
        requestBean.action = action;

        request.post("jump", "http://api.appserver.example/appserver//portal/api/system/sysnotification/jumpcountview", requestBean);
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case "jump":
                noticeUpDownBean = Json_U.fromJson(result.result, NoticeUpDownBean.class);
                if (noticeUpDownBean.getStatus() == 1) {
                    // A null url means there is no neighbouring notification. The current page
                    // stays and a toast says so.
                    if (noticeUpDownBean.getUrl() != null) {
                        url = noticeUpDownBean.getUrl();
                        // initView runs again on the same WebView, sets up its clients again and
                        // loads the new url.
                        initView();
                    } else {
                        ToastUtils.showToast("没有数据了");
                    }
                } else {
                    ToastUtils.showToast("网络错误");
                }
                break;
        }
    }

    private void initTitle() {

        findViewById(R.id.iv_left).setOnClickListener(this);
        textView = (TextView) findViewById(R.id.tv_title_left);
        textView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onError() {

    }


    @Override
    protected void onDestroy() {
        // Stops any load in progress, then releases the WebView before the activity is torn down.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_up:
                action = 1;
                initdata();
                break;
            case R.id.rl_next:
                action = 0;
                initdata();
                break;
            case R.id.iv_left:
                // Closes the soft keyboard before finishing, in case a page field had focus.
                InputUtils.hideSoftKeyboard(NoticeDetailActivity.this);
                finish();
                break;
        }

    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null or empty page title shows the fixed fallback label instead.
            if (title != null && !"".equals(title)){
                textView.setText(title);
            }else {
                textView.setText("详情");
            }
        }
    }
}
