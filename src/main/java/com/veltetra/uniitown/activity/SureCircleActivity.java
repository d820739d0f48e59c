/*
 * Confirmation step for creating a circle. It reads the circle type name, id and image extras from
 * the launching intent and shows a description that matches the type. On confirm it forwards the
 * same three extras to LeiCircleActivity. When that screen returns RESULT_OK, this one reports
 * RESULT_OK to its own caller and closes, so the creation chain unwinds together. The back arrow
 * finishes without setting a result.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;

/**
 * 创建圈子确认界面
 */
public class SureCircleActivity extends BaseActivity {

	/**
	 * Both are passed through unchanged to the next screen, and each defaults to 0 when the
	 * launching intent lacks it.
	 */
	private int id,imgs;
	private TextView quanzi,quanziinfo;
	private Button sure_create;
	private String name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_create);
		ImageView iv_left = (ImageView)findViewById(R.id.iv_left);
		LinearLayout title=(LinearLayout) findViewById(R.id.root);
		// The title bar is made fully transparent so the layout background shows through, which
		// suits the white back icon set next.
		title.setBackgroundColor(Color.parseColor("#00000000"));
		((ImageView) findViewById(R.id.iv_left)).setImageResource(R.drawable.img_back_white);
		TextView lefttitle = (TextView) findViewById(R.id.tv_title_left);
		lefttitle.setVisibility(View.VISIBLE);
		lefttitle.setText("创建新圈子");
		findViewById(R.id.line).setVisibility(View.INVISIBLE);
		quanzi = (TextView) findViewById(R.id.quanzi);
		quanziinfo = (TextView) findViewById(R.id.quanziinfo);
		sure_create = (Button) findViewById(R.id.sure_create);
		// This must be read before init, which compares it against the supported type names.
		name=getIntent().getStringExtra("title");
		id = getIntent().getIntExtra("id", 0);
		imgs=getIntent().getIntExtra("imags", 0);
		init(name);
		
		sure_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SureCircleActivity.this, LeiCircleActivity.class);
				intent.putExtra("title", name);
				intent.putExtra("id", id);
				intent.putExtra("imags", imgs);
				// Request code 10 is the only request this screen starts, so onActivityResult
				// checks just the result code.
				startActivityForResult(intent,10);
			}
		});

		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Maps the type name to a headline and a rule line saying that only that content type may be
	 * posted. A name outside the nine handled ones leaves both text views as the layout defines
	 * them.
	 */
	private void init(String title){
		if(title.equals("文字")){
			quanzi.setText("你将创建的是纯文字的圈子");
			quanziinfo.setText("在该圈子里只允许发文字，圈子一旦创");
		}else if(title.equals("图文")){
			quanzi.setText("你将创建的是图文的圈子");
			quanziinfo.setText("在该圈子里只允许发图文，圈子一旦创");
		}else if(title.equals("语音")){
			quanzi.setText("你将创建的是语音的圈子");
			quanziinfo.setText("在该圈子里只允许发语音，圈子一旦创");
		}else if(title.equals("视频")){
			quanzi.setText("你将创建的是视频的圈子");
			quanziinfo.setText("在该圈子里只允许发视频，圈子一旦创");
		}else if(title.equals("打卡")){
			quanzi.setText("你将创建的是打卡的圈子");
			quanziinfo.setText("在该圈子里只允许打卡，圈子一旦创");
		}else if(title.equals("游戏")){
			quanzi.setText("你将创建的是游戏的圈子");
			quanziinfo.setText("在该圈子里只允许发游戏，圈子一旦创");
		}else if(title.equals("音乐")){
			quanzi.setText("你将创建的是音乐的圈子");
			quanziinfo.setText("在该圈子里只允许发音乐，圈子一旦创");
		}else if(title.equals("电影")){
			quanzi.setText("你将创建的是电影的圈子");
			quanziinfo.setText("在该圈子里只允许发电影，圈子一旦创");
		}else if(title.equals("投票")){
			quanzi.setText("你将创建的是投票的圈子");
			quanziinfo.setText("在该圈子里只允许发投票，圈子一旦创");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of the next screen, keeps this
		// confirmation open.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * These are callbacks required by BaseActivity, and this screen leaves them empty.
	 */
	@Override
	public void onSuccess(Result result) {
		
	}

	@Override
	public void onFailed() {
		
	}

	@Override
	public void onError() {
		
	}
}
