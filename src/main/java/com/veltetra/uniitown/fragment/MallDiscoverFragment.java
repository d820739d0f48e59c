/*
 * Shows a two-tab discover screen: two clickable headers, each with an underline indicator, above
 * a swipeable pager holding two DiscoverListFragment pages. initView binds the views, wires the
 * header clicks, builds the page list and then attaches the pager adapter. Header taps and pager
 * swipes both end in setTabSelected, so the visible underline follows the current page. Tab index,
 * pager position and list index all mean the same page: 0 for the first header, 1 for the second.
 */
package com.veltetra.uniitown.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.widget.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class MallDiscoverFragment extends BaseFragment implements View.OnClickListener{


    @Bind(R.id.underline_recommend)
    View underlineRecommend;
    @Bind(R.id.recommend_linear)
    LinearLayout recommendLinear;
    @Bind(R.id.underline_dynamic)
    View underlineDynamic;
    @Bind(R.id.dynamic_linear)
    LinearLayout dynamicLinear;
    @Bind(R.id.childviewpager_mall_discover)
    ChildViewPager childviewpagerMallDiscover;

    /**
     * Holds the two pages in pager order; the adapter serves pages straight from this list, so it
     * must be filled before the adapter is set.
     */
    private List<DiscoverListFragment> fragmentList;

    @Override
    protected View getFragmentView() {

        return View.inflate(context,R.layout.frag_mall_discover,null);
    }

    @Override
    protected void initView() {
        // Binding must come first, because the listener and pager setup below dereference the
        // bound fields.
        ButterKnife.bind(this,fragmentView);

        initCommonListener();
        // Must run before initChildViewPager, since the adapter's getCount and getItem read
        // fragmentList.
        initFragmentList();

        initChildViewPager();
    }

    private void initChildViewPager() {
        // The child fragment manager nests the pages under this fragment rather than under the
        // activity.
        childviewpagerMallDiscover.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        childviewpagerMallDiscover.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the underline in step when the user swipes instead of tapping a header.
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the pre-built fragments by index, so the pager has exactly as many pages as
     * fragmentList has entries, which is two.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter{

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


    /**
     * Any position other than 0 or 1 matches no case and leaves both underlines as they were.
     */
    private void setTabSelected(int position) {

        switch (position){
            case 0://精选
                underlineRecommend.setVisibility(View.VISIBLE);
                underlineDynamic.setVisibility(View.GONE);
                break;
            case 1:
                underlineRecommend.setVisibility(View.GONE);
                underlineDynamic.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * The two pages differ only in the "type" argument: 1 for the first page and 2 for the second.
     */
    private void initFragmentList() {
        DiscoverListFragment listFragment1 = new DiscoverListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 1);
        listFragment1.setArguments(arguments);

        DiscoverListFragment listFragment2 = new DiscoverListFragment();
        Bundle arguments2 = new Bundle();
        arguments2.putInt("type", 2);
        listFragment2.setArguments(arguments2);

        fragmentList = new ArrayList<>();
        fragmentList.add(listFragment1);
        fragmentList.add(listFragment2);

    }

    private void initCommonListener() {

        recommendLinear.setOnClickListener(this);
        dynamicLinear.setOnClickListener(this);

        // Shows the first underline at start to match the pager's initial page 0, for which
        // onPageSelected is not fired.
        setTabSelected(0);
    }

    @Override
    protected void initNetAndData() {

    }

    @Override
    protected void onSuccess(Result result) {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected void onError() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone, so later calls must not touch them until
        // initView binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {

        // Defaults to 0, so a click from any other view id selects the first tab.
        int toSwitchPager = 0;
        switch (v.getId()){
            case R.id.recommend_linear:
                toSwitchPager = 0;
                break;
            case R.id.dynamic_linear:
                toSwitchPager = 1;
                break;
        }
        // The underline is updated directly as well, because setCurrentItem on the page that is
        // already showing does not trigger onPageSelected.
        setTabSelected(toSwitchPager);
        childviewpagerMallDiscover.setCurrentItem(toSwitchPager,true);
    }
}
