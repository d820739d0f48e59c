/*
 * Shows one vote-circle channel as a header image, a title bar and a set of post-list pages, one
 * page per tag the server returns. initNetAndData reads the channel id from the arguments and
 * posts the channel request. onSuccess parses the reply, stores the tag list, ad image and name,
 * calls init4ScrollableLayout, then hands the same result to the first page. The page and
 * tab-title builders read mTagList, which only onSuccess sets, so they depend on it having run
 * first. Clicks open vote creation or channel properties, or close the activity, and a result code
 * of 1 from a started activity refreshes the visible page.
 */
package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CirclePropertyActivity;
import com.veltetra.uniitown.activity.CreateVoteActivity;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.TextCircleRequestBean;
import com.veltetra.uniitown.bean.VoteCircleBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteCircleFragment extends BaseFragment2 implements View.OnClickListener {
    public TextView mTvOnlines;
    public TextView mTitle;
    /**
     * Channel id from the "id" argument, passed to every page, to both started activities and to
     * removeOnline on destroy.
     */
    private String mChanelId;
    /**
     * Tag codes from the server, of which 0 to 4 are handled; null until onSuccess sets it.
     */
    private List<Integer> mTagList;
    /**
     * Ad image URL, set only when the channel's adMarks is 1; otherwise it stays null and no top
     * view is built.
     */
    private String mAdImg;
    private String mName;

    /**
     * Builds one VoteCircleContentFragment per tag and picks its list endpoint by tag: 0 and 1
     * both use listpost, 2 todaypost, 3 weekpost and 4 monthpost. Any other tag leaves fragment
     * null and is skipped, so the list can be shorter than mTagList. For tags [1, 3] this gives
     * two pages whose "position" arguments are 1 and 3, the tag itself rather than the page index.
     */
    @Override
    protected List<BaseFragment> initFragmentList() {
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            int tag = mTagList.get(i);
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            switch (tag) {
                case 0:
                    fragment = new VoteCircleContentFragment();
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/listpost");
                    break;
                case 1:
                    fragment = new VoteCircleContentFragment();
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/listpost");
                    break;
                case 2:
                    fragment = new VoteCircleContentFragment();
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/todaypost");
                    break;
                case 3:
                    fragment = new VoteCircleContentFragment();
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/weekpost");
                    break;
                case 4:
                    fragment = new VoteCircleContentFragment();
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/monthpost");
                    break;
            }
            if (fragment != null) {
                bundle.putInt("position", tag);
                // noTab is not set in this class; its current value is passed to each page as it
                // is.
                bundle.putBoolean("no_tab", noTab);
                bundle.putString("id", mChanelId);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
        }
        return fragmentList;
    }

    /**
     * Passes the channel id to removeOnline after the base teardown; mChanelId is still null if
     * initNetAndData found no arguments.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeOnline(mChanelId);
    }

    /**
     * Maps tags to tab labels in page order: 1 is Latest, 2 Hottest today, 3 Hottest this week and
     * 4 Hottest this month. A tag of 0 anywhere returns null at once and drops titles already
     * added, so [1, 0] gives null while [1, 2] gives two titles. Unknown tags add nothing.
     */
    @Override
    protected List<String> initTabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            int tag = mTagList.get(i);
            switch (tag) {
                case 0:
                    //标签0时不显示标签页
                    return null;
                case 1:
                    titles.add("最新");
                    break;
                case 2:
                    titles.add("今日最热");
                    break;
                case 3:
                    titles.add("本周最热");
                    break;
                case 4:
                    titles.add("本月最热");
                    break;
            }
        }
        return titles;
    }

    /**
     * Returns null when there is no ad image. Otherwise it returns an image view loaded from
     * mAdImg whose height is half the screen width, so a 1080 px wide screen gives 540 px.
     */
    @Override
    protected View initTopView() {
        ImageView topView = null;
        if (mAdImg != null) {
            topView = new ImageView(context);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(topView, mAdImg);
            topView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(context) / 2));
        }
        return topView;
    }

    /**
     * Binds the shared title bar: the left icon and the right area both use this fragment as their
     * click listener, the left title shows a fixed label, and the right text view is made visible
     * and kept in the public mTvOnlines field.
     */
    @Override
    protected void initTitleBar() {
        mTitle = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        fragmentView.findViewById(R.id.iv_left).setOnClickListener(this);
        mTitle.setText("标题");
        mTitle.setVisibility(View.VISIBLE);
        mTvOnlines = (TextView) fragmentView.findViewById(R.id.tv_right);
        mTvOnlines.setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.rl_right).setOnClickListener(this);
    }

    @Override
    protected void initNetAndData() {
        Bundle arguments = getArguments();
        // Without arguments it shows an error toast and returns, so no request is sent and
        // mChanelId stays null.
        if (arguments == null) {
            ToastUtils.showToast("错误");
            return;
        }
        String id = arguments.getString("id");
        mChanelId = id;
        fragmentView.findViewById(R.id.rl_vote).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.rl_vote).setOnClickListener(this);
        // The edit bar is hidden; new posts on this screen go through the vote entry instead.
        setEditLayoutVisibilty(View.GONE);
        // The request is tagged "TextCircle" and carries the member id held by MyApplication
        // together with the channel id.
        request.post("TextCircle", "http://api.community.example/app//portal/api/circle/channelpostinfo/listpost", new TextCircleRequestBean(MyApplication.getInstance().getMemId(), id, 5, "7", 1));
    }

    /**
     * Only status 1 counts as success; any other status shows a request-failed toast and builds no
     * pages.
     */
    @Override
    protected void onSuccess(Result result) {
        VoteCircleBean voteCircleBean = Json_U.fromJson(result.result, VoteCircleBean.class);
        if (voteCircleBean.getStatus() == 1) {
            // Must be set before init4ScrollableLayout runs, because the page and tab builders
            // read it.
            mTagList = voteCircleBean.getData().getTagList();
            //广告图片
            if (voteCircleBean.getData().getChannelInfor().getAdMarks() == 1) {
                mAdImg = voteCircleBean.getData().getChannelInfor().adImg;
            }
            // The channel image goes into mBg whatever the value of adMarks.
            BitmapHelper.getBitmapUtils().display(mBg, voteCircleBean.getData().getChannelInfor().getImg());
            mName = voteCircleBean.getData().getChannelInfor().name;
            init4ScrollableLayout();
            //选取初始位置的fragment，给它传递result
            ((VoteCircleContentFragment) mFragmentList.get(0)).ContentParse(result);
        } else {
            ToastUtils.showToast("请求失败");
        }
    }


    /**
     * The failure and error paths only end the pull-to-refresh state; no pages are built.
     */
    @Override
    protected void onFailed() {
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        mPtrFrame.refreshComplete();
    }

    /**
     * rl_vote opens CreateVoteActivity with request code 2 and the channel id and name. iv_left
     * hides the keyboard and finishes the host activity. rl_right opens CirclePropertyActivity
     * with the channel id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_vote:
                Intent intent = new Intent(context, CreateVoteActivity.class);
                intent.putExtra("id", mChanelId);
                intent.putExtra("name", mName);
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_left:
                hideSoftKeyboard();
                getActivity().finish();
                break;
            case R.id.rl_right:
                Intent intent1 = new Intent(context, CirclePropertyActivity.class);
                intent1.putExtra("id", mChanelId);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The request code is not checked, so a result code of 1 from any activity started here
     * refreshes the page the view pager currently shows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            mFragmentList.get(mContentViewpager.getCurrentItem()).onRefreshing();
        }
    }
}
