/*
 * Title-bar fragment with a menu button, a title and a notification button that has an unread dot.
 * It loads no data of its own, so the network callbacks are empty. The dot is refreshed on every
 * resume and whenever a Bus_NoticeBean event arrives. For that reason the fragment stays
 * registered on the default EventBus from onCreate until onDestroy.
 */
package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.eui.ListActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

/**
 * 资讯的Fragment：标题栏(菜单、通知及未读点)
 */
public class InfoFragment extends BaseFragment {
	private View noticeView_point;//通知点

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here rather than in onResume lets notice events still reach the fragment
		// while it is paused; the unregister in onDestroy pairs with it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getFragmentView() {
		return View.inflate(context, R.layout.fragment_action, null);
	}

	@Override
	protected void initView() {
		fragmentView.findViewById(R.id.iv_left).setVisibility(View.GONE);
		fragmentView.findViewById(R.id.webview).setVisibility(View.GONE);

		//初始化菜单
		ImageView iv_menu = (ImageView) fragmentView.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts a bare Boolean true on the default bus; whatever subscribes to Boolean
				// events reacts to it, not this fragment.
				EventBus.getDefault().post(true);
			}
		});

		// 初始化标题
		TextView tv_title = (TextView) fragmentView.findViewById(R.id.tv_title_left);
		tv_title.setText("有粒糖·资讯");
		tv_title.setVisibility(View.VISIBLE);

		//初始化通知
		noticeView_point = fragmentView.findViewById(R.id.tv_notice);
		View noticeView = fragmentView.findViewById(R.id.iv_notice);
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ListActivity.class));
			}
		});
		noticeView.setVisibility(View.VISIBLE);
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
		initNotifyPotint();
		super.onResume();
	}

	/**
	 * 判断是否有环信未读消息或极光消息
	 */
	private void initNotifyPotint() {
		// Adds unread chat messages across all conversations to the counter stored for this member
		// under memId + "jpushNum", which defaults to 0. For example, 0 + 3 shows the dot and 0 +
		// 0 hides it.
		int sum = HXmsgCountUtil.getUnreadMessage()
				+ SharedPreferencesUtils.getInt(context, MyApplication.getInstance().getMemId() + "jpushNum", 0);
		// INVISIBLE rather than GONE keeps the dot's space, so the bar's layout stays the same
		// when the dot toggles.
		noticeView_point.setVisibility(sum == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(Bus_NoticeBean bus_noticeBean) {
		// A plain @Subscribe runs on the thread that posted the event, which may not be the main
		// thread, so the view update is sent to the UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initNotifyPotint();
			}
		});
	}
}
