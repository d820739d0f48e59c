/*
 * Recharge screen that only sets up its title bar: a back arrow that finishes the activity and a
 * help icon that shows a toast. Its network callbacks have empty bodies.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.ToastUtils;

/**
 * 充值界面
 */
public class MyPurseRechargeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backbutton, iv_help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purse_recharge);
		initTitle();
	}

	private void initTitle() {
		backbutton = (ImageView) findViewById(R.id.iv_left);
		backbutton.setOnClickListener(this);
		TextView titlename = (TextView) findViewById(R.id.tv_title_left);
		titlename.setVisibility(View.VISIBLE);
		titlename.setText("充值");
		// The right-hand title icon is made visible here and serves as the help button.
		iv_help = (ImageView) findViewById(R.id.iv_right);
		iv_help.setVisibility(View.VISIBLE);
		iv_help.setOnClickListener(this);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			ToastUtils.showToast("This is help");
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

}
