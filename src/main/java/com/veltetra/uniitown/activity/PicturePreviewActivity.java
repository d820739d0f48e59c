/*
 * Shows a two-page tab picker for choosing an image. ContentAdapter backs the ViewPager with a
 * local-image fragment and a gallery fragment, and the tab strip is bound to that pager. onCreate
 * must bind the views before initView runs, because initView uses mVpContent and mTab. The crop
 * flag and aspect ratio from the launching intent are passed on to the local fragment as its
 * arguments.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.fragment.LocalImgFragment;
import com.veltetra.uniitown.fragment.TangGalleryFragment;
import com.veltetra.uniitown.widget.PagerSlidingTabStrip;

public class PicturePreviewActivity extends FragmentActivity implements View.OnClickListener {

	private PagerSlidingTabStrip mTab;
	private ViewPager mVpContent;
	/**
	 * The number of titles sets the page count in ContentAdapter, and each title is the label of
	 * the tab at the same index.
	 */
	private String[] mTitles = {"本地", "有粒糖糖库"};
	private LocalImgFragment mLocalFrag;
	private TangGalleryFragment mTangKuFrag;

	public static final int IMG_GET = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_picture_preview);
		assignViews();
		iniTitle();
		initView();
	}

	private void initView() {
		// 把booleanExtra取出来，传给本地图片fragment
		boolean iscrop = getIntent().getBooleanExtra("iscrop", false);
		// When the caller sends no aspect values, the defaults of 2 and 1 give a 2:1 crop ratio.
		int aspectX = getIntent().getIntExtra("aspectX", 2);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		mLocalFrag = new LocalImgFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("iscrop", iscrop);
		bundle.putInt("aspectX", aspectX);
		bundle.putInt("aspectY", aspectY);
		mLocalFrag.setArguments(bundle);

		mTangKuFrag = new TangGalleryFragment();
		mVpContent.setAdapter(new ContentAdapter(getSupportFragmentManager()));
		// The pager must have its adapter before the strip is bound, because the strip reads the
		// page count and titles from it.
		mTab.setViewPager(mVpContent);
	}

	private void iniTitle() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_left)).setText("选择图片");
		findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
	}

	private void assignViews() {
		mVpContent = (ViewPager) findViewById(R.id.vp_content);
		mTab = (PagerSlidingTabStrip) findViewById(R.id.tab);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class ContentAdapter extends FragmentStatePagerAdapter {

		public ContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the two fragments built in initView instead of new ones, so index 0 is the
			// local fragment and every other index is the gallery fragment.
			return i == 0 ? mLocalFrag : mTangKuFrag;
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

	}
}
