/*
 * Shows a manage screen where a circle's owner edits its description and keeps a list of at most
 * five friend circles, then saves both. On creation it registers with EventBus and posts two
 * tagged requests, and onSuccess switches on the tag to fill the header, build the friend list,
 * close after a save, or show search results. The top search dialog raises Bus_SearchResultBean
 * events; their handler posts a paged search, and a tapped result is appended to mListData. That
 * list feeds the adapter, the footer counter and the save request. It is first set by the
 * "friendship" answer, so adding, removing and saving rely on that answer having arrived.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_SearchResultBean;
import com.veltetra.uniitown.bean.CircleChannelInforsEntity;
import com.veltetra.uniitown.bean.CircleManageBackBean;
import com.veltetra.uniitown.bean.FriendShipCircleBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SearchContentListBean;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.veltetra.uniitown.view.SearchViewTop;
import com.veltetra.uniitown.widget.DialogView_Top;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleManageActivity extends BaseActivity implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * Created while the activity is being constructed, so it posts to the main thread; used only
     * to delay closing after a successful save.
     */
    private Handler handler = new Handler();
    private MyListAdapter mAdapter;
    private ListView mListView;
    private TextView mAddCircle;
    /**
     * Friend circles backing the list and the save request; it stays null until the "friendship"
     * answer is parsed, and the add paths keep it at five entries or fewer.
     */
    private ArrayList<CircleChannelInforsEntity> mListData;
    /**
     * Channel id from the intent extra "id"; it goes into both load requests, the save body and
     * the report screen's intent.
     */
    private String mChanelId;
    private ImageView mBg;
    private TextView mTitle;
    /**
     * Latest parsed manage answer; the report click checks it and its data for null, so nothing
     * opens before it has loaded.
     */
    private CircleManageBackBean mCircleManageBackBean;
    private TextView mReports;
    private View mFooter;
    private View mScrollView;
    private TextView mTodayConcern;
    private TextView mTotalConcern;
    private EditText mDesCription;
    private DialogView_Top dialog_search;//顶部的搜索窗口
    private SearchViewTop searchViewTop;//搜索窗里的 searchview

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_manage_activity);
        // Without this registration onEventMainThread never receives search events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        mChanelId = getIntent().getStringExtra("id");
        // Views are looked up before the requests are posted, because the tagged callbacks write
        // straight into these fields.
        assignViews();
        initTitle();
        initSearch();
        // Both requests carry the same body and differ only by tag, which is how onSuccess tells
        // their answers apart.
        request.post("CircleManage", "http://api.town.example/app//portal/api/circle/channelinfo/querychannelmanage", new ManageRequestBean(mChanelId));
        request.post("friendship", "http://api.town.example/app//portal/api/circle/channelinfo/findfriendchanl", new ManageRequestBean(mChanelId));

    }

    @Override
    public void onSuccess(Result rs) {
        switch (rs.tag) {
            case "CircleManage":
                mCircleManageBackBean = Json_U.fromJson(rs.result, CircleManageBackBean.class);
                // Only status 1 with data fills the header; any other answer shows the failure
                // toast and leaves the header as laid out.
                if (mCircleManageBackBean.status == 1 && mCircleManageBackBean.data != null) {
                    mTodayConcern.setText(mCircleManageBackBean.data.todayAddConcern);
                    mTotalConcern.setText(mCircleManageBackBean.data.totalConcerNumber);
                    mDesCription.setText(mCircleManageBackBean.data.description);
                    mTitle.setText(mCircleManageBackBean.data.name);
                    mReports.setText(mCircleManageBackBean.data.reports);
                    BitmapHelper.getBitmapUtils().display(mBg, mCircleManageBackBean.data.img);
                } else {
                    ToastUtils.showToast("请求失败");
                }
                break;
            case "friendship":
                FriendShipCircleBean friendShipCircleBean = Json_U.fromJson(rs.result, FriendShipCircleBean.class);
                if (friendShipCircleBean.status == 1) {
                    // An answer with no list is taken as no friend circles yet
                    mListData = friendShipCircleBean.data != null ? friendShipCircleBean.data : new ArrayList<CircleChannelInforsEntity>();
                    // Example: with 3 circles the label reads "还可添加2个"; with 5 the label keeps its
                    // layout text.
                    if (mListData.size() < 5) {
                        mAddCircle.setText("添加友情圈子(还可添加" + (5 - mListData.size()) + "个)");
                    }
                    // The adapter is created on the first answer only; later answers just refresh
                    // it, and it reads the mListData field on every call, so the replaced list is
                    // picked up.
                    if (mAdapter == null) {
                        mAdapter = new MyListAdapter();
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "finish":
                FriendShipCircleBean finishBean = Json_U.fromJson(rs.result, FriendShipCircleBean.class);
                if (finishBean.status == 1) {
                    // After a 500 ms delay the screen closes with result code 1, which the caller
                    // receives only when the save answer has status 1.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CircleManageActivity.this.setResult(1);
                            finish();
                        }
                    }, 500);
                }
                break;
            case "mainactivity_search_result":
                handleSearchResultJson(rs.result);
                break;
        }

    }

    private void initSearch() {
        dialog_search = (DialogView_Top) this.findViewById(R.id.dialog_search);
        dialog_search.setContentView(R.layout.view_search_top);
        searchViewTop = new SearchViewTop(dialog_search, this);
        searchViewTop.getListview_result().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result rows hold DataEntity objects; the picked one is copied into the friend
                // list before the dialog is closed.
                SearchContentListBean.DataEntity dataEntity = (SearchContentListBean.DataEntity) parent.getItemAtPosition(position);
                addFriendCircle(dataEntity);
                dialog_search.dismiss();
            }
        });
        dialog_search.setOnShowListener(new DialogView_Top.OnShowListener() {

            @Override
            public void onShowStart() {
                // Runs every time the dialog starts to show, not only on the first show.
                searchViewTop.init();

            }

            @Override
            public void onShowComplete() {

            }
        });
    }

    /**
     * Copies id, image, name, category icon and side colour from a search result into a new list
     * entry; the nested types are inner classes, hence entity.new. The result must carry both
     * channelCategory and circleChannelAttribute, since they are read without checks.
     */
    private void addFriendCircle(SearchContentListBean.DataEntity dataEntity) {
        CircleChannelInforsEntity entity = new CircleChannelInforsEntity();
        entity.id = dataEntity.id;
        entity.img = dataEntity.img;
        entity.name = dataEntity.name;
        CircleChannelInforsEntity.ChannelCategory channelCategory = entity.new ChannelCategory();
        channelCategory.iconUrl = dataEntity.channelCategory.iconUrl;
        CircleChannelInforsEntity.CircleChannelAttribute circleChannelAttribute = entity.new CircleChannelAttribute();
        circleChannelAttribute.sideColor = dataEntity.circleChannelAttribute.sideColor;
        entity.circleChannelAttribute = circleChannelAttribute;
        entity.channelCategory = channelCategory;
        // An entry whose id is already listed is rejected with the "已添加" toast and the list stays
        // unchanged.
        if (checkRepeat(entity)) {
            mListData.add(entity);
            mAdapter.notifyDataSetChanged();
            // Example: adding the fourth circle shows "还可添加1个"; adding the fifth shows the plain
            // label. The five-entry cap itself is enforced before the dialog opens.
            if (5 - mListData.size() != 0) {
                mAddCircle.setText("添加友情圈子(还可添加" + (5 - mListData.size()) + "个)");

            } else {
                mAddCircle.setText("添加友情圈子");
            }
        }
    }

    /**
     * Returns true when no listed entry has the same id; the comparison calls equals on each
     * listed id, so every entry needs a non-null id.
     */
    private boolean checkRepeat(CircleChannelInforsEntity entity) {
        for (int i = 0; i < mListData.size(); i++) {
            CircleChannelInforsEntity item = mListData.get(i);
            if (item.id.equals(entity.id)) {
                ToastUtils.showToast("已添加");
                return false;
            }
        }
        return true;
    }


    @Override
    public void onFailed() {
        ToastUtils.showToast("网络错误");
    }

    @Override
    public void onError() {
        ToastUtils.showToast("网络异常");

    }

    /**
     * Title bar shows the back arrow, the "管理：" prefix and a name field that the manage answer
     * fills in later.
     */
    private void initTitle() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title_left);
        TextView desView = (TextView) findViewById(R.id.tv_title_des);
        desView.setVisibility(View.VISIBLE);
        desView.setText("管理：");
        mTitle.setVisibility(View.VISIBLE);
    }

    private void assignViews() {
        mListView = (ListView) findViewById(R.id.lv_list);
        mBg = (ImageView) findViewById(R.id.iv_bg);
        // The footer carries the add and save buttons; the header carries today's and total
        // follower counts, the editable description and the report row.
        mFooter = View.inflate(this, R.layout.footer_circle_manage, null);
        mAddCircle = (TextView) mFooter.findViewById(R.id.tv_add);
        mAddCircle.setOnClickListener(this);
        mFooter.findViewById(R.id.tv_finish).setOnClickListener(this);

        View header = View.inflate(this, R.layout.header_circle_manage, null);

        // Header and footer are attached before the adapter is set in onSuccess; older Android
        // versions require header and footer views to be added before setAdapter.
        mListView.addFooterView(mFooter);
        mListView.addHeaderView(header);

        header.findViewById(R.id.rl_report).setOnClickListener(this);
        mTodayConcern = (TextView) header.findViewById(R.id.tv_today);
        mTotalConcern = (TextView) header.findViewById(R.id.tv_total);
        mDesCription = (EditText) header.findViewById(R.id.et_description);
        mReports = (TextView) header.findViewById(R.id.tv_reports);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // The cap of five is checked here, before the search dialog can open.
                if (mListData.size() < 5) {
                    dialog_search.show();
                } else {
                    ToastUtils.showToast("最多能添加5个友情圈子");
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_finish:
                // The save body lists the ids in the current display order together with the
                // description; an empty description blocks the save, and the "finish" answer
                // closes the screen.
                List<String> ids = new ArrayList<String>();
                for (int i = 0; i < mListData.size(); i++) {
                    ids.add(mListData.get(i).getId());
                }
                String description = mDesCription.getText().toString();
                if (!TextUtils.isEmpty(description)) {
                    RefreshDataBean refreshDataBean = new RefreshDataBean(new CircleChannelInforEntity(mChanelId, description), mChanelId, ids);
                    request.post("finish", "http://api.town.example/app//portal/api/circle/channelinfo/savefriendchannel", refreshDataBean);
                } else {
                    ToastUtils.showToast("简介不能为空");
                }
                break;
            case R.id.rl_report:
                // The report screen opens only once manage data exists, and it receives the id,
                // type, title and image.
                if (mCircleManageBackBean != null && mCircleManageBackBean.data != null) {
                    Intent intent = new Intent(this, ReportManageActivity.class);
                    intent.putExtra("id", mChanelId);
                    intent.putExtra("type", mCircleManageBackBean.data.type);
                    intent.putExtra("title",mCircleManageBackBean.data.name);
                    intent.putExtra("img",mCircleManageBackBean.data.img);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Row holder that keeps the entry it last showed, so its close button knows which entry to
     * remove.
     */
    public class CircleHolder implements View.OnClickListener {
        ImageView iv_main;
        ImageView img_bottom;
        TextView tv_title;
        TextView tv_posts;
        View line;
        View alpha_layout;
        ImageView iv_x;
        private CircleChannelInforsEntity mEntity;

        public CircleHolder(View convertView) {
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);

            img_bottom = (ImageView) convertView.findViewById(R.id.img_bottom);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_posts = (TextView) convertView.findViewById(R.id.tv_posts);
            line = convertView.findViewById(R.id.line);
            alpha_layout = convertView.findViewById(R.id.alpha_layout);
            iv_x = (ImageView) convertView.findViewById(R.id.iv_x);
            iv_x.setOnClickListener(this);
            iv_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(this);
        }

        public void setData(CircleChannelInforsEntity entity) {
            mEntity = entity;
            BitmapHelper.getBitmapUtils().display(iv_main, entity.getImg());
            BitmapHelper.getBitmapUtils().display(img_bottom, entity.getChannelCategory().getIconUrl());
            iv_x.setVisibility(View.VISIBLE);
            tv_posts.setText(String.valueOf(entity.getPosts()));
            // When a side colour is present it tints the post count and the divider;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (entity.getCircleChannelAttribute() != null && entity.getCircleChannelAttribute().getSideColor() != null) {
                tv_posts.setTextColor(Color.parseColor(entity.getCircleChannelAttribute().getSideColor()));
                line.setBackgroundColor(Color.parseColor(entity.getCircleChannelAttribute().getSideColor()));
            }
            tv_title.setText(String.valueOf(entity.getName()));

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_x:
                    // Removes the entry bound in setData. Example: removing one of five shows
                    // "还可添加1个" and refreshes the list.
                    mListData.remove(mEntity);
                    if (5 - mListData.size() != 0) {
                        mAddCircle.setText("添加友情圈子(还可添加" + (5 - mListData.size()) + "个)");

                    } else {
                        mAddCircle.setText("添加友情圈子");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Positions here index mListData directly, because ListView itself offsets them for the
     * header; the item id is just the position.
     */
    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared across calls, but it is only meaningful within a single getView call.
         */
        private CircleHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_circlepage, null);
                holder = new CircleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CircleHolder) convertView.getTag();
            }

            holder.setData(mListData.get(position));
            return convertView;
        }
    }


    /**
     * Body of both load requests, holding only the channel id.
     */
    public class ManageRequestBean {
        public String id;

        public ManageRequestBean(String id) {
            this.id = id;
        }
    }

    /**
     * Save body: the channel with its new description, the channel id again, and the ordered
     * friend ids.
     */
    public class RefreshDataBean {
        private CircleChannelInforEntity circleChannelInfor;
        private String channelId;
        private List<String> ids;

        public RefreshDataBean(CircleChannelInforEntity circleChannelInfor, String channelId, List<String> ids) {
            this.circleChannelInfor = circleChannelInfor;
            this.channelId = channelId;
            this.ids = ids;
        }
    }

    public class CircleChannelInforEntity {
        private String id;
        private String description;

        public CircleChannelInforEntity(String id, String description) {
            this.id = id;
            this.description = description;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search dialog and leaves the screen only on a second press.
        if (dialog_search.isShowing()) {
            dialog_search.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Search page counter: RESULT resets it to 1 and MORE increments it, so RESULT followed by two
     * MOREs requests pages 1, 2 and 3.
     */
    private int pageNum = 1;

    @Subscribe
    public void onEventMainThread(Bus_SearchResultBean searchResultBean) {
        switch (searchResultBean.searchType) {
            case RESULT:
                pageNum = 1;
                requestNetForSearch(searchResultBean);
                break;
            case MORE:
                pageNum = pageNum + 1;
                requestNetForSearch(searchResultBean);
                break;

        }
    }

    /**
     * The search text goes in as the circle name, together with the event's page size and the
     * current page number.
     */
    private void requestNetForSearch(Bus_SearchResultBean searchResultBean) {
        String content = searchResultBean.content;
        RequestBean requestBean = new RequestBean();
        RequestBean.CircleChannelInforEntity circleChannelInforEntity = requestBean.new CircleChannelInforEntity();
        requestBean.circleChannelInfor = circleChannelInforEntity;
        circleChannelInforEntity.name = content;
        requestBean.numPerPage = searchResultBean.numPerPage;
        requestBean.pageNum = pageNum;
        request.post("mainactivity_search_result", "http://api.town.example/app//portal/api/circle/channelinfo/serch", requestBean);
    }

    private List<SearchContentListBean.DataEntity> list_search_result = new ArrayList<>();

    /**
     * With status 1 and a non-empty page, the stored results are replaced by this page rather than
     * appended to, and handed to the search view; an empty page only stops its loading state.
     */
    private void handleSearchResultJson(String rs) {

        SearchContentListBean searchContentListBean = Json_U.fromJson(rs, SearchContentListBean.class);
        if (searchContentListBean.status == 1) {
            //解析数据
            List<SearchContentListBean.DataEntity> data = searchContentListBean.data;
            if (data != null && data.size() > 0) {
                list_search_result.clear();
                if (!list_search_result.contains(data)) {
                    list_search_result.addAll(data);
                }
                searchViewTop.setAdapterForListview_searchResult(list_search_result);
            } else {
                searchViewTop.setLoading(false);
            }
        } else {
            ToastUtils.showNetError();

        }
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, balancing the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
