/*
 * Template base for list screens built from a title bar and an XListView with two touchable header
 * views, plus an extra view that appears once the list scrolls past them. onCreate inflates a
 * shared layout, then initView asks the subclass for the title, both headers, the hideable view
 * and the adapter before it looks up the list views. initListView then lets the subclass wire its
 * touch handling and sets up the list. Because the getters and initTitle run before xListView is
 * assigned, they must not use it.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.widget.xListview.XListView;

/**
 * titleBar、可隐藏的、带有touchHeadView的ListView。
 */
public abstract class MyBaseActivity extends BaseActivity {

    public XListView xListView;
    public View hideableview;// xListView 的可隐藏的view
    public BaseAdapter adapter;// xlistView的适配器
    public View headview1;// 可touch的view，第一
    public View headview2;// 可touch的view，第二
    public TextView tv_emptyview;// card为'no item'时显示的view
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypurse);
        initView();
        initListView();
    }

    //重写这个方法，并根据 BaseActivity的特点重写 title 初始化方法
    protected abstract void initTitle();

    /**
     * 给表头设置touchview，并设置会根据表头滑动隐藏的view
     *
     * @param headView1
     * @param headView2
     * @param hideableView
     */
    protected abstract void initTouchHeadView(View headView1, View headView2, View hideableView);

    private void initListView() {
        // Runs after initView, so it receives the views the subclass getters returned.
        initTouchHeadView(headview1, headview2, hideableview);
        xListView.setAdapter(adapter);
        // Pull-down refresh is off and pull-up loading of more items is on.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.addHeaderView(headview1);
        xListView.addHeaderView(headview2);
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible position reaches 2 the hideable view is shown; scrolling
                // back above that hides it again.
                if (firstVisibleItem >= 2) {
                    hideableview.setVisibility(View.VISIBLE);
                } else {
                    hideableview.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // Runs before any getter, so the title is set up first.
        initTitle();
        headview1 = getHeadview1();
        headview2 = getHeadview2();
        hideableview = getHideableview();
        adapter = getAdapter();
        xListView = (XListView) findViewById(R.id.xlistview_myBase);
        tv_emptyview = (TextView) findViewById(R.id.tv_emptyinfo);
    }

    public abstract View getHideableview();

    public abstract View getHeadview2();

    public abstract View getHeadview1();

    public abstract BaseAdapter getAdapter();

}
