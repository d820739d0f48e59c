/*
 * Shows the mall home page: an expandable list whose header holds an auto-rolling carousel,
 * wrapped in a pull-to-refresh layout, under a title bar with menu, search text and dot buttons.
 * initNetAndData posts a request tagged "mall". onSuccess parses it into HomeMallBean and, when
 * the status is 1, fills the carousel and the grouped list. The success, failure and error
 * callbacks each end the refresh indicator, and pulling down reruns the same request. The
 * visibility hint resumes or pauses the carousel as the page is shown or hidden.
 */
package com.veltetra.uniitown.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.HomeExListAdapter;
import com.veltetra.uniitown.bean.HomeMallBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.veltetra.uniitown.widget.PopupMyShop;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MallHomeFragment extends BaseFragment implements View.OnClickListener{

    private ExpandableListView investlistview;
    private View headView;
    private RollPagerView mRollViewPager;

    /**
     * Created once on the first carousel data and reused afterwards; it reads the mallCarousels
     * field, not a copy.
     */
    private TestLoopAdapter adapter;
    private HomeExListAdapter exAdapter;

    private EditText et_search;
    private HomeMallBean homeMall;
    /**
     * These three lists are replaced from each successful response with status 1.
     */
    private List<HomeMallBean.DataBean.MallCarouselsBean> mallCarousels;
    private List<HomeMallBean.DataBean.MallGoodsBoutiquesBean> mallGoodsBoutiques;
    private List<HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean> mallStoreBoutiquesAndGoods;

    private PtrClassicFrameLayout ptr_freash;
    private ImageView mMenuDot;

    @Override
    protected View getFragmentView() {


        return View.inflate(context,R.layout.frag_mall_home,null);
    }

    @Override
    protected void initView() {

        // Must run before initHeadView, which looks up the carousel inside the headView inflated
        // here.
        initListView();

        initHeadView();

        inittitle();
    }

    private void initListView() {
        investlistview = (ExpandableListView) fragmentView.findViewById(R.id.homepagelistview);
        //添加headerView
        headView = LayoutInflater.from(context).inflate(R.layout.mall_home_header,null);
       // The header is added before any adapter is set, an order that older platform versions
       // require for list headers.
       investlistview.addHeaderView(headView);
        //给listview全局配置
        ptr_freash = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.ptr_freash);
        //设置上次刷新的时间相对哪个对象
        ptr_freash.setLastUpdateTimeRelateObject(this);
        //设置刷新监听
        ptr_freash.setPtrHandler(new PtrHandler() {
            //此方法也是做listview的刷新用的
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Allows a pull only when the list has rows, shows position 0 first and that row's
                // top is not above the list. If the list is scrolled down half a row, the top is
                // negative, so the gesture scrolls the list instead of refreshing.
                return investlistview.getChildCount() > 0 && investlistview.getFirstVisiblePosition() == 0
                        && investlistview.getChildAt(0).getTop()>=0;

            }

            // A pull reruns the same home request; the indicator is ended in onSuccess, onFailed
            // or onError.
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //网络数据请求
                initNetAndData();
            }
        });

    }

    /**
     * Swaps the title bar into its home form: it hides the back icon and the editable search box
     * and shows the menu icon, tappable search text and search icon. Clicks on the menu icon, the
     * search text and the dot all go to onClick.
     */
    private void inittitle() {
        ImageView iv_left = (ImageView) fragmentView.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.GONE);
        ImageView iv_left1 = (ImageView) fragmentView.findViewById(R.id.iv_left1);
        iv_left1.setImageResource(R.drawable.menu_icon);
        iv_left1.setVisibility(View.VISIBLE);

        EditText et_search = (EditText) fragmentView.findViewById(R.id.et_search);
        et_search.setVisibility(View.GONE);
        TextView et_search1 = (TextView) fragmentView.findViewById(R.id.et_search1);
        et_search1.setVisibility(View.VISIBLE);
        ImageView iv_search = (ImageView) fragmentView.findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);

        mMenuDot = ((ImageView) fragmentView.findViewById(R.id.iv_menu_dot));
        iv_left1.setOnClickListener(this);
        et_search1.setOnClickListener(this);
        mMenuDot.setOnClickListener(this);
    }

    private void initHeadView() {
        // Lives in the list header, so this depends on initListView having inflated headView.
        mRollViewPager = (RollPagerView) headView.findViewById(R.id.roll);
        //设置圆点指示器颜色
        mRollViewPager.setHintView(new ColorPointHintView(context, getResources().getColor(R.color.maincolor), Color.WHITE));
    }

    @Override
    protected void initNetAndData() {
        // The "mall" tag is what onSuccess switches on to recognise this response.
        request.post("mall","http://api.mall-portal.example/portal/api/mall/homepage/home",null);

    }

    @Override
    protected void onSuccess(Result result) {

        // Called first, so the indicator stops for any tag and any status.
        ptr_freash.refreshComplete();
        switch (result.tag){
            case "mall":
                homeMall = Json_U.fromJson(result.result,HomeMallBean.class);
                // Only status 1 updates the page; any other status leaves the current contents on
                // screen.
                if (homeMall.getStatus() == 1){

                    mallCarousels = homeMall.getData().getMallCarousels();
                    mallGoodsBoutiques = homeMall.getData().getMallGoodsBoutiques();
                    mallStoreBoutiquesAndGoods = homeMall.getData().getMallStoreBoutiquesAndGoods();


                    // The first non-empty result creates and attaches the carousel adapter. Later
                    // ones only notify, which works because the adapter reads the just-reassigned
                    // mallCarousels field.
                    if (mallCarousels!=null && mallCarousels.size() > 0){
                        if (adapter == null){
                            adapter = new TestLoopAdapter(mRollViewPager,mallCarousels);
                            mRollViewPager.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The list is rebuilt only when both sections are non-empty; otherwise the
                    // previous adapter stays. A new adapter is created on every qualifying
                    // response.
                    if ((mallGoodsBoutiques!=null && mallGoodsBoutiques.size() > 0) && (mallStoreBoutiquesAndGoods != null && mallStoreBoutiquesAndGoods.size()>0)){

                            exAdapter = new HomeExListAdapter(mallGoodsBoutiques, context,mallStoreBoutiquesAndGoods);
                            investlistview.setAdapter(exAdapter);
                        // Expands every group so all children show without tapping.
                        for(int i=0; i<exAdapter.getGroupCount(); i++){
                            investlistview.expandGroup(i);
                        }
                        //屏蔽掉组的自身点击事件______分组的点击事件
                        investlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v,
                                                        int groupPosition, long id) {
                                // Returning true consumes the group click, so groups cannot be
                                // collapsed by tapping them.
                                return true;
                            }
                        });

                    }
                }
        }
    }

    @Override
    protected void onFailed() {
        // Stops the pull-to-refresh indicator even though nothing was loaded.
        ptr_freash.refreshComplete();
    }

    @Override
    protected void onError() {
        // Stops the pull-to-refresh indicator on error as well, leaving the current contents
        // unchanged.
        ptr_freash.refreshComplete();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_left1:
                // Posts a Boolean true on the default EventBus; subscribers to Boolean events
                // receive it.
                EventBus.getDefault().post(true);
                break;

            case R.id.et_search1:
                ToastUtils.showToast("33");
                break;
            case R.id.iv_menu_dot://menu的气泡

                // 显示菜单
                View menuView = LayoutInflater.from(context).inflate(R.layout.pop_home,
                        null);
                PopupMyShop popupMyShop = new PopupMyShop(context, menuView);
                // Anchors the popup under the dot, shifted 30 pixels upward so it overlaps the
                // anchor.
                popupMyShop.showAsDropDown(mMenuDot,0,-30);
                break;

        }
    }

    /**
     * This can be called before initView, so the carousel is null-checked. It resumes on every
     * show but pauses only if it is playing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (mRollViewPager!=null){
                mRollViewPager.resume();
            }
        }else {
            if (mRollViewPager!=null&&mRollViewPager.isPlaying()){
                mRollViewPager.pause();
            }
        }
    }

    /**
     * LoopPagerAdapter loops the pages and uses getRealCount as the true number of slides.
     */
    private class TestLoopAdapter extends LoopPagerAdapter {

        public TestLoopAdapter(RollPagerView viewPager, List<HomeMallBean.DataBean.MallCarouselsBean> mallCarousels) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            // Each slide is an image view filled from the picture URL of the carousel entry at
            // this position.
            BitmapHelper.getBitmapUtils().display(view,mallCarousels.get(position).getPicUrl());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getRealCount() {

            return mallCarousels.size();
        }
    }
}
