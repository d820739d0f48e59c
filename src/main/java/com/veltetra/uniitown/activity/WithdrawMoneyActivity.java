/*
 * Withdrawal screen whose buttons start QQ or WeChat login through a shared ShareMethodUtils,
 * passing handlerforbind to receive the outcome. The handler matches message codes 11 and 12,
 * casts msg.obj to SSO_UserBean and shows the user data in toasts. Bind-now calls the WeChat login
 * with true and next-step calls the QQ login with true, while leaving by the back icon or the back
 * key calls both with false.
 */
package com.veltetra.uniitown.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SSO_UserBean;
import com.veltetra.uniitown.utils.ShareMethodUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.pay.wx.WeChatPayUtil;

public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_bind_immediately;
	private TextView tv_changeBind;
	private TextView tv_withdraw_all;
	private TextView tv_current_account;
	private TextView tv_withdraw_sum;
	private TextView tv_nextstep;
	// 返回按钮
	private ImageView backbutton;
	public WeChatPayUtil wechatutil;
	/**
	 * Message codes that handlerforbind switches on to tell a QQ result from a WeChat result.
	 */
	public static final int QQLogin_success =11;
	public static final int WeChatLogin_success =12;
	/**
	 * One instance is used by every click path and by back handling.
	 */
	public ShareMethodUtils utils = new ShareMethodUtils();
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_money);
		initView();
	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onError() {

	}

	private void initView() {
		initTitle();
		tv_bind_immediately = (TextView) findViewById(R.id.tv_bind_immediately);//去绑定
		tv_bind_immediately.setTextColor(Color.parseColor("#ffffff"));
		tv_bind_immediately.setOnClickListener(this);
		tv_changeBind = (TextView) findViewById(R.id.tv_changeBind);//更改绑定
		tv_changeBind.setTextColor(getResources().getColor(R.color.holo_blue_bright));
		tv_changeBind.setOnClickListener(this);
		tv_withdraw_sum = (TextView) findViewById(R.id.tv_withdraw_sum);//提现金额
		tv_current_account = (TextView)findViewById(R.id.tv_current_account);//可提现金额
		tv_current_account.setTextColor(Color.parseColor("#FFCACACA"));
		tv_withdraw_all = (TextView)findViewById(R.id.tv_withdraw_all);//提现全部的积分
		tv_withdraw_all.setTextColor(getResources().getColor(R.color.holo_blue_bright));
		tv_withdraw_all.setOnClickListener(this);
		//提现
		tv_nextstep = (TextView)findViewById(R.id.tv_nextstep);
		tv_nextstep.setTextColor(Color.parseColor("#ffffff"));
		tv_nextstep.setOnClickListener(this);
	}
	
	private void initTitle() {
		// 返回键
		backbutton = (ImageView) findViewById(R.id.iv_left);
		backbutton.setOnClickListener(this);
		// 标题
		TextView titlename = (TextView) findViewById(R.id.tv_title_left);
		titlename.setVisibility(View.VISIBLE);
		titlename.setText("提现");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Leaving by the back key calls both login helpers with false, as the back icon does in
		// onClick.
		utils.login_qq(handlerforbind,false);
		utils.login_weixin(handlerforbind,false);
	}
	private Handler handlerforbind = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only codes 11 and 12 are handled; for these msg.obj must be an SSO_UserBean or the
			// cast fails, and other codes are ignored.
			switch (msg.what) {
				// QQ登录成功之后
				case QQLogin_success:
					ToastUtils.showToast("QQ login success");
					SSO_UserBean qq_userBean = (SSO_UserBean) msg.obj;
					ToastUtils.showToast(qq_userBean.toString());
					break;
				case WeChatLogin_success:
					ToastUtils.showToast("Weixin login success");
					SSO_UserBean wx_userBean = (SSO_UserBean)msg.obj;
					ToastUtils.showToast(wx_userBean.toString());
					break;
					default:
						break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_bind_immediately:
			goBind();
			break;
		case R.id.tv_nextstep:  //提现
			// The next-step button runs the QQ login with true.
			LoginQQ();
			break;
		case R.id.iv_left:
			utils.login_qq(handlerforbind,false);
			utils.login_weixin(handlerforbind, false);
			// Both helpers are called with false before the screen closes.
			finish();
			break;
		}
	}

	/**
	 * qq登陆
	 */
	private void LoginQQ() {
		utils.login_qq(handlerforbind,true);
	}

	/**
	 * 绑定微信
	 */
	private void goBind() {
		// Binding runs the WeChat login with true; its result comes back through handlerforbind as
		// code 12.
		utils.login_weixin(handlerforbind, true);
	}
}
