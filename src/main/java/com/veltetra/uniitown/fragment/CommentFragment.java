/*
 * Shows the comments on one post in two tabs, newest and hottest, and lets the user send a new
 * comment. Each tab is a CommentDetailFragment that gets the post id and its own list URL. The id,
 * title and background image read in onAttach feed both the tab arguments and the title bar.
 * Sending posts the trimmed input under COMMENTFRAGMENT_SENDCOMMENT. onSuccess routes that tag to
 * handleResult, which on success clears the input and refreshes the tab on screen.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title：评论页面
 */
public class CommentFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Tag sent with the save request and matched in onSuccess, so only the reply to a sent comment
     * reaches handleResult.
     */
    private static final String COMMENTFRAGMENT_SENDCOMMENT = "commentfragment_sendcomment";
    private String id;//帖子id
    /**
     * The default holds only when there is no arguments bundle at all; a bundle without "title"
     * makes getString return null and overwrite it.
     */
    private String title = "评论";//最近热度右边的Title
    private String img;//背景图

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments, id and img stay null, and the tabs and the send request get a null
        // post id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString("id");
            title = arguments.getString("title");
            img = arguments.getString("img");
        }
    }

    @Override
    protected List<BaseFragment> initFragmentList() {
        // List order must match initTabTitles: index 0 is the newest list, index 1 the hottest.
        List<BaseFragment> list = new ArrayList<BaseFragment>();

        Bundle b1 = new Bundle();
        b1.putString("id", id);
        b1.putString("url", "http://api.sample-host.example/app//portal/api/circle/postcomment/list");
        CommentDetailFragment cdf1 = new CommentDetailFragment();
        cdf1.setArguments(b1);

        CommentDetailFragment cdf2 = new CommentDetailFragment();
        Bundle b2 = new Bundle();
        b2.putString("id", id);
        b2.putString("url", "http://api.sample-host.example/app//portal/api/circle/postcomment/hot");
        cdf2.setArguments(b2);

        list.add(cdf1);
        list.add(cdf2);
        return list;
    }

    @Override
    protected List<String> initTabTitles() {
        // Titles pair with initFragmentList by index, so reordering one requires reordering the
        // other.
        String[] strings = new String[]{"最新", "最热"};
        return Arrays.asList(strings);
    }

    @Override
    protected View initTopView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        //0.初始化自己的view
        fragmentView.findViewById(R.id.iv_input).setVisibility(View.GONE);
        //1.设置背景图片
        ImageView iv_bg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
        BitmapHelper.getBitmapUtils().display(iv_bg, img);
        //2.设置返回按钮
        fragmentView.findViewById(R.id.iv_left).setOnClickListener(this);
        //3.设置title
        TextView tv_title_des = (TextView) fragmentView.findViewById(R.id.tv_title_des);
        tv_title_des.setText("评论：");
        tv_title_des.setVisibility(View.VISIBLE);
        TextView textView = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
        //初始化显示我的
        initMyView();
    }

    private void initMyView() {
        fragmentView.findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void initNetAndData() {
        init4ScrollableLayout();
    }

    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case COMMENTFRAGMENT_SENDCOMMENT:
                handleResult(result.result);
                break;
        }
    }

    /**
     * Only status 1 counts as success; any other status shows the network failure toast, while
     * malformed JSON or a missing "status" only prints the stack trace and shows no toast.
     */
    private void handleResult(String result) {
        try {
            JSONObject j = new JSONObject(result);
            int status = j.getInt("status");
            if (status == 1) {
                ToastUtils.showToast("发布成功");
                mEditEmojicon.setText("");
                //刷新数据
                if (mFragmentList != null && mFragmentList.size() > 0) {
                    // Only the tab currently shown is refreshed; if the pager is on item 1, the
                    // hottest list reloads and the newest list keeps its old data.
                    BaseFragment baseFragment = mFragmentList.get(mContentViewpager.getCurrentItem());
                    baseFragment.onRefreshing();
                }
            } else {
                ToastUtils.showToast("发布失败,请检查您的网络是否正常开启");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected void onError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // The emoji panel and the keyboard are closed before the request so the lists are
                // visible when the result arrives.
                hideEmoji();
                //关闭键盘
                InputUtils.hideInput(context, mEditEmojicon);
                sendComment();
                break;
            case R.id.iv_left:
                // The back button finishes the whole host activity, not just this fragment.
                context.finish();
                break;
        }
    }

    /**
     * 发布评论
     */
    private void sendComment() {
        // content is trimmed in place, so whitespace-only input becomes empty and is rejected, and
        // the trimmed text is what gets sent.
        if (content != null) {
            content = content.trim();
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("评论内容不能为空");
        } else {
            // The shared requestbean is overwritten on every send, so each request carries only
            // the current text, post id and member id.
            requestbean.content = content;
            requestbean.postId = id;
            requestbean.memId = MyApplication.getInstance().getMemId();
            request.post(COMMENTFRAGMENT_SENDCOMMENT, "http://api.sample-host.example/app//portal/api/circle/postcomment/save", requestbean);
        }
    }
}
