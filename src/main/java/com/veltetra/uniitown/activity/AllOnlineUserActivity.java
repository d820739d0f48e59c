/*
 * Shows a paged grid of the users online in one channel, whose name, id and user count arrive as
 * intent extras. getOnlineData posts the channel id, the current page and the page size. onSuccess
 * replaces the list for page 1 or appends for later pages, ends both pull-layout states, and
 * creates the adapter on the first reply or refreshes it afterwards. Pulling down resets to page
 * 1, and pulling up moves to the next page. Tapping a cell opens UserInfoActivity with that user's
 * id.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.OnlineCountsBackBean;
import com.veltetra.uniitown.bean.OnlineCountsBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.widget.pulltorefresh.PullToRefreshLayout;
import com.veltetra.uniitown.widget.pulltorefresh.PullableGridView;

import java.util.List;

public class AllOnlineUserActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullableGridView mGridView;
    /**
     * Null until the first successful reply; the adapter and the click listener index it directly.
     */
    private List<OnlineCountsBackBean.DataEntity> mOnlineUserInfos;

    /**
     * Page size: each request asks for 60 users, and the same number is passed to the grid.
     */
    private static int UNIT_COUNT = 60;
    /**
     * Pages are 1-based; page 1 means the list is replaced rather than extended.
     */
    private int mCurPage = 1;
    private int testCount = 60;

    private MyGridAdapter mGridAdapter;

    private PullToRefreshLayout mPullLayout;

    private String mName;
    private String mUsernum;
    private String mChanelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_online_user);
        mName = getIntent().getStringExtra("name");
        mChanelId = getIntent().getStringExtra("id");
        mUsernum = getIntent().getStringExtra("userNum");
        assignViews();
        initTitle();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position indexes the same list the adapter shows, so the cell and the
                // opened user match.
                startActivity(new Intent(AllOnlineUserActivity.this, UserInfoActivity.class)
                        .putExtra("memId", mOnlineUserInfos.get(position).id)
                        .putExtra("isUserInfo", true));
            }
        });
        getOnlineData();

    }

    private void getOnlineData() {

        // Every request uses the current mCurPage, so callers set the page before calling.
        request.post("get_onlines", "http://api.shopnet.example/app//portal/api/circle/channelinfo/online",
                new OnlineCountsBean(mChanelId, mCurPage, UNIT_COUNT));
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case "get_onlines":
                OnlineCountsBackBean onlineCountsBackBean = Json_U.fromJson(result.result, OnlineCountsBackBean.class);
                // Only status 1 is handled; any other reply changes nothing, including the pull
                // layout's loading state.
                if (onlineCountsBackBean.status == 1) {
                    // Page 1 swaps in the new list, dropping old entries on refresh; later pages
                    // append, e.g. after page 2 the list holds up to 120 entries.
                    if (mCurPage == 1) {
                        mOnlineUserInfos = onlineCountsBackBean.data;
                    } else {
                        mOnlineUserInfos.addAll(onlineCountsBackBean.data);
                    }
                    // Both finish calls run whichever gesture started the request, so the layout
                    // never stays stuck in either state after a success.
                    mPullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    mPullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // The adapter is created only after data exists, because getCount reads the
                    // list, which is null before the first reply.
                    if (mGridAdapter == null) {
                        mGridAdapter = new MyGridAdapter();
                        mGridView.setAdapter(mGridAdapter);
                    } else {
                        mGridAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onError() {

    }

    private void initTitle() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title_left);
        title.setVisibility(View.VISIBLE);
        title.setText(mName);
    }

    private void assignViews() {
        mGridView = (PullableGridView) findViewById(R.id.gridview);
        mGridView.setMinCount(UNIT_COUNT);
        TextView mOnlineCount = (TextView) findViewById(R.id.tv_online_count);
        mOnlineCount.setText(mUsernum);
        TextView mCircleName = (TextView) findViewById(R.id.tv_circle_name);
        mCircleName.setText(mName);
        mPullLayout = (PullToRefreshLayout) findViewById(R.id.pull_layout);
        mPullLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting the page before the request makes onSuccess take the replace branch.
        mCurPage = 1;
        getOnlineData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Incremented before the request, so onSuccess appends that page.
        mCurPage++;
        getOnlineData();
    }

    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOnlineUserInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mOnlineUserInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout is inflated once per recycled view; its image and name views are
            // cached in the tag and reused on later binds.
            ViewHolder viewHolder = null;
            OnlineCountsBackBean.DataEntity dataEntity = mOnlineUserInfos.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_userinfo, null);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // BitmapHelper loads the user's picture URL into the head image; the name is set from
            // nickname.
            BitmapHelper.getBitmapUtils().display(viewHolder.iv_head, dataEntity.picUrl);
            viewHolder.name.setText(dataEntity.nickname);
            return convertView;
        }
    }

    class ViewHolder {
        ImageView iv_head;
        TextView name;
    }

    /**
     * Holds a member id, a channel id and a chal id set by its constructor; as a non-static inner
     * class it needs an activity instance to be created.
     */
    public class ConcernRequesBean {
        String memId;
        String channelId;
        String chalId;

        public ConcernRequesBean(String memId, String channelId, String chalId) {
            this.memId = memId;
            this.channelId = channelId;
            this.chalId = chalId;
        }
    }
}
