/*
 * Shows a two-tab pager of the member's own items, with the kind chosen by the "type" intent
 * extra: 1, 2 or anything else. initView runs its steps in a fixed order. initTitle reads type
 * before initTabs labels the tabs and initFragmentList passes type to the fragments, and findView
 * must come before initListener binds the views. Tab clicks and page swipes both go through
 * setTabSelected, so the highlighted tab follows the pager. The pager's pages are the two
 * fragments in fragmentList, served by MyFragmentAdapter.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.fragment.MyuniiInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class MyuniiInfoActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewpager;
    private TextView tab1;
    private TextView tab2;
    private boolean isMyinfo;
    private List<MyuniiInfoFragment> fragmentList;
    private ImageView backbutton;
    /**
     * Set in initTitle from the "type" intent extra, which defaults to 1; it is still 0 until
     * initTitle runs.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myunii_info);
        initView();
    }

    private void initView() {
        initTitle();
        findView();
        initTabs(type);
        initListener();
        initFragmentList();
        initViewPager();
    }

    /**
     * Only 1, 2 and 3 relabel the tabs. For example, type 4 gets the third title in initTitle but
     * keeps the tab text from the layout.
     */
    private void initTabs(int type) {

        switch (type){

            case 1:
                tab1.setText("我创建的");
                tab2.setText("我关注的");
                break;

            case 2:
                tab1.setText("我发布的");
                tab2.setText("我评论的");
                break;

            case 3:
                tab1.setText("进行中");
                tab2.setText("已结束");
                break;

            default:
                break;
        }
    }

    private void initViewPager() {
        viewpager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step when the user swipes instead of tapping a tab.
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        backbutton.setOnClickListener(this);
        // Highlights the first tab at start, matching the pager's initial page 0.
        setTabSelected(0);
    }

    /**
     * Position 0 gives tab1 the main colour and tab2 black, and position 1 swaps them. Any other
     * position leaves both colours as they are.
     */
    private void setTabSelected(int position) {
        switch (position){

            case 0:
                tab1.setTextColor(getResources().getColor(R.color.maincolor));
                tab2.setTextColor(getResources().getColor(R.color.black));
                break;

            case 1:
                tab2.setTextColor(getResources().getColor(R.color.maincolor));
                tab1.setTextColor(getResources().getColor(R.color.black));
                break;

            default:
                break;
        }
    }

    private void findView() {
        backbutton = (ImageView) findViewById(R.id.iv_left);
        tab1 = (TextView) findViewById(R.id.tab1_myunii_info);
        tab2 = (TextView) findViewById(R.id.tab2_myunii_info);
        viewpager = (ViewPager) findViewById(R.id.vp_myunii_info);
    }

    private void initTitle() {
        TextView tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_left.setVisibility(View.VISIBLE);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1){
            tv_title_left.setText("我的圈子");
        }else if(type ==2){
            tv_title_left.setText("我的帖子");
        }else {
            tv_title_left.setText("我的活动");
        }
    }

    /**
     * Both fragments get the same type and differ only in tabnum 1 or 2, which follows the tab
     * order in fragmentList.
     */
    private void initFragmentList() {
        //1:圈子，2：帖子，其他：活动
        MyuniiInfoFragment fragment01 = new MyuniiInfoFragment();
        Bundle bundle01 = new Bundle();
        bundle01.putInt("type",type);
        bundle01.putInt("tabnum",1);
        fragment01.setArguments(bundle01);

        MyuniiInfoFragment fragment02 = new MyuniiInfoFragment();
        Bundle bundle02 = new Bundle();
        bundle02.putInt("type",type);
        bundle02.putInt("tabnum",2);
        fragment02.setArguments(bundle02);

        fragmentList = new ArrayList<>();
        fragmentList.add(fragment01);
        fragmentList.add(fragment02);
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
        // For the back arrow positionselect stays 0, so the code still selects the first tab and
        // page while the activity finishes.
        int positionselect = 0;
        switch (v.getId()){

            case R.id.tab1_myunii_info:
                positionselect = 0;
                break;

            case R.id.tab2_myunii_info:
                positionselect = 1;
                break;

            case R.id.iv_left:
                finish();

                break;
        }
        setTabSelected(positionselect);
        // Scrolls with animation; onPageSelected then calls setTabSelected again with the same
        // position.
        viewpager.setCurrentItem(positionselect,true);
    }

    /**
     * Pages come straight from fragmentList, so getCount is always 2. Whenever the pager asks for
     * a page, getItem hands back the same fragment instances.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
