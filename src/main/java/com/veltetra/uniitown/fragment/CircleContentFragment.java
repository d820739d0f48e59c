package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.H5ShowActivity;
import com.veltetra.uniitown.bean.CircleChannelInforsEntity;
import com.veltetra.uniitown.bean.CircleIndexBean;
import com.veltetra.uniitown.bean.CircleIndexBean2;
import com.veltetra.uniitown.bean.RequstCircleIndexBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.widget.LoadMoreListView;
import com.veltetra.uniitown.widget.indicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleContentFragment extends BaseFragment implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private String mUrl;
    private LoadMoreListView mListView;
    private String mTag;
    private final String CIRCLE_1 = "circle_1";
    private int mCurPage = 1;
    private MyAdapter mListAdapter;
    private List<CircleChannelInforsEntity> mListData = new ArrayList<CircleChannelInforsEntity>();
    private CircleFragment mParentFrag;
    private LinearLayout mIndicatorContainer;
    private ViewPager mTopVp;
    private static final int PAGE_COUNT = 5;
    private TopPageAdapter mTopAdapter;
    private List<CircleIndexBean.DataEntity.CircleTopAdversEntity> mTopData;
    private PtrClassicFrameLayout mPtrFram;
    private CirclePageIndicator mIndicator;
    private int mStartX;
    private int mStartY;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int curPos = mTopVp.getCurrentItem();
            curPos++;
            mTopVp.setCurrentItem(curPos, true);
            handler.sendEmptyMessageDelayed(0, 2500);
        }
    };

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        mCurPage = 1;
        mListData.clear();
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        initNetAndData();
    }

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.circle_content, null);
    }

    @Override
    protected void initView() {
        assignViews();
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        if (!getArguments().getBoolean("no_tab")) {
            mListView.addHeaderView(View.inflate(context, R.layout.tab_holder, null), null, false);
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastUtils.showToast("arguments null");
        } else {
            mUrl = arguments.getString("url");
            mTag = arguments.getString("tag");
        }
    }


    private void assignViews() {
        mParentFrag = (CircleFragment) getParentFragment();
        mPtrFram = mParentFrag.getPtrFrame();
        View topView = mParentFrag.getTopView();
        mIndicatorContainer = (LinearLayout) topView.findViewById(R.id.ll_indcator);
        mTopVp = (ViewPager) topView.findViewById(R.id.vp);
        mTopVp.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils
                .getScreenWidth(context) / 2));
        mTopVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
                    View indicator = mIndicatorContainer.getChildAt(i);
                    position %= mIndicatorContainer.getChildCount();
                    if (i == position) {
                        indicator.setBackgroundResource(R.drawable.shape_indicator);
                    } else {
                        indicator.setBackgroundResource(R.drawable.shape_indicator_back);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = (CirclePageIndicator) topView.findViewById(R.id.indicator);
        mListView = (LoadMoreListView) fragmentView.findViewById(R.id.lv_list);
    }

    private void getMoreData() {
        mCurPage++;
        initNetAndData();
    }

    @Override
    public void onLoadMore() {
        getMoreData();
    }

    @Override
    protected void initNetAndData() {
        request.post("" + mTag, mUrl, new RequstCircleIndexBean(PAGE_COUNT, mCurPage, MyApplication.getInstance()
                .getMemId()));
    }

    @Override
    protected void onSuccess(Result result) {
        parse(result);
    }

    private void parse(Result result) {
        mPtrFram.refreshComplete();
        List<CircleChannelInforsEntity> tmpList;
        if (result.tag.equals(CIRCLE_1)) {
            CircleIndexBean circleIndexBean = Json_U.fromJson(result.result, CircleIndexBean.class);
            CircleIndexBean.DataEntity cicle1ListData = circleIndexBean.getData();
            tmpList = cicle1ListData.getCircleChannelInfors();
            if (mTopAdapter == null) {
                if (mTopVp != null) {
                    mTopData = cicle1ListData.getCircleTopAdvers();
                    if (mTopData != null && mTopData.size() > 0) {
                        mTopAdapter = new TopPageAdapter(mTopData);
                        mTopVp.setAdapter(mTopAdapter);
                        mTopVp.setCurrentItem(mTopData.size() * 1000);
                        initIndicatorContainer(mTopData.size());
                        startScroll();
                        mTopVp.setOnTouchListener(this);
                    }
                }
            } else {
                mTopAdapter.notifyDataSetChanged();
            }
        } else {
            CircleIndexBean2 circleIndexBean2 = Json_U.fromJson(result.result, CircleIndexBean2.class);
            tmpList = circleIndexBean2.getData();
        }
        mListData.addAll(tmpList);
        if (tmpList.size() == 0 && mListData.size() > 0 || tmpList.size() == 0 && mListData.size() == 0) {
            mListView.setLoading(false);
        } else {
            if (mListData.size() < PAGE_COUNT) {
                mListView.setLoading(false);
            } else {
                mListView.setLoading(true);
            }
            if (mListAdapter == null) {
                mListAdapter = new MyAdapter(mListData);
                mListView.setAdapter(mListAdapter);
            } else {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initIndicatorContainer(int size) {
        for (int i = 0; i < size; i++) {
            View view = new View(context);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_indicator);
            } else {
                view.setBackgroundResource(R.drawable.shape_indicator_back);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Dip2PxUtils.dip2px(context, 8),
                    Dip2PxUtils.dip2px(context, 8));
            layoutParams.setMargins(Dip2PxUtils.dip2px(context, 5), 0, 0, 0);
            view.setLayoutParams(layoutParams);
            mIndicatorContainer.addView(view);
        }
    }


    public class CircleHolder {


        TextView tv_person;
        private View convertView;
        ImageView iv_main;
        ImageView img_bottom;
        TextView tv_title;
        TextView tv_posts;
        View line;
        View alpha_layout;


        public CircleHolder(View convertView) {
            this.convertView = convertView;
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            img_bottom = (ImageView) convertView.findViewById(R.id.img_bottom);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_posts = (TextView) convertView.findViewById(R.id.tv_posts);
            line = convertView.findViewById(R.id.line);
            alpha_layout = convertView.findViewById(R.id.alpha_layout);
            iv_main.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(this);
        }

        public void setData(CircleChannelInforsEntity item) {
            if (item.viewFlag == null || item.viewFlag == 1) {
                alpha_layout.setVisibility(View.GONE);
            } else if (item.viewFlag == 0) {
                alpha_layout.setVisibility(View.VISIBLE);
            }


            BitmapHelper.getBitmapUtils().display(iv_main, item.getImg());
            BitmapHelper.getBitmapUtils().display(img_bottom, item.getChannelCategory().getIconUrl());
            tv_posts.setText(String.valueOf(item.getPosts()));
            if (item.getCircleChannelAttribute() != null && item.getCircleChannelAttribute().getSideColor() != null) {
                tv_posts.setTextColor(Color.parseColor(item.getCircleChannelAttribute().getSideColor()));
                line.setBackgroundColor(Color.parseColor(item.getCircleChannelAttribute().getSideColor()));

            }
            tv_title.setText(String.valueOf(item.getName()));
        }

    }

    class MyAdapter extends BaseAdapter {

        private final List<CircleChannelInforsEntity> mData;

        public MyAdapter(List<CircleChannelInforsEntity> circleChannelInfors) {
            mData = circleChannelInfors;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CircleHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_circlepage, null);
                holder = new CircleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CircleHolder) convertView.getTag();
            }
            holder.setData(mData.get(position));
            return convertView;
        }
    }

    class TopPageAdapter extends PagerAdapter {

        private List<CircleIndexBean.DataEntity.CircleTopAdversEntity> mData;

        public TopPageAdapter(List<CircleIndexBean.DataEntity.CircleTopAdversEntity> circleTopAdvers) {
            mData = circleTopAdvers;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(context);
            img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils
                    .getScreenWidth(context)));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapHelper.getBitmapUtils().display(img, mData.get(position % mData.size()).getImgUrl());
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int curX = ((int) event.getRawX());
                int curY = ((int) event.getRawY());
                float disY = curY - mStartY;
                if (disY > 0 && disY > 5) {
                    float disX = Math.abs(mStartX - curX);
                    float tan = disY / disX;
                    if (tan > Math.tan(Math.PI / 3)) {
                        mPtrFram.setEnabled(true);
                    } else {
                        mPtrFram.setEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mPtrFram.setEnabled(false);
                stopScroll();
                mStartX = ((int) event.getRawX());
                mStartY = ((int) event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - mStartX) < 10) {
                    jump();
                }
                mPtrFram.setEnabled(true);
                startScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPtrFram.setEnabled(true);
                startScroll();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * @see CircleIndexBean.DataEntity.CircleTopAdversEntity
     * <p/>
     * jumpType=0, jumpUrl为跳转网页地址，在H5ShowActivity中显示 <br/>
     * jumpType=1, 携带channelId和channelType跳转到CircleCategoryContentActivity
     * <p/>
     */
    private void jump() {
        int jumpType = mTopData.get(mTopVp.getCurrentItem() % mTopData.size()).jumpType;
        switch (jumpType) {
            case 0:
                String jumpUrl = mTopData.get(mTopVp.getCurrentItem() % mTopData.size()).jumpUrl;
                String title = mTopData.get(mTopVp.getCurrentItem() % mTopData.size()).content;
                Intent intent1 = new Intent(context, H5ShowActivity.class);
                intent1.putExtra("url", jumpUrl);
                intent1.putExtra("title", title);
                startActivity(intent1);
                break;
            case 1:
                String circleId = mTopData.get(mTopVp.getCurrentItem() % mTopData.size()).channelId;
                String type = mTopData.get(mTopVp.getCurrentItem() % mTopData.size()).channelType;
                Intent intent = new Intent(context, CircleCategoryContentActivity.class);
                intent.putExtra("id", circleId);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mTopData != null && mTopData.size() > 0 && mTopVp.getAdapter() != null) {
            handler.removeCallbacksAndMessages(null);
            startScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void startScroll() {
        handler.sendEmptyMessageDelayed(0, 2500);
    }

    public void stopScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFailed() {
        ToastUtils.showToast("连接失败");
        mListView.setLoading(false);
        mParentFrag.mPtrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        ToastUtils.showToast("连接失败");
        mListView.setLoading(false);
        mParentFrag.mPtrFrame.refreshComplete();
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String circleId = mListData.get(position - mListView.getHeaderViewsCount()).getId();
        int type = mListData.get(position - mListView.getHeaderViewsCount()).getType();
        Intent intent = new Intent(context, CircleCategoryContentActivity.class);
        intent.putExtra("id", circleId);
        intent.putExtra("type", "" + type);
        startActivity(intent);
    }
}
