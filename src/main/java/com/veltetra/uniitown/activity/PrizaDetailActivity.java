/*
 * Shows the details of one prize. onCreate reads the id, name, time and level from the intent,
 * fills the header at once, and posts a detail request whose reply arrives in onSuccess under the
 * PRIZE tag. onSuccess parses that JSON, fills in the image, price and name, and stores the detail
 * id. A later click on the "next" row appends that id to a page address opened in H5ShowActivity.
 * Only the prize values "name1" and "name2" send a request, each to its own endpoint; any other
 * value leaves the header empty and the row without a click handler.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.PrizeDtailBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.ToastUtils;
import com.google.gson.Gson;

public class PrizaDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvphone;
	private TextView tvschool;
	private PrizeDtailBean prizeDtailBean;
	private PrizeDtailBean.DataBean data;
	/**
	 * Serves both as the intent extra key that picks the endpoint and as the request tag that
	 * onSuccess matches.
	 */
	private static final String PRIZE = "prize";
	private ImageView ivuserhead;
	private TextView username;
	private String id = null;
	private String name = null;
	private String level = null;
	private String time = null;
	private TextView datai_name;
	private TextView datai_time;
	private RelativeLayout rl_prize_next;
	/**
	 * Set only by a successful detail reply and read by the row click to build the page address.
	 */
	private String detailId;
	private String str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_detail);
		tvphone = (TextView) findViewById(R.id.tv_phone);
		tvschool = (TextView) findViewById(R.id.tv_school);
		username = (TextView) findViewById(R.id.user_name);
		ivuserhead = (ImageView) findViewById(R.id.iv_user_head);
		datai_name = (TextView) findViewById(R.id.datai_name);
		datai_time = (TextView) findViewById(R.id.datai_creat_time);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
		rl_prize_next = (RelativeLayout) findViewById(R.id.rl_prize_next);
		tv_title.setVisibility(View.VISIBLE);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		Intent intent = getIntent();
		String prize = intent.getStringExtra(PRIZE);
		if ("name1".equals(prize)) {
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			time = intent.getStringExtra("time");
			level =  intent.getStringExtra("level");
			// A missing level extra shows as "null" before the suffix, because string
			// concatenation turns null into "null".
			username.setText(level + "等奖");
			tv_title.setText(name);
			datai_name.setText(name);
			datai_time.setText(time);
			rl_prize_next.setOnClickListener(this);
			// The id goes into the base class's shared request body before the post, so the server
			// can tell which prize is meant.
			requestBean.id = id;
			request.post(PRIZE, "http://api.campus.example/campus//portal/api/my/phasesdrawaward/findsetingdetail", requestBean);
		}

		if ("name2".equals(prize)) {
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			time = intent.getStringExtra("time");
			level = intent.getStringExtra("level");
			username.setText(level + "等奖");
			tv_title.setText(name);
			datai_name.setText(name);
			datai_time.setText(time);
			rl_prize_next.setOnClickListener(this);
			requestBean.id = id;
			request.post(PRIZE, "http://api.campus.example/campus//portal/api/my/phasesdrawaward/findsetingdetail2", requestBean);
		}
	}
	@Override
	public void onSuccess(Result result) {
		switch (result.tag) {
			case PRIZE:
				Gson gson = new Gson();
				prizeDtailBean = gson.fromJson(result.result, PrizeDtailBean.class);
				// A status of 1 means success; any other status shows a failure toast and changes
				// no views. A null data body also leaves the views unchanged.
				if (prizeDtailBean.getStatus() == 1) {
					data = prizeDtailBean.getData();
					if(data != null) {
						detailId = data.getId();
						BitmapHelper.getBitmapUtils().display(ivuserhead, data.getImgUrl());
						// Appending an empty string turns the price into text before setText.
						tvphone.setText(data.getPrice() + "");
						tvschool.setText(data.getName());
					}
				} else {
					ToastUtils.showToast("请求失败");
				}
				break;
		}
	}
	@Override
	public void onFailed() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onClick(View v) {
		// The "next" row opens the detail page for detailId, and the back icon closes the screen.
		switch (v.getId()) {
			case R.id.rl_prize_next:
				Intent intent = new Intent();
				intent.setClass(this,H5ShowActivity.class);
				intent.putExtra("url", "http://api.campus.example/campus//portal/api/my/phasesdrawaward/finddrawaward/" + detailId);
				startActivity(intent);
				break;
			case R.id.iv_left:
				finish();
				break;
		}
	}
}
