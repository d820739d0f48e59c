/*
 * Hosts the mall's five-tab bottom bar over a ViewPager whose pages come from MallFragFactory by
 * position. The page count is the number of children in the tabs layout. The tab layout, the two
 * five-entry icon arrays and the factory must therefore agree on how many tabs there are. Tab taps
 * and pager swipes both go through setTabSelected, which repaints the icon and label of every tab.
 * initView relies on getFragmentView having already stored the inflated layout in fragmentView.
 */
package com.veltetra.uniitown.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.factory.MallFragFactory;

public class MallFragment extends BaseFragment {

    @Override
    protected View getFragmentView() {
        // Stored in the shared fragmentView field because initView looks its views up through that
        // field.
        fragmentView = View.inflate(context, R.layout.fragment_mall, null);
        return fragmentView;
    }

    private ViewPager mVp;
    private LinearLayout mTabs;

    @Override
    protected void initView() {
        mVp = (ViewPager) fragmentView.findViewById(R.id.vp);
        // With five tabs, every page lies within five positions of any other. So once created, no
        // page is destroyed as the user moves between tabs.
        mVp.setOffscreenPageLimit(5);
        mTabs = (LinearLayout) fragmentView.findViewById(R.id.tabs);
        initTabs();
        // mTabs must already be assigned here, because the adapter's getCount reads its child
        // count.
        FragAdapter fragAdapter = new FragAdapter(getChildFragmentManager());
        mVp.setAdapter(fragAdapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selects page 0 without animation and paints the tabs explicitly, since no page-change
        // callback fires for the initial page.
        mVp.setCurrentItem(0, false);
        setTabSelected(0);
    }

    /**
     * Both arrays are indexed by tab position. A tabs layout with more than five children would
     * index past their end in setTabSelected.
     */
    private int[] selectedIds = new int[]{R.drawable.home1, R.drawable.discover1, R.drawable.duobao1, R.drawable.cart1, R.drawable.mine1};
    private int[] unSelectIds = new int[]{R.drawable.home2, R.drawable.discover2, R.drawable.duobao2, R.drawable.cart2, R.drawable.mine2};

    class FragAdapter extends FragmentStatePagerAdapter {
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position is resolved through MallFragFactory; this adapter keeps no fragments
            // of its own.
            return MallFragFactory.getFrag(position);
        }

        @Override
        public int getCount() {
            // The page count is taken from the tab bar, so adding a tab child adds a page.
            return mTabs.getChildCount();
        }
    }

    @Override
    protected void initNetAndData() {

    }

    private TabClickListener mTabClickListener;

    /**
     * Each tab child is expected to be a LinearLayout whose second child is the label TextView.
     * Here only the label colours are set, with the first tab marked as selected; the icons are
     * set later by setTabSelected(0).
     */
    private void initTabs() {
        mTabClickListener = new TabClickListener();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) mTabs.getChildAt(i);
            TextView tv = (TextView) child.getChildAt(1);
            child.setOnClickListener(mTabClickListener);
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.mall_tab_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.textcolor_num));
            }
        }
    }

    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Defaults to 0, so an unrecognised id jumps to the first tab.
            int position = 0;
            switch (v.getId()) {
                case R.id.tab1:
                    position = 0;
                    break;
                case R.id.tab2:
                    position = 1;
                    break;
                case R.id.tab3:
                    position = 2;
                    break;
                case R.id.tab4:
                    position = 3;
                    break;
                case R.id.tab5:
                    position = 4;
                    break;
            }
            // Jumps without animation. setTabSelected is also called directly so the bar updates
            // even when the tapped tab is already current.
            mVp.setCurrentItem(position, false);
            setTabSelected(position);
        }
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

    /**
     * For example, position 2 gives child 2 selectedIds[2] and mall_tab_color, while children 0,
     * 1, 3 and 4 get unSelectIds at their own index and textcolor_num. A position outside 0 to 4
     * leaves every tab unselected.
     */
    private void setTabSelected(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) mTabs.getChildAt(i);
            // Each tab child holds the icon at index 0 and the label at index 1; the casts depend
            // on that order.
            ImageView iv = (ImageView) child.getChildAt(0);
            TextView tv = (TextView) child.getChildAt(1);
            if (position == i) {
                iv.setImageResource(selectedIds[i]);
                tv.setTextColor(getResources().getColor(R.color.mall_tab_color));
            } else {
                iv.setImageResource(unSelectIds[i]);
                tv.setTextColor(getResources().getColor(R.color.textcolor_num));
            }
        }
    }
}
