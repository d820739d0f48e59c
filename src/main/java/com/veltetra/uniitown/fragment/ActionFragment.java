package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.H5ShowActivity;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.eui.ListActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 活动的Fragment
 */
public class ActionFragment extends BaseFragment {
	private WebView webView;
	private PtrClassicFrameLayout ptr_freash;
	private String memId;
	private View noticeView,noticeView_point;//通知点
	private boolean isLoading = false;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyOptionsMenu() {
		EventBus.getDefault().unregister(this);
		super.onDestroyOptionsMenu();
	}

	@Override
	protected View getFragmentView() {
		fragmentView = View.inflate(context, R.layout.fragment_action,null);
		return fragmentView;
	}

	@Override
	protected void initView() {
		memId = MyApplication.getInstance().getMemId();
		
		//初始化左标题
		fragmentView.findViewById(R.id.iv_left).setVisibility(View.GONE);
		
		//初始化菜单
		ImageView iv_menu = (ImageView) fragmentView.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.VISIBLE);
	    iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(true);
			}
		});
		
		// 初始化标题
		TextView tv_title = (TextView) fragmentView.findViewById(R.id.tv_title_left);
		tv_title.setText("有粒糖·活动");
		tv_title.setVisibility(View.VISIBLE);
		
		//初始化通知
		noticeView_point = fragmentView.findViewById(R.id.tv_notice);
		noticeView = fragmentView.findViewById(R.id.iv_notice);
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ListActivity.class));
			}
		});
		noticeView.setVisibility(View.VISIBLE);
		
		initWebView();
	}
	private void initWebView() {
		webView = (WebView) fragmentView.findViewById(R.id.webview);
		
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);  
                return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 点击列表中的活动时在新页面打开，列表页重新加载
				if(!isLoading && !url.contains("base")){
					isLoading = true;
					startActivity(new Intent(context, H5ShowActivity.class).putExtra("url",url));
					webView.loadUrl("http://api.server.example/app//portal/api/event/base/findeventbases/1/0/0/"+memId);
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.loadUrl("http://api.server.example/app//portal/api/event/base/findeventbases/1/0/0/"+memId);
		webView.setWebChromeClient(new MyWebChromeClient());
		WebSettings ws = webView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置webview支持js
		ws.setJavaScriptEnabled(true);
		// 下拉刷新：网页在顶部时下拉重新加载
		ptr_freash = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.ptr_freash);
		ptr_freash.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return webView.getScrollY() == 0;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				webView.reload();
				ptr_freash.refreshComplete();
			}
		});
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void initNetAndData() {
	}

	@Override
	protected void onSuccess(Result result) {

	}

	@Override
	protected void onFailed() {

	}

	@Override
	protected void onError() {

	}
	
	@Override
	public void onResume() {
		isLoading = false;
		initNotifyPotint();
		super.onResume();
	}
	/**
	 * 判断是否有环信未读消息或极光消息
	 * */
	private void initNotifyPotint(){
		int hxNum = HXmsgCountUtil.getUnreadMessage();
		int noticeNum = SharedPreferencesUtils.getInt(context,MyApplication.getInstance().getMemId()+"jpushNum", 0);
		
		int sum = hxNum+noticeNum;
		
		if (sum==0) {
			noticeView_point.setVisibility(View.INVISIBLE);
		}else{
			noticeView_point.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		webView.stopLoading();
		webView.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Subscribe
	public void onEventMainThread(Bus_NoticeBean bus_noticeBean){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initNotifyPotint();
			}
		});
	}
}
