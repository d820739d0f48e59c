/*
 * Hosts one circle-category fragment, chosen by the "type" extra, and hands it the "type" and "id"
 * extras. If the factory has no fragment for that type, a toast appears and the activity finishes.
 * The activity also receives the emoji picker's click and backspace callbacks and passes them on
 * to the hosted BaseFragment2. Its network callbacks do nothing.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.factory.CircleCategoryFactory;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.view.ShareViewBottom;
import com.veltetra.uniitown.widget.DialogView_Bottom;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 正文分类表情
 */
public class CircleCategoryContentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private String type;
	private FragmentManager supportFragmentManager;
	private BaseFragment2 fragment;
	private String id;

	private ShareViewBottom shareView;//分享
	private DialogView_Bottom dialogView_bottom;//输入还是分享的弹出

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_category_content);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");
		supportFragmentManager = getSupportFragmentManager();
		// A null result means the type is unknown and sends control to the else branch.
		fragment = CircleCategoryFactory.getFragment(type);
		if (fragment != null) {
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("type", type);
			// Arguments are set before the transaction, which puts the fragment into fl_container
			// under the tag "category_content".
			fragment.setArguments(bundle);
			//替换
			supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment, "category_content").commit();
		} else {
			ToastUtils.showToast("暂无该类型的圈子:" + type);
			finish();
		}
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
	public void onEmojiconBackspaceClicked(View v) {
		// fragment stays null when the type was unknown, and emoji events are then dropped.
		if (fragment != null) {
			fragment.onEmojiconBackspaceClicked(v);
		}

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if (fragment != null) {
			fragment.onEmojiconClicked(emojicon);
		}

	}
}
