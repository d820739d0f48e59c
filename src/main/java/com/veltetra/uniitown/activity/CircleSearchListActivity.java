/*
 * Shows a paged, pull-to-refresh list of circles in one of three modes picked from the intent: the
 * user's followed circles, circles of an attribute type, or circles of a category. initNetAndData
 * builds a request from the mode fields and the current pageNum. The response comes back through
 * onSuccess under CIRCLESEARCHLIST, and handleSearchResultJson merges it into the shared list
 * behind the adapter. Pull-to-refresh resets pageNum to 1 and load-more raises it, with isLoading
 * blocking overlapping load-more calls; the failure callbacks step pageNum back. Tapping a row
 * opens that circle's content screen with its id and type.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.CircleSearchListAdapter;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SearchContentListBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.AttributeUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag sent with every post and matched in onSuccess to route the response; a response with any
     * other tag falls through the switch unhandled.
     */
    private static final String CIRCLESEARCHLIST = "circlesearchlist";
    /**
     * Page size, kept as a string for the request; handleSearchResultJson also parses it with
     * Integer.valueOf to spot a short first page, so it must stay numeric.
     */
    private String numPerPage = "10";
    /**
     * Page index starting at 1; refresh resets it, load-more raises it and the failure callbacks
     * lower it again.
     */
    private int pageNum = 1;
    private LoadMoreListView listView;

    /**
     * Shared by the adapter and the click handler; the click position indexes straight into it, so
     * it must keep the order the adapter shows.
     */
    private List<SearchContentListBean.DataEntity> list = new ArrayList<>();
    private CircleSearchListAdapter circleSearchListAdapter;
    /**
     * Set before a load-more request and cleared on every response path, so a second load-more
     * while one is in flight cannot advance pageNum twice.
     */
    private boolean isLoading = false;
    private PtrClassicFrameLayout ptr_freash;
    private boolean isType;
    private String type;
    private String title;
    private String categoryId;
    private String url;
    private boolean isMycare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attributecontentlist);
        // isMycare wins: when it is true, isType, type and categoryId stay unset and the title is
        // fixed to the followed-circles label.
        isMycare = getIntent().getBooleanExtra("isMycare", false);
        if (isMycare) {
            title = "我关注的圈子";
        } else {
            // isType defaults to true, so an intent with neither flag is treated as a type lookup
            // using whatever type extra it carries.
            isType = getIntent().getBooleanExtra("isType", true);
            if (isType) {
                type = getIntent().getStringExtra("type");
                title = AttributeUtils.getName(type);
            } else {
                categoryId = getIntent().getStringExtra("categoryId");
                title = getIntent().getStringExtra("name");
            }
        }

        // The title must be resolved above first, and initView must run before initNetAndData so
        // listView and ptr_freash exist when the first response arrives.
        initTitle();
        initView();
        initNetAndData();
    }


    private void initView() {
        listView = (LoadMoreListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchContentListBean.DataEntity dataEntity = list.get(position);
                Intent intent = new Intent(CircleSearchListActivity.this, CircleCategoryContentActivity.class);
                intent.putExtra("id", dataEntity.id);
                //不区分是通过分类进入还是通过属性进入的。直接发送type
                intent.putExtra("type", dataEntity.type);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    // For example, after page 2 has loaded, scrolling to the end makes pageNum 3,
                    // which at 10 per page asks for items 21 to 30.
                    pageNum++;
                    initNetAndData();
                }
            }
        });
        ptr_freash = (PtrClassicFrameLayout) findViewById(R.id.ptr_freash);
        ptr_freash.setLastUpdateTimeRelateObject(this);
        ptr_freash.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list has rows, the first row is showing and
                // its top edge is not scrolled above the container; an empty list cannot be
                // pulled.
                return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() == 0) && (listView.getChildAt(0).getTop() >= 0);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to the first page makes handleSearchResultJson clear the list before
                // adding the fresh rows.
                pageNum=1;
                initNetAndData();
            }
        });
    }


    private void initTitle() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        TextView tv_left = (TextView) findViewById(R.id.tv_title_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(title);
    }

    //请求数据
    protected void initNetAndData() {
        RequestBean requestBean = new RequestBean();
        requestBean.memId = MyApplication.getInstance().getMemId();
        //如果是我关注的圈子，则是另外的url
        if (isMycare) {
            // Followed-circles mode uses its own endpoint and sends no circleChannelInfor, only
            // memId and paging.
            url = "http://api.circles.example/app//portal/api/circle/channelinfo/liststuchanl";
        } else {
            // CircleChannelInforEntity is an inner class, so an enclosing RequestBean is created
            // just to build it.
            RequestBean.CircleChannelInforEntity circleChannelInforEntity = new RequestBean().new CircleChannelInforEntity();
            // Only one of type or categoryId is filled, matching the mode chosen in onCreate.
            if (isType) {
                circleChannelInforEntity.type = type;
            } else {
                circleChannelInforEntity.categoryId = categoryId;
            }
            requestBean.circleChannelInfor = circleChannelInforEntity;
            url = "http://api.circles.example/app//portal/api/circle/channelinfo/serch";
        }
        requestBean.numPerPage = numPerPage;
        requestBean.pageNum = pageNum;
        request.post(CIRCLESEARCHLIST, url, requestBean);
    }

    //处理相应的数据
    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case CIRCLESEARCHLIST:
                handleSearchResultJson(result.result);
                break;
        }

    }


    private void handleSearchResultJson(String result) {
        SearchContentListBean searchContentListBean = Json_U.fromJson(result, SearchContentListBean.class);
        // Status 1 means success; any other status shows a network error toast, but the loading
        // and refresh state below is still cleared.
        if (searchContentListBean.status == 1) {
            List<SearchContentListBean.DataEntity> data = searchContentListBean.data;
            if (data != null && data.size() > 0) {
                // The first page replaces the list and later pages append to it.
                if (pageNum == 1) {
                    list.clear();
                }
                if (!list.contains(data)) {
                    list.addAll(data);
                }
                // The adapter is built once, on the first non-empty response, over the shared
                // list; later responses only notify it.
                if (circleSearchListAdapter == null) {
                    circleSearchListAdapter = new CircleSearchListAdapter(this, list, isType);
                    listView.setAdapter(circleSearchListAdapter);
                } else {
                    circleSearchListAdapter.notifyDataSetChanged();
                }
                //如果size小于每页显示的条目，则标识没有更多了
                if (pageNum == 1 && list.size() < Integer.valueOf(numPerPage)) {
                    listView.setLoading(false);
                }
            } else {
                // Empty data stops load-more on any page; only pages after the first also show a
                // no-more-data toast.
                if (pageNum == 1) {
                    listView.setLoading(false);
                } else {
                    listView.setLoading(false);
                    ToastUtils.showToast("没有更多的数据了");
                }
            }
        } else {
            ToastUtils.showNetError();
        }
        // Runs for every parsed response, so the next load-more or refresh is free to start.
        isLoading = false;
        ptr_freash.refreshComplete();
    }

    @Override
    public void onFailed() {
        // Undoes the load-more increment so the same page is asked for again next time.
        pageNum--;
        isLoading = false;
        ptr_freash.refreshComplete();
        ToastUtils.showNetError();
    }

    @Override
    public void onError() {
        pageNum--;
        isLoading = false;
        ptr_freash.refreshComplete();
        ToastUtils.showNetError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

}
