/*
 * Shows paged system notifications in a LoadMoreListView inside a pull-to-refresh frame, and saves
 * the member's notification count in shared preferences. A reload can come from pulling the frame,
 * from a Bus_NoticeBean EventBus event, or from returning from the detail screen; each one resets
 * pageNum to 1 and isLoadingMore to false, so the next response replaces the list, while the
 * load-more listener raises pageNum and appends. Responses are told apart by tag: "notice" fills
 * the list and "notice_num" stores the count. The fragment registers with EventBus in onAttach and
 * unregisters in onDestroy.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.NoticeDetailActivity;
import com.veltetra.uniitown.adapter.NoticeListAdapter;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.NoticeBean;
import com.veltetra.uniitown.bean.Notice_num;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.veltetra.uniitown.widget.LoadMoreListView;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment{
    private LoadMoreListView listView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Paging starts at 1; numPerPage is sent as a String and parsed in onSuccess to decide whether
     * more pages may exist.
     */
    private int pageNum = 1;
    private String numPerPage = "20";
    private boolean isLoadingMore;
    private List<NoticeBean.DataBean> list = new ArrayList<>();
    private NoticeListAdapter adapter;
    private NoticeBean noticeBean;
    private List<NoticeBean.DataBean> data;
    private int jpushNum;
    private Notice_num notice_num;

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.fragment_notice, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDestroy; while registered, every posted Bus_NoticeBean
        // triggers a reload.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Bus_NoticeBean bean) {
        // Switches to the activity's UI thread, resets paging so the list is replaced, and also
        // re-requests the count.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                isLoadingMore = false;
                initNetAndData();
                initJpush();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is re-requested each time the fragment resumes.
        initJpush();
    }

    @Override
    protected void initView() {
        listView = (LoadMoreListView) fragmentView.findViewById(R.id.listview);
        listView.setFooterDividersEnabled(false);
        mPtrFrame = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.ptr_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull is only allowed when the first row is visible and not scrolled above the
                // top; an empty list has no children, so it cannot be pulled.
                return listView.getChildCount() > 0
                        && listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageNum = 1;
                isLoadingMore = false;
                initNetAndData();
            }
        });
    }



    @Override
    protected void initNetAndData() {
        // requestbean is also used by initJpush, which sets only memId, so the count request
        // carries whatever pageNum and numPerPage were last set here.
        requestbean.memId = MyApplication.getInstance().getMemId();
        requestbean.pageNum = pageNum;
        requestbean.numPerPage = numPerPage;
        request.post("notice", "http://api.campus.example/app//portal/api/system/sysnotification/findnotification", requestbean);
    }

    private void initJpush() {
        requestbean.memId = MyApplication.getInstance().getMemId();
        request.post("notice_num", "http://api.campus.example/app//portal/api/system/sysnotification/findnotificationcount", requestbean);
    }

    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case "notice":
                noticeBean = Json_U.fromJson(result.result, NoticeBean.class);
                if (noticeBean.getStatus() == 1) {
                    data = noticeBean.getData();
                    if (data != null && data.size() > 0) {
                        // The frame is shown whenever rows arrive and hidden only when page 1
                        // comes back empty.
                        mPtrFrame.setVisibility(View.VISIBLE);
                        if (!isLoadingMore) {
                            adapter = null;
                            list.clear();
                            isLoadingMore = true;
                        }
                        if (!list.contains(data)) {
                            list.addAll(data);
                        }

                        // Compares the whole list, not the page, with 20: page 1 with 20 rows
                        // enables loading, page 2 with 5 rows makes 25 and keeps it enabled, so
                        // loading only stops on an empty page or a first page under 20.
                        if (list.size() < Integer.parseInt(numPerPage)) {   //设置翻页
                            listView.setLoading(false); //listview将不再自动加载更多
                        } else {
                            listView.setLoading(true);  //listview可以自动加载更多
                        }
                    } else {//没有下一页
                        listView.setLoading(false);
                        if (pageNum != 1) {
                            ToastUtils.showToast("没有更多的数据了");
                        } else {
                            mPtrFrame.setVisibility(View.GONE);
                        }
                    }
                    // A null adapter (first load, or after a refresh cleared it) is built and set;
                    // otherwise the existing one is told its data changed.
                    if (adapter == null) {
                        adapter = new NoticeListAdapter(context, list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Both listeners are set again on every successful "notice" response.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), NoticeDetailActivity.class);
                            intent.putExtra("url", list.get(position).getUrl());
                            // Request code 1 is what onActivityResult checks before reloading page
                            // 1.
                            startActivityForResult(intent, 1);
                        }
                    });
                    listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            isLoadingMore = true;
                            // The page is raised before initNetAndData reads it into requestbean.
                            pageNum++;
                            initNetAndData();
                        }
                    });
                } else {
                    ToastUtils.showToast("连接失败");
                }

                break;
            case "notice_num":
                notice_num = Json_U.fromJson(result.result, Notice_num.class);
                if (notice_num.getStatus() == 1) {
                    jpushNum = notice_num.getData().getCount();
                    // The key is the member id followed by "jpushNum", so each member's count is
                    // stored separately.
                    SharedPreferencesUtils.putInt(getContext(), MyApplication.getInstance().getMemId() + "jpushNum", jpushNum);
                } else {
                    ToastUtils.showToast("网络错误");
                }
                break;
        }

        // Runs after both tags, including the count request, ending any pull indicator.
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void onFailed() {
        // A failure only ends the pull indicator; pageNum, the list and the adapter are left
        // unchanged.
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 matches the detail screen opened by an item click. Any result
                // reloads page 1, whose response replaces the list (the rows stay till then).
                isLoadingMore = false;
                pageNum = 1;
                initNetAndData();
                break;
            default:
                break;
        }
    }
}
