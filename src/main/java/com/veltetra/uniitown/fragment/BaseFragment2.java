package com.veltetra.uniitown.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.TextWatcherAdapter;
import com.veltetra.uniitown.bean.RemoveOnlineBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.eui.ListActivity;
import com.veltetra.uniitown.widget.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 带顶部视图、标签栏、内容ViewPager和底部表情输入栏的BaseFragment.
 */
public abstract class BaseFragment2 extends BaseFragment {

	public List<String> mTitles;
	public List<BaseFragment> mFragmentList;
	public PtrClassicFrameLayout mPtrFrame;
	public ImageView mBg;
	public ScrollableLayout mScrollLayout;
	public RelativeLayout mTopContainer;
	public PagerSlidingTabStrip mSlidingTab;
	public ViewPager mContentViewpager;
	public View mTitleBar;
	public boolean noTab;
	public int mPosition;//当前ViewPager位置
	private View mTabLine;//指示条
	private View mRlEditText;//底部布局

	protected View noticeView,noticeView_point;//通知点
	protected EmojiconEditText mEditEmojicon;//表情包输入布局
	protected EmojiconTextView mTxtEmojicon;//表情包输入布局

	protected View emojicons;
	protected View mTopView;
	protected String content;//底部输入内容
	protected abstract List<String> initTabTitles();

	protected abstract List<BaseFragment> initFragmentList();

	protected abstract View initTopView();

	protected void removeOnline(String chanel) {
		String url = "http://api.server.example/app//portal/api/circle/chastuon/delete";
		request.post("", url, new RemoveOnlineBean(chanel, MyApplication
				.getInstance().getMemId()));
	}

	@Override
	protected View getFragmentView() {
		return View.inflate(context, R.layout.basefrag2_layout, null);
	}

	// 初始化控件
	@Override
	protected void initView() {
		assignViews();
		initTitleBar();
	}

	protected abstract void initTitleBar();

	@Override
	protected void init4ScrollableLayout() {
		addTopView();
		initTab();
		addContentViewPager();
	}

	private void addContentViewPager() {
		mFragmentList = initFragmentList();
		if (mFragmentList == null || mFragmentList.size() == 0) {
			return;
		}
		mContentViewpager.setOffscreenPageLimit(3);
		mContentViewpager.setAdapter(new ContentAdapter(getChildFragmentManager()));

		if (!noTab) {
			mSlidingTab.setViewPager(mContentViewpager);
			mTabLine.setVisibility(View.VISIBLE);
		}

		mScrollLayout.getHelper().setCurrentScrollableContainer(
				mFragmentList.get(0));
		mSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mScrollLayout.getHelper().setCurrentScrollableContainer(
						mFragmentList.get(position));
				mPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		setupPullToRefresh();
	}

	private void initTab() {
		mTitles = initTabTitles();
		if (mTitles == null || mTitles.size() == 0) {
			noTab = true;
			ViewGroup.LayoutParams params = mSlidingTab.getLayoutParams();
			params.height = 1;
			mSlidingTab.setLayoutParams(params);
		} else {
			noTab = false;
			mSlidingTab.setVisibility(View.VISIBLE);
		}
	}

	private void addTopView() {
		mTopView = initTopView();
		if (mTopView == null) {
			mTopContainer.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		} else {
			mTopContainer.removeAllViews();
			mTopContainer
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			mTopContainer.addView(mTopView);
		}
	}

	private void assignViews() {
		initEmoji();
		mBg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
		mTitleBar = fragmentView.findViewById(R.id.title_bar);
		mPtrFrame = (PtrClassicFrameLayout) fragmentView
				.findViewById(R.id.ptr_frame);
		mScrollLayout = (ScrollableLayout) fragmentView
				.findViewById(R.id.scroll_layout);
		mTopContainer = (RelativeLayout) fragmentView
				.findViewById(R.id.top_container);
		mSlidingTab = (PagerSlidingTabStrip) fragmentView
				.findViewById(R.id.tab);
		mSlidingTab.setVisibility(View.INVISIBLE);
		mSlidingTab.setTextSize(Dip2PxUtils.sp2px(context, 12f));
		mTabLine = fragmentView.findViewById(R.id.tab_line);
		mTabLine.setVisibility(View.INVISIBLE);
		mContentViewpager = (ViewPager) fragmentView
				.findViewById(R.id.vp_content);
		mRlEditText = fragmentView.findViewById(R.id.ll_bottom);
		noticeView_point = fragmentView
				.findViewById(R.id.tv_notice);
		noticeView = fragmentView
				.findViewById(R.id.iv_notice);
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,
                        ListActivity.class));
			}
		});
	}

	/**
	 * 表情初始化
	 * */
	protected void initEmoji()
	{
		emojicons=fragmentView.findViewById(R.id.emojicons);
		fragmentView.findViewById(R.id.rl_edittext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputUtils.hideInput(context, mEditEmojicon);//点击直接隐藏软键盘;
                if(emojicons.getVisibility()==View.GONE){
                    emojicons.setVisibility(View.VISIBLE);
                }else{
                    emojicons.setVisibility(View.GONE);
                }
			}
		});
		mEditEmojicon = (EmojiconEditText) fragmentView.findViewById(R.id.et);
		mTxtEmojicon = (EmojiconTextView) fragmentView.findViewById(R.id.txtEmojicon);
		mEditEmojicon.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTxtEmojicon.setText(s);
				content=s.toString();
			}
		});
		setEmojiconFragment(false);
	}



	public void setEditLayoutVisibilty(int visibilty) {
		mRlEditText.setVisibility(visibilty);
	}

	public View getEditLayout() {
		return mRlEditText;
	}

	public View getTopView() {
		return mTopView;
	}

	public PtrClassicFrameLayout getPtrFrame() {
		return mPtrFrame;
	}

	// 初始化下拉刷新
	private void setupPullToRefresh() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return mScrollLayout.canPtr();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (mFragmentList != null && mFragmentList.size() > 0) {
					mFragmentList.get(mContentViewpager.getCurrentItem())
							.onRefreshing();
				}
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}
	class ContentAdapter extends FragmentStatePagerAdapter {
		public ContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}
	}
	/**
	 * Displays Android official emoji if useSystemDefault is true.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getChildFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}

	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mEditEmojicon);
	}
	public void  hideEmoji(){
		emojicons.setVisibility(View.GONE);
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (context.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(context
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
