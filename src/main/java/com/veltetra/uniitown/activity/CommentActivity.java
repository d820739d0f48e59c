/*
 * Hosts a CommentFragment in the container of activity_circle_category_content and hands it the
 * id, title and img extras unchanged. The activity implements the emoji grid and backspace
 * listeners and forwards each event to that fragment. The fragment must therefore exist, which
 * happens in onCreate, before any emoji is tapped. The network callbacks stay empty because this
 * activity issues no requests of its own.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.fragment.CommentFragment;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 帖子评论页：承载CommentFragment，参数id(帖子id)、title、img
 */
public class CommentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private CommentFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_category_content);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // A missing extra is stored as null, so the fragment sees the same null it would get from
        // the Intent.
        bundle.putString("id", intent.getStringExtra("id"));
        bundle.putString("title", intent.getStringExtra("title"));
        bundle.putString("img", intent.getStringExtra("img"));
        fragment = new CommentFragment();
        fragment.setArguments(bundle);
        //CommentDetailFragment按此tag找到父页面
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "category_content").commit();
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
        // Relies on fragment being set in onCreate; a call before that would throw
        // NullPointerException.
        fragment.onEmojiconBackspaceClicked(v);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        fragment.onEmojiconClicked(emojicon);
    }
}
