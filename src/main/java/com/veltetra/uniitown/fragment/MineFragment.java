/*
 * Shows a member's profile page: a user header, an unread-notice badge, and one paged list. The
 * list is one of: circles created or followed, posts published or commented on, or activity
 * sign-ups. Choosing a top tab (rb_circle, rb_post, rb_active) only sets currentType; choosing a
 * sub-tab (rb_child1, rb_child2) turns it into currentSearchType, resets paging and calls
 * requestNet, which posts a request under a result tag. onSuccess drops list replies whose tag no
 * longer matches the last one sent, and a handle* method then fills the matching list and adapter
 * on the single shared listView. Pull-to-refresh and load-more reuse requestNet, with mCurPage and
 * isLoadingMore deciding whether a reply replaces or extends the list.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.AcountNextActivity;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.activity.H5ShowActivity;
import com.veltetra.uniitown.adapter.MineActiveAdapter;
import com.veltetra.uniitown.adapter.MineCircleAdapter;
import com.veltetra.uniitown.adapter.MineFollowAdapter;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.MineCreatIfBean;
import com.veltetra.uniitown.bean.MineFollowCircle;
import com.veltetra.uniitown.bean.MineFollowIfBean;
import com.veltetra.uniitown.bean.MineNoteBean;
import com.veltetra.uniitown.bean.MyActiveInfoBean;
import com.veltetra.uniitown.bean.MyActiviteBbean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UnitownUserInfoBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.utils.eui.ListActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.veltetra.uniitown.widget.LoadMoreListView;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Page size sent with every list request; a list holding fewer items than this is treated as
     * complete and load-more is switched off.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Result tags: each list request is posted under one of these, and onSuccess switches on the
     * tag to pick the handler that parses the reply.
     */
    private static final String CIRCLE_CREATE_RESULT = "circle_create_result";
    private static final String CIRCLE_CARE_RESULT = "circle_care_result";
    private static final String POST_SEND_RESULT = "post_send_result";
    private static final String POST_COMMENT_RESULT = "post_comment_result";
    private static final String ACTIVE_SIGN_RESULT = "active_sign_result";
    /**
     * Tag of the profile request; onSuccess handles it whatever list is currently selected.
     */
    private static final String USERCIRCLE_FRAGMENT_USERINFO = "usercircle_fragment_userinfo";
    // 记录当前页
    private int mCurPage = 1;

    /**
     * Fixed header views above the list. The list's own header rows repeat the user block and
     * navigator (the "2" fields below). The fixed copies are shown while the list is hidden or the
     * category panel is open.
     */
    private View userView;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_postnum;
    private TextView tv_circlenum;
    private TextView tv_setting;
    private TextView tv_notice;
    private View navigaterView;
    private ImageView iv_arrow;
    private TextView tv_show;
    private View categoryView;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private RadioButton rb_circle,rb_post,rb_active,rb_child1,rb_child2;

    /**
     * Copies living in the list header views, filled alongside the fixed ones so both show the
     * same name, school and counts.
     */
    private View userView2;
    private ImageView iv_head2;
    private TextView tv_name2;
    private TextView tv_school2;
    private TextView tv_postnum2;
    private TextView tv_circlenum2;
    private TextView tv_show2;
    private ImageView iv_arrow2;

    /**
     * Last list request sent; tag is compared in onSuccess so a reply to an earlier sub-tab choice
     * is ignored.
     */
    private Object requestObject;
    private String requestUrl,tag;
    /**
     * One backing list per list kind, each held by its adapter below, so handlers clear and append
     * in place and then either create the adapter or notify it.
     */
    private List<MineFollowCircle.DataBean> list_circle_create = new ArrayList<>();
    private List<MineFollowCircle.DataBean> list_circle_care = new ArrayList<>();
    private List<MineNoteBean.DataBean> list_post_send = new ArrayList<>();
    private List<MineNoteBean.DataBean> list_post_comment = new ArrayList<>();
    private List<MyActiviteBbean.DataBean> list_active_sign = new ArrayList<>();
    /**
     * An adapter is set to null to force a new one onto listView on the next first page. All list
     * kinds share one ListView, so switching kinds needs setAdapter rather than a notify.
     */
    private MineFollowAdapter mineFollowAdapter, mineFollowAdapter2;
    private MineCircleAdapter mineCircleAdapter,mineCircleAdapter2;
    private MineActiveAdapter mineActiveAdapter;
    private TextView tv_description_title, tv_description, tv_create;
    /**
     * currentType is the top tab and currentSearchType the concrete list requestNet fetches;
     * initChild1 and initChild2 derive the second from the first.
     */
    private MineType currentType = MineType.CIRCLE;
    private SearchType currentSearchType = SearchType.CIRCLE_CREATE;
    private LoadMoreListView listView;
    private String name; //信息前缀
    /**
     * False makes the next successful handler clear its list and rebuild its adapter; the handler
     * then sets it true so later pages append.
     */
    private boolean isLoadingMore; // 是否翻页
    private View emptyView_bg;  //空view
    private PtrClassicFrameLayout ptr_freash;
    private UnitownUserInfoBean unitownUserInfoBean;
    /**
     * Member whose data is requested: the memId from the base class unless the fragment was opened
     * with isUserInfo and a "memId" argument.
     */
    private String currentMemId;
    private boolean isUserInfo; // 是否是用户信息
    private String picUrl; //头像图片地址
    private int sex; //性别
    private String wxOpenid, qqOpenid; // 绑定的微信、QQ 的 openid
    private ImageView iv_bg;
    private View noticeView;
    private TextView mine_notice;
    private View noticeView_point;
    private TextView tv_notice_head;

    /**
     * Top-level tab; it only decides labels and which SearchType each sub-tab maps to.
     */
    enum MineType{
        CIRCLE,POST,ACTIVE;
    }

    /**
     * Concrete list shown; ACTIVE_CARE has no request and always ends in the empty state.
     */
    enum SearchType{
        CIRCLE_CREATE, CIRCLE_CARE, POST_SEND, POST_COMMENT, ACTIVE_SIGN, ACTIVE_CARE;
    }

    @Override
    protected View getFragmentView() {
        View view = View.inflate(context, R.layout.fragment_mine, null);
        // Without arguments isUserInfo stays false and the base memId is used; only isUserInfo
        // true replaces it with the passed "memId".
        currentMemId = memId;
        if(getArguments()!=null) {
            isUserInfo = getArguments().getBoolean("isUserInfo", false);
            if(isUserInfo){
                currentMemId = getArguments().getString("memId");
            }else{
                currentMemId = memId;
            }
        }

        return view;
    }

    @Override
    protected void initView() {
        // 标题
        initTitle();
        iv_bg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
        emptyView_bg = fragmentView.findViewById(R.id.empty_bg);
        navigaterView = fragmentView.findViewById(R.id.navigater);
        userView = fragmentView.findViewById(R.id.ll_user);
        iv_head = (ImageView) fragmentView.findViewById(R.id.iv_head);
        tv_name = (TextView) fragmentView.findViewById(R.id.tv_name);
        tv_school = (TextView) fragmentView.findViewById(R.id.tv_school);
        tv_postnum = (TextView) fragmentView.findViewById(R.id.tv_postnum);
        tv_circlenum = (TextView) fragmentView.findViewById(R.id.tv_circlenum);
        tv_setting = (TextView) fragmentView.findViewById(R.id.tv_setting);
        tv_notice_head = (TextView) fragmentView.findViewById(R.id.tv_notice_head);

        // Sets the label prefix used by the tabs. Another member's page (isUserInfo with a
        // different id) gets the third-person prefix and a private-chat button instead of account
        // settings.
        if(isUserInfo){
            if(memId.equals(currentMemId)){
                tv_setting.setText("账户设置");
                name = "我";
            }else{
                tv_setting.setText("和ta私聊");
                name = "ta";
            }
        }else{
            tv_setting.setText("账户设置");
            name = "我";
        }
        tv_show = (TextView) fragmentView.findViewById(R.id.tv_show);
        iv_arrow = (ImageView) fragmentView.findViewById(R.id.iv_arrow);
        categoryView = fragmentView.findViewById(R.id.category);
        radioGroup1 = (RadioGroup) fragmentView.findViewById(R.id.radiogroup1);
        radioGroup2 = (RadioGroup) fragmentView.findViewById(R.id.radiogroup2);
        rb_circle = (RadioButton) fragmentView.findViewById(R.id.rb_circle);
        rb_post = (RadioButton) fragmentView.findViewById(R.id.rb_post);
        rb_active = (RadioButton) fragmentView.findViewById(R.id.rb_active);
        rb_child1 = (RadioButton) fragmentView.findViewById(R.id.rb_child1);
        rb_child2 = (RadioButton) fragmentView.findViewById(R.id.rb_child2);

        tv_description_title = (TextView) fragmentView.findViewById(R.id.tv_description_title);
        tv_description = (TextView) fragmentView.findViewById(R.id.tv_description);
        tv_create = (TextView) fragmentView.findViewById(R.id.tv_create);

        // Listeners must exist before the performClick calls below, which make the first
        // selection. rb_circle sets currentType to CIRCLE, and rb_child1 maps it to CIRCLE_CREATE
        // and sends the first page request. setNotice needs mine_notice from initListView, so it
        // runs after that.
        initEvent();
        initListView();
        setNotice();
        rb_circle.performClick();
        rb_child1.performClick();
        rb_circle.setChecked(true);
        rb_child1.setChecked(true);
        // 下拉刷新
        ptr_freash = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.ptr_freash);
        // 刷新时显示的时间
        ptr_freash.setLastUpdateTimeRelateObject(this);
        // Refresh is allowed only when the list sits at its very top: it has children, row 0 is
        // the first visible and that row is not scrolled up (top at least 0).
        ptr_freash.setPtrHandler(new PtrHandler() {
            /**
             * listView的滚动监听 判断当前值是否处于顶部
             */
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A list with no children never allows a pull.
                return  (listView.getChildCount() > 0
                        && listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= 0);
            }

            /**
             * 刷新开始的回调
             *
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh starts over at page 1 and reloads the profile; isLoadingMore false makes
                // the handler clear the current list instead of appending.
                mCurPage = 1;
                initNetAndData();
                isLoadingMore = false;
                requestNet();
            }
        });

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The notice icon opens the message list; its dot, noticeView_point, is driven by
        // setNotice.
        noticeView_point = fragmentView.findViewById(R.id.tv_notice);
        noticeView = fragmentView.findViewById(R.id.iv_notice);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,ListActivity.class));
            }
        });
        noticeView.setVisibility(View.VISIBLE);
        // When shown through isUserInfo the root title area is hidden. Otherwise the menu icon and
        // right icon are wired to onClick.
        if(isUserInfo){
            fragmentView.findViewById(R.id.root).setVisibility(View.GONE);
        }else{
            ImageView iv_menu = (ImageView) fragmentView.findViewById(R.id.iv_menu);
            iv_menu.setImageResource(R.drawable.menu_icon);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(this);
            fragmentView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            TextView tv_title_left = (TextView) fragmentView.findViewById(R.id.tv_title_left);
            tv_title_left.setVisibility(View.VISIBLE);
            tv_title_left.setText("我的有粒糖");
            ImageView iv_right2 = (ImageView) fragmentView.findViewById(R.id.iv_right);
            iv_right2.setVisibility(View.VISIBLE);
            iv_right2.setOnClickListener(this);
        }
    }

    private void initListView() {
        // Two header rows take list positions 0 and 1: the first holds the user block and badge,
        // the second the navigator. Every data position is therefore the list position minus 2.
        View headView = View.inflate(context, R.layout.listview_head_mine_circle, null);
        View headView2 = View.inflate(context, R.layout.listview_head_mine_circle2, null);
        initHead(headView, headView2);
        mine_notice = (TextView) headView.findViewById(R.id.tv_mine_notice);
        listView = (LoadMoreListView) fragmentView.findViewById(R.id.listview);
        listView.addHeaderView(headView);
        listView.addHeaderView(headView2);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setMyOnScrollListener(new LoadMoreListView.MyOnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts list positions to adapter positions by removing the two headers; e.g.
                // list positions 3 to 7 become 1 to 5.
                int firstVisiblePosition = listView.getFirstVisiblePosition() - 2;
                int lastVisiblePosition = listView.getLastVisiblePosition() - 2;
                // When the adapter's video position falls outside the visible range,
                // setPrePosition(-1) is passed to it; the same is done for the comment list
                // adapter below.
                if(mineCircleAdapter!=null){
                    mineCircleAdapter.setFirstVisiblePosition(firstVisiblePosition);
                    mineCircleAdapter.setLastVisiblePosition(lastVisiblePosition);
                    int videoPosition = mineCircleAdapter.getVideoPosition();
                    System.out.println(videoPosition+"----"+firstVisiblePosition+"-----"+lastVisiblePosition);
                    if(videoPosition<firstVisiblePosition || videoPosition>lastVisiblePosition){
                        mineCircleAdapter.setPrePosition(-1);
                    }
                }else{
                    System.out.println("adapter3为null");
                }
                if(mineCircleAdapter2!=null){
                    mineCircleAdapter2.setFirstVisiblePosition(firstVisiblePosition);
                    mineCircleAdapter2.setLastVisiblePosition(lastVisiblePosition);
                    int videoPosition = mineCircleAdapter2.getVideoPosition();
                    System.out.println(videoPosition+"----"+firstVisiblePosition+"-----"+lastVisiblePosition);
                    if(videoPosition<firstVisiblePosition || videoPosition>lastVisiblePosition){
                        mineCircleAdapter2.setPrePosition(-1);
                    }
                }else{
                    System.out.println("adapter4为null");
                }
                // Same as list first visible position of at least 1. Once the header row with the
                // user block scrolls past the top, the fixed navigator is shown so the tab switch
                // stays reachable. At position 0 it is hidden because the header's own navigator
                // is on screen.
                if(firstVisiblePosition+2>=1){
                    if(navigaterView.getVisibility()==View.GONE){
                        navigaterView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(navigaterView.getVisibility()==View.VISIBLE){
                        navigaterView.setVisibility(View.GONE);
                    }
                }
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next page; isLoadingMore true makes the handler append to the current list
                // rather than clear it.
                mCurPage++;
                isLoadingMore = true;
                requestNet();

            }
        });
    }

    /**
     * The header's settings button shares the id tv_setting with the fixed one, and the header
     * navigator shares navigater, so onClick handles both copies in one case each.
     */
    private void initHead(View headView, View headView2) {
        userView2 = headView.findViewById(R.id.ll_user2);
        iv_head2 = (ImageView) headView.findViewById(R.id.iv_head2);
        tv_name2 = (TextView) headView.findViewById(R.id.tv_name2);
        tv_school2 = (TextView) headView.findViewById(R.id.tv_school2);
        tv_postnum2 = (TextView) headView.findViewById(R.id.tv_postnum2);
        tv_circlenum2 = (TextView) headView.findViewById(R.id.tv_circlenum2);
        tv_show2 = (TextView) headView2.findViewById(R.id.tv_show2);
        iv_arrow2 = (ImageView) headView2.findViewById(R.id.iv_arrow2);
        TextView tv_setting_head = (TextView) headView.findViewById(R.id.tv_setting);
        if(isUserInfo){
            if(memId.equals(currentMemId)){
                tv_setting_head.setText("账户设置");
            }else{
                tv_setting_head.setText("和ta私聊");
            }
        }else{
            tv_setting_head.setText("账户设置");
        }
        headView2.findViewById(R.id.navigater).setOnClickListener(this);
        headView.findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    /**
     * Routes all these clicks to onClick, which dispatches on the view id.
     */
    private void initEvent() {
        navigaterView.setOnClickListener(this);
        rb_circle.setOnClickListener(this);
        rb_post.setOnClickListener(this);
        rb_active.setOnClickListener(this);
        rb_child1.setOnClickListener(this);
        rb_child2.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_create.setOnClickListener(this);
    }

    @Override
    protected void initNetAndData() {
        // Profile request for currentMemId; runs from onResume and on every pull-to-refresh.
        requestbean.id = currentMemId;
        request.post(USERCIRCLE_FRAGMENT_USERINFO, "http://api.campus-app.example/campus//portal/api/circle/member/querymeminfo", requestbean);
    }

    @Override
    protected void onSuccess(Result result) {
        // 列表的回复只在它仍是当前所选列表 (tag) 时处理, 先选的列表晚到的回复不再换掉当前列表
        if(!USERCIRCLE_FRAGMENT_USERINFO.equals(result.tag) && !result.tag.equals(tag)){
            return;
        }
        // Circle lists get an item click that opens the circle, using 1 for created and 2 for
        // followed so the listener reads the right list; every other list gets a listener that
        // does nothing.
        switch(result.tag){
            case USERCIRCLE_FRAGMENT_USERINFO:
                handleUserInfo(result.result);
                break;
            case CIRCLE_CREATE_RESULT:
                handleCircleCreate(result.result);
                initClickItem(true,1);
                break;
            case CIRCLE_CARE_RESULT:
                handleCircleCare(result.result);
                initClickItem(true,2);
                break;
            case POST_SEND_RESULT:
                handlePostSend(result.result);
                initClickItem(false,-1);
                break;
            case POST_COMMENT_RESULT:
                handlePostComment(result.result);
                initClickItem(false,-1);
                break;
            case ACTIVE_SIGN_RESULT:
                handleActiveSign(result.result);
                initClickItem(false,-1);
                break;
        }
        // Ends the refresh animation after any handled reply; replies dropped by the tag check
        // return early and leave it running.
        ptr_freash.refreshComplete();
    }

    /**
     * Each call replaces the previous listener, so after switching from circles to posts a tap no
     * longer indexes into a circle list.
     */
    private void initClickItem(boolean isCircle,final int item) {
        if(isCircle){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 前两项是列表头
                    if(position==0 || position==1){

                    }else {
                        // Position p maps to list index p-2; e.g. a tap at position 4 with item 1
                        // opens list_circle_create.get(2). An item other than 1 or 2 would leave
                        // circleId null and type 1.
                        String circleId = null;
                        int type=1;
                        if(item==1){
                            circleId = list_circle_create.get(position-2).getId();
                            type = list_circle_create.get(position-2).getType();
                        }else if(item==2){
                            circleId = list_circle_care.get(position-2).getId();
                            type = list_circle_care.get(position-2).getType();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("id", circleId);
                        // The type goes out as a string extra, e.g. 2 becomes "2".
                        intent.putExtra("type", ""+type);
                        intent.setClass(context, CircleCategoryContentActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }else{
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }

    /**
     * Handles one page of created circles. Status 1 with data shows the list and hides the fixed
     * user block; a first page (isLoadingMore false) clears the list and drops the adapter first.
     * An empty page turns load-more off: on page 1 it shows the empty view with the fixed user
     * block and navigator, on later pages only a toast. Any other status shows a network-error
     * toast.
     */
    private void handleCircleCreate(String result) {
        MineFollowCircle mineFollowCircle = Json_U.fromJson(result, MineFollowCircle.class);
        if(mineFollowCircle.getStatus()==1){
            List<MineFollowCircle.DataBean> data = mineFollowCircle.getData();
            if(data!=null && data.size()>0){
                listView.setVisibility(View.VISIBLE);
                ptr_freash.setVisibility(View.VISIBLE);
                emptyView_bg.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if(!isLoadingMore){
                    mineFollowAdapter = null;
                    list_circle_create.clear();
                    isLoadingMore = true;
                }
                if(!list_circle_create.contains(data))
                    list_circle_create.addAll(data);

                // Compares the whole list's size: a first page of 7 items stops load-more. After a
                // full first page of 10, a second page of 3 gives 13 and leaves it on, and the
                // next empty page then stops it.
                if(list_circle_create.size()<PAGE_COUNT){
                    listView.setLoading(false);
                }
            }else{
                // 没有更多了
                listView.setLoading(false);
                if(mCurPage!=1) {
                    ToastUtils.showToast("没有更多的圈子");
                }else{
                    listView.setVisibility(View.GONE);
                    ptr_freash.setVisibility(View.GONE);
                    emptyView_bg.setVisibility(View.VISIBLE);
                    navigaterView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                }
            }
            // A null adapter means a first page: a new adapter over the same list is set on
            // listView, replacing whichever list kind was shown. Otherwise the existing adapter is
            // notified of the appended rows.
            if(mineFollowAdapter == null){
                mineFollowAdapter = new MineFollowAdapter(context, list_circle_create);
                listView.setAdapter(mineFollowAdapter);
            }else{
                mineFollowAdapter.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showNetError();
        }
    }

    /**
     * Same flow as handleCircleCreate for followed circles, with mineFollowAdapter2 bound to
     * list_circle_care.
     */
    private void handleCircleCare(String result) {
        MineFollowCircle mineFollowCircle = Json_U.fromJson(result, MineFollowCircle.class);
        if(mineFollowCircle.getStatus()==1){
            List<MineFollowCircle.DataBean> data = mineFollowCircle.getData();
            if(data!=null && data.size()>0){
                listView.setVisibility(View.VISIBLE);
                ptr_freash.setVisibility(View.VISIBLE);
                emptyView_bg.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if(!isLoadingMore){
                    mineFollowAdapter2 = null;
                    list_circle_care.clear();
                    isLoadingMore = true;
                }
                if(!list_circle_care.contains(data))
                    list_circle_care.addAll(data);
                if(list_circle_care.size()<PAGE_COUNT){
                    listView.setLoading(false);
                }
            }else{
                listView.setLoading(false);
                if(mCurPage!=1){
                    ToastUtils.showToast("没有更多的圈子");
                }else{
                    listView.setVisibility(View.GONE);
                    ptr_freash.setVisibility(View.GONE);
                    emptyView_bg.setVisibility(View.VISIBLE);
                    navigaterView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                }
            }
            if(mineFollowAdapter2 == null){
                mineFollowAdapter2 = new MineFollowAdapter(context, list_circle_care);
                listView.setAdapter(mineFollowAdapter2);
            }else{
                mineFollowAdapter2.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showNetError();
        }
    }

    /**
     * Same flow for published posts; MineCircleAdapter's visible range is kept updated by the
     * scroll listener.
     */
    private void handlePostSend(String result) {
        MineNoteBean mineNoteBean = Json_U.fromJson(result, MineNoteBean.class);
        if(mineNoteBean.getStatus()==1){
            List<MineNoteBean.DataBean> data = mineNoteBean.getData();
            if(data!=null && data.size()>0){
                listView.setVisibility(View.VISIBLE);
                ptr_freash.setVisibility(View.VISIBLE);
                emptyView_bg.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if(!isLoadingMore){
                    mineCircleAdapter = null;
                    list_post_send.clear();
                    isLoadingMore = true;
                }
                if(!list_post_send.contains(data))
                    list_post_send.addAll(data);
                if(list_post_send.size()<PAGE_COUNT){
                    listView.setLoading(false);
                }
            }else{
                listView.setLoading(false);
                if(mCurPage!=1){
                    ToastUtils.showToast("没有更多的圈子");
                }else{
                    listView.setVisibility(View.GONE);
                    ptr_freash.setVisibility(View.GONE);
                    emptyView_bg.setVisibility(View.VISIBLE);
                    navigaterView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                }
            }
            if(mineCircleAdapter == null){
                mineCircleAdapter = new MineCircleAdapter(context, list_post_send);
                listView.setAdapter(mineCircleAdapter);
            }else{
                mineCircleAdapter.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showNetError();
        }
    }

    /**
     * Same flow for commented posts, using mineCircleAdapter2.
     */
    private void handlePostComment(String result) {
        MineNoteBean mineNoteBean = Json_U.fromJson(result, MineNoteBean.class);
        if(mineNoteBean.getStatus()==1){
            List<MineNoteBean.DataBean> data = mineNoteBean.getData();
            if(data!=null && data.size()>0){
                listView.setVisibility(View.VISIBLE);
                ptr_freash.setVisibility(View.VISIBLE);
                emptyView_bg.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if(!isLoadingMore){
                    mineCircleAdapter2 = null;
                    list_post_comment.clear();
                    isLoadingMore = true;
                }
                if(!list_post_comment.contains(data))
                    list_post_comment.addAll(data);
                if(list_post_comment.size()<PAGE_COUNT){
                    listView.setLoading(false);
                }
            }else{
                listView.setLoading(false);
                if(mCurPage!=1){
                    ToastUtils.showToast("没有更多的圈子");
                }else{
                    listView.setVisibility(View.GONE);
                    ptr_freash.setVisibility(View.GONE);
                    emptyView_bg.setVisibility(View.VISIBLE);
                    navigaterView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                }
            }
            if(mineCircleAdapter2 == null){
                mineCircleAdapter2 = new MineCircleAdapter(context, list_post_comment);
                listView.setAdapter(mineCircleAdapter2);
            }else{
                mineCircleAdapter2.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showNetError();
        }
    }

    /**
     * Same flow for activity sign-ups, using MineActiveAdapter.
     */
    private void handleActiveSign(String result) {
        MyActiviteBbean myActiviteBbean = Json_U.fromJson(result, MyActiviteBbean.class);
        if(myActiviteBbean.getStatus()==1){
            List<MyActiviteBbean.DataBean> data = myActiviteBbean.getData();
            if(data!=null && data.size()>0){
                listView.setVisibility(View.VISIBLE);
                ptr_freash.setVisibility(View.VISIBLE);
                emptyView_bg.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if(!isLoadingMore){
                    mineActiveAdapter = null;
                    list_active_sign.clear();
                    isLoadingMore = true;
                }
                if(!list_active_sign.contains(data))
                    list_active_sign.addAll(data);
                if(list_active_sign.size()<PAGE_COUNT){
                    listView.setLoading(false);
                }
            }else{
                listView.setLoading(false);
                if(mCurPage!=1){
                    ToastUtils.showToast("没有更多的圈子");
                }else{
                    listView.setVisibility(View.GONE);
                    ptr_freash.setVisibility(View.GONE);
                    emptyView_bg.setVisibility(View.VISIBLE);
                    navigaterView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                }
            }
            if(mineActiveAdapter == null){
                mineActiveAdapter = new MineActiveAdapter(context, list_active_sign);
                listView.setAdapter(mineActiveAdapter);
            }else{
                mineActiveAdapter.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showNetError();
        }
    }

    /**
     * Fills both copies of the name, school and count views, and also shows the avatar as the page
     * background. picUrl, sex and the openids are kept for initSetting, and the bean for opening a
     * chat. A missing picUrl or schoolInfo leaves those views unchanged. Status other than 1 shows
     * a prompt to log in again.
     */
    private void handleUserInfo(String result) {
        unitownUserInfoBean = Json_U.fromJson(result, UnitownUserInfoBean.class);
        if(unitownUserInfoBean.status==1){
            if(unitownUserInfoBean.data!=null){
                picUrl = unitownUserInfoBean.data.picUrl;
                if(picUrl!=null) {
                    BitmapHelper.getBitmapUtils().display(iv_head, picUrl);
                    BitmapHelper.getBitmapUtils().display(iv_head2, picUrl);
                    BitmapHelper.getBitmapUtils().display(iv_bg, picUrl);
                }
                tv_name.setText(unitownUserInfoBean.data.nickname);
                tv_name2.setText(unitownUserInfoBean.data.nickname);
                sex = unitownUserInfoBean.data.sex;
                wxOpenid = unitownUserInfoBean.data.wxOpenid;
                qqOpenid = unitownUserInfoBean.data.qqOpenid;
                if(unitownUserInfoBean.data.schoolInfo!=null){
                    tv_school.setText(unitownUserInfoBean.data.schoolInfo.name);
                    tv_school2.setText(unitownUserInfoBean.data.schoolInfo.name);
                }
                tv_postnum.setText(unitownUserInfoBean.data.postNum);
                tv_postnum2.setText(unitownUserInfoBean.data.postNum);
                tv_circlenum.setText(unitownUserInfoBean.data.createChanlNum);
                tv_circlenum2.setText(unitownUserInfoBean.data.createChanlNum);
            }
        }else{
            ToastUtils.showToast("用户信息获取失败,请重新登陆");
        }
    }

    /**
     * Failures and errors only stop the refresh animation; lists keep their previous contents.
     */
    @Override
    protected void onFailed() {
        ptr_freash.refreshComplete();
    }

    @Override
    protected void onError() {
        ptr_freash.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Top tabs only relabel and clear the sub-tab selection; no request is sent until a
        // sub-tab is clicked. Sub-tab clicks reset to page 1 with isLoadingMore false, turn
        // load-more back on, then request.
        switch(v.getId()){
            case R.id.tv_setting:
                initSetting();
                break;
            case R.id.navigater:
                initNavigater();
                break;
            case R.id.rb_circle:
                tv_show.setText("圈子");
                tv_show2.setText("圈子");
                rb_child1.setText(name+"创建的");
                rb_child2.setText(name+"关注的");
                rb_child2.setVisibility(View.VISIBLE);
                currentType = MineType.CIRCLE;
                radioGroup2.clearCheck();
                rb_circle.setChecked(true);
                break;
            case R.id.rb_post:
                tv_show.setText("帖子");
                tv_show2.setText("帖子");
                rb_child1.setText(name+"发布的");
                rb_child2.setText(name+"评论的");
                rb_child2.setVisibility(View.VISIBLE);
                currentType = MineType.POST;
                radioGroup2.clearCheck();
                rb_post.setChecked(true);
                break;
            case R.id.rb_active:
                tv_show.setText("活动");
                tv_show2.setText("活动");
                rb_child1.setText(name+"报名的");
                rb_child2.setText(name+"关注的");
                // Activities have only the sign-up list here, so the second sub-tab is hidden.
                rb_child2.setVisibility(View.GONE);
                currentType = MineType.ACTIVE;
                radioGroup2.clearCheck();
                rb_active.setChecked(true);
                break;
            case R.id.rb_child1:
                initChild1();
                rb_child1.setChecked(true);
                isLoadingMore = false;
                listView.setLoading(true);
                mCurPage = 1;
                requestNet();
                break;
            case R.id.rb_child2:
                initChild2();
                rb_child2.setChecked(true);
                isLoadingMore = false;
                listView.setLoading(true);
                mCurPage = 1;
                requestNet();
                break;
            case R.id.tv_create:
                initEmptyCreate();
                break;
            case R.id.iv_menu:
                // Posts Boolean true on the default EventBus for subscribers elsewhere.
                EventBus.getDefault().post(true);
                break;
            case R.id.iv_right:
                Intent intent = new Intent();
                intent.setClass(getContext(), H5ShowActivity.class);
                intent.putExtra("url", "http://api.campus-app.example/campus//portal/api/my/helpinfo/findcontentinfos");
                intent.putExtra("title", "帮助");
                startActivity(intent);
                break;
        }
    }

    /**
     * The empty-state button acts only for created circles, opening CreateCircleActivity, and for
     * sign-ups, replacing fl_container's content with ActionFragment. initChild1 and initChild2
     * make it invisible for every other list.
     */
    private void initEmptyCreate() {
        switch(currentSearchType){
            case CIRCLE_CREATE:
                context.startActivity(new Intent(context, CreateCircleActivity.class));
                break;
            case ACTIVE_SIGN:
                Fragment fragment = new ActionFragment();
                getFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, "content")
                .commit();
                break;
        }
    }

    /**
     * Reloads the profile and badge on every resume, so profile data is fetched again when
     * returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initNetAndData();
        setNotice();
    }

    /**
     * Own profile, or any page without isUserInfo, opens AcountNextActivity with the current
     * avatar, name, school, sex and openids; the key "shool" is used as written. Another member's
     * page opens ChatActivity with their chat user name, nickname and avatar. It does nothing
     * until a status-1 profile with data has arrived.
     */
    private void initSetting() {
        if(isUserInfo){
            if(memId.equals(currentMemId)) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AcountNextActivity.class);
                intent.putExtra("img", picUrl);
                intent.putExtra("name", tv_name.getText().toString());
                intent.putExtra("shool", tv_school.getText().toString());
                intent.putExtra("sex",sex);
                intent.putExtra("wxOpenid", wxOpenid);
                intent.putExtra("qqOpenid", qqOpenid);
                startActivity(intent);
            }else{
                if(unitownUserInfoBean==null || unitownUserInfoBean.status!=1 || unitownUserInfoBean.data==null)
                    return;
                UnitownUserInfoBean.DataEntity data = unitownUserInfoBean.data;
                String hxUsername = data.hxUsername;
                String nickName = data.nickname;
                String postContent = "";
                String headUrl_friend = data.picUrl;
                String imageUrl = "";
                Intent intent = new Intent(context,ChatActivity.class);
                intent.putExtra("hxUsername",hxUsername);
                intent.putExtra("nickName",nickName);
                intent.putExtra("postContent",postContent);
                intent.putExtra("headUrl_friend",headUrl_friend);
                intent.putExtra("imageUrl",imageUrl);
                context.startActivity(intent);
            }
        }else{
            Intent intent = new Intent();
            intent.setClass(getContext(), AcountNextActivity.class);
            intent.putExtra("img", picUrl);
            intent.putExtra("name", tv_name.getText().toString());
            intent.putExtra("shool", tv_school.getText().toString());
            intent.putExtra("sex",sex);
            intent.putExtra("wxOpenid", wxOpenid);
            intent.putExtra("qqOpenid", qqOpenid);
            startActivity(intent);
        }
    }

    /**
     * Maps the first sub-tab to a SearchType for the current top tab and sets the empty-state
     * texts. tv_create is visible only where initEmptyCreate has an action: CIRCLE_CREATE and
     * ACTIVE_SIGN.
     */
    private void initChild1() {
        switch(currentType){
            case CIRCLE:
                tv_show.setText("圈子，"+name+"创建的");
                tv_show2.setText("圈子，"+name+"创建的");
                currentSearchType = SearchType.CIRCLE_CREATE;
                tv_description_title.setText("尚未创建圈子");
                tv_description.setText("想不想尝尝当圈主的滋味");
                tv_create.setText("创建新圈子");
                tv_create.setVisibility(View.VISIBLE);
                break;
            case POST:
                tv_show.setText("帖子，"+name+"发布的");
                tv_show2.setText("帖子，"+name+"发布的");
                currentSearchType = SearchType.POST_SEND;
                tv_description_title.setText("尚未发布帖子");
                tv_description.setText("试试发布自己的第一篇内容吧");
                tv_create.setText("创建新圈子");
                tv_create.setVisibility(View.INVISIBLE);
                break;
            case ACTIVE:
                tv_show.setText("活动，"+name+"报名的");
                tv_show2.setText("活动，"+name+"报名的");
                currentSearchType = SearchType.ACTIVE_SIGN;
                tv_description_title.setText("尚未报名活动");
                tv_description.setText("去看看有什么精彩的活动");
                tv_create.setText("发现新活动");
                tv_create.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Second sub-tab counterpart; none of these lists has an empty-state action, so tv_create is
     * always invisible.
     */
    private void initChild2() {
        switch(currentType){
            case CIRCLE:
                tv_show.setText("圈子，"+name+"关注的");
                tv_show2.setText("圈子，"+name+"关注的");
                currentSearchType = SearchType.CIRCLE_CARE;
                tv_description_title.setText("尚未关注圈子");
                tv_description.setText("快去关注自己喜爱的圈子吧");
                tv_create.setText("创建新圈子");
                tv_create.setVisibility(View.INVISIBLE);
                break;
            case POST:
                tv_show.setText("帖子，"+name+"评论的");
                tv_show2.setText("帖子，"+name+"评论的");
                currentSearchType = SearchType.POST_COMMENT;
                tv_description_title.setText("尚未评论过帖子");
                tv_description.setText("快去对感兴趣的帖子进行评论吧");
                tv_create.setText("创建新圈子");
                tv_create.setVisibility(View.INVISIBLE);
                break;
            case ACTIVE:
                tv_show.setText("活动，"+name+"关注的");
                tv_show2.setText("活动，"+name+"关注的");
                currentSearchType = SearchType.ACTIVE_CARE;
                tv_description_title.setText("尚未关注活动");
                tv_description.setText("快去关注自己喜爱的活动吧");
                tv_create.setText("发现新活动");
                tv_create.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds the body for the current list from currentMemId, mCurPage and PAGE_COUNT and posts
     * it. tag is updated before posting so onSuccess accepts only this list's replies. For
     * ACTIVE_SIGN the id goes through Integer.valueOf, which throws NumberFormatException if
     * currentMemId is not a decimal integer.
     */
    private void requestNet() {
        switch(currentSearchType){
            case CIRCLE_CREATE:
                requestUrl = "http://api.campus-app.example/campus//portal/api/circle/channelinfo/serch";
                requestObject = new MineCreatIfBean(new MineCreatIfBean.CircleChannelInforBean(currentMemId), mCurPage, PAGE_COUNT);
                tag = CIRCLE_CREATE_RESULT;
                request.post(tag, requestUrl, requestObject);
                break;
            case CIRCLE_CARE:
                requestUrl = "http://api.campus-app.example/campus//portal/api/circle/channelinfo/liststuchanl";
                requestObject = new MineFollowIfBean(currentMemId, mCurPage, PAGE_COUNT);
                tag = CIRCLE_CARE_RESULT;
                request.post(tag, requestUrl, requestObject);
                break;
            case POST_SEND:
                requestUrl = "http://api.campus-app.example/campus//portal/api/my/postinfo/self";
                requestObject = new MineFollowIfBean(currentMemId, mCurPage, PAGE_COUNT);
                tag = POST_SEND_RESULT;
                request.post(tag, requestUrl, requestObject);
                break;
            case POST_COMMENT:
                requestUrl = "http://api.campus-app.example/campus//portal/api/my/postinfo/comment";
                requestObject = new MineFollowIfBean(currentMemId, mCurPage, PAGE_COUNT);
                tag = POST_COMMENT_RESULT;
                request.post(tag, requestUrl, requestObject);
                break;
            case ACTIVE_SIGN:
                requestUrl = "http://api.campus-app.example/campus//portal/api/my/phasesapplydetail/findapplydetail";
                requestObject = new MyActiveInfoBean(new MyActiveInfoBean.EventPhasesApplyDetailBean(Integer.valueOf(currentMemId)), mCurPage, PAGE_COUNT);
                tag = ACTIVE_SIGN_RESULT;
                request.post(tag, requestUrl, requestObject);
                break;
            // Nothing is posted for followed activities, so the empty state is shown at once and
            // no reply follows.
            case ACTIVE_CARE:
                listView.setVisibility(View.GONE);
                ptr_freash.setVisibility(View.GONE);
                emptyView_bg.setVisibility(View.VISIBLE);
                navigaterView.setVisibility(View.VISIBLE);
                userView.setVisibility(View.VISIBLE);
                break;
        }
        // Closes the category panel after any selection. For a first page the fixed header is also
        // hidden, and the list header's user block is shown again.
        iv_arrow.setSelected(false);
        if(!isLoadingMore){
            categoryView.setVisibility(View.GONE);
            navigaterView.setVisibility(View.GONE);
            userView.setVisibility(View.GONE);
        }
        iv_arrow2.setSelected(false);
        userView2.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the category panel, with iv_arrow's selected state recording whether it is open.
     * Opening hides both user blocks and shows the fixed navigator with the panel. Closing shows
     * the fixed user block and navigator only when the empty view is visible, since the list and
     * its header rows are hidden then.
     */
    private void initNavigater() {
        boolean selected = iv_arrow.isSelected();
        if(selected){
            iv_arrow.setSelected(false);
            if(emptyView_bg.getVisibility()==View.GONE) {
                categoryView.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);
                navigaterView.setVisibility(View.GONE);
            }else{
                categoryView.setVisibility(View.GONE);
                userView.setVisibility(View.VISIBLE);
                navigaterView.setVisibility(View.VISIBLE);
            }
            iv_arrow2.setSelected(false);
            userView2.setVisibility(View.VISIBLE);
        }else{
            iv_arrow.setSelected(true);
            iv_arrow2.setSelected(true);
            categoryView.setVisibility(View.VISIBLE);
            navigaterView.setVisibility(View.VISIBLE);
            userView.setVisibility(View.GONE);
            userView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the post adapters' resources; unregistering here pairs with the register in
        // onAttach.
        if(mineCircleAdapter!=null){
            mineCircleAdapter.destroy();
        }
        if(mineCircleAdapter2!=null){
            mineCircleAdapter2.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is what delivers Bus_NoticeBean events to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Bus_NoticeBean bus_noticeBean){
        // Any Bus_NoticeBean refreshes the badges; setNotice is posted to the UI thread because it
        // changes views.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNotice();
            }
        });
    }

    private void setNotice() {
        // Badge count is unread chat messages plus a stored count keyed by MyApplication's member
        // id with "jpushNum" appended, defaulting to 0. It does not use currentMemId. E.g. 3
        // unread and 2 stored show "5" in both the list-header badge and the title badge.
        int hxNum = HXmsgCountUtil.getUnreadMessage();
        int jpushNum = SharedPreferencesUtils.getInt(context, MyApplication.getInstance().getMemId()+"jpushNum", 0);
        int sum = hxNum+jpushNum;
        // A sum of 0 hides the dot and both counts with INVISIBLE, which keeps their space in the
        // layout.
        if(sum==0){
            noticeView_point.setVisibility(View.INVISIBLE);
            mine_notice.setVisibility(View.INVISIBLE);
            tv_notice_head.setVisibility(View.INVISIBLE);
        }else{
            noticeView_point.setVisibility(View.VISIBLE);
            mine_notice.setVisibility(View.VISIBLE);
            mine_notice.setText(String.valueOf(sum));
            tv_notice_head.setVisibility(View.VISIBLE);
            tv_notice_head.setText(String.valueOf(sum));
        }
    }
}
