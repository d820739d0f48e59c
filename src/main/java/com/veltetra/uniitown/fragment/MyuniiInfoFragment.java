/*
 * Shows one paged list of the signed-in member's records in an XListView: circles created or
 * followed, posts sent or commented on, or event sign-ups, chosen by the "type" and "tabnum"
 * arguments. Pull-to-refresh and load-more each wait two seconds, set mCurPage and isLoadingMore,
 * then call initNetAndData, which runs getNetInfo to pick the URL, request body and tag before
 * posting. onSuccess routes each response by tag to one handler, which parses it, replaces or
 * extends that tab's list, creates or refreshes its adapter, and then installs the matching
 * item-click listener. onFailed and onError step the page back and stop the list indicators.
 */
package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.adapter.MineActiveAdapter;
import com.veltetra.uniitown.adapter.MineCircleAdapter;
import com.veltetra.uniitown.adapter.MineFollowAdapter;
import com.veltetra.uniitown.bean.MineCreatIfBean;
import com.veltetra.uniitown.bean.MineFollowCircle;
import com.veltetra.uniitown.bean.MineFollowIfBean;
import com.veltetra.uniitown.bean.MineNoteBean;
import com.veltetra.uniitown.bean.MyActiveInfoBean;
import com.veltetra.uniitown.bean.MyActiviteBbean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.widget.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的info界面
 *
 */

public class MyuniiInfoFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Each tag travels with its request and comes back in Result.tag, where onSuccess matches it
     * to one handler, one list field and one adapter field.
     */
    private static final String CIRCLE_CREATE_RESULT = "circle_create_result";
    private static final String CIRCLE_CARE_RESULT = "circle_care_result";
    private static final String POST_SEND_RESULT = "post_send_result";
    private static final String POST_COMMENT_RESULT = "post_comment_result";
    private static final String ACTIVE_SIGN_RESULT = "active_sign_result";
    private XListView mListView;
    private String requestUrl = "";
    private String tag;
    private Object requestObject;
    /**
     * Per getNetInfo, 1 selects circles, 2 selects posts, and any other value falls into the
     * events branch; tabnum 1 is the first tab and any other value is the second.
     */
    private int type;  //圈子 动态 活动
    private int tabnum; //1 第一个  2 第二个
    /**
     * PAGE_COUNT is the page size sent in every request body; mCurPage starts at 1, is reset by
     * onRefresh, raised by onLoadMore and lowered again by onFailed or onError.
     */
    private static final int PAGE_COUNT = 10;
    private int mCurPage = 1;
    /**
     * False means the next non-empty successful response replaces the list; each handler sets it
     * back to true after replacing, so later pages are appended.
     */
    private boolean isLoadingMore = false;
    /**
     * Each adapter is created lazily by its handler; a null adapter means the next successful
     * response builds a new one and sets it on the list view.
     */
    private MineFollowAdapter mineFollowAdapter, mineFollowAdapter2;
    private MineCircleAdapter mineCircleAdapter, mineCircleAdapter2;
    private MineActiveAdapter mineActiveAdapter;
    private List<MineFollowCircle.DataBean> list_circle_create = new ArrayList<>();
    private List<MineFollowCircle.DataBean> list_circle_care = new ArrayList<>();
    private List<MineNoteBean.DataBean> list_post_send = new ArrayList<>();
    private List<MineNoteBean.DataBean> list_post_comment = new ArrayList<>();
    private List<MyActiviteBbean.DataBean> list_active_sign = new ArrayList<>();
    /**
     * Created in initView; only used to delay the refresh and load-more work by two seconds.
     */
    private Handler mHandler;


    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.fragment_myunii_info, null);
    }

    @Override
    protected void initView() {
        // The fragment must be created with arguments; getInt returns 0 for a missing key, which
        // selects the events branch for type and the second tab for tabnum.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        tabnum = bundle.getInt("tabnum");
        mHandler = new Handler();
        initXListView();
    }

    /**
     * 获取一次数据
     */
    private void getNetInfo() {
        // Only fills requestUrl, requestObject and tag and sends nothing; the bodies read
        // mCurPage, so this must run after the page number changes, which is why initNetAndData
        // calls it right before posting.
        if (type == 1) {//圈子
            if (tabnum == 1) {//我创建的
                requestUrl = "http://api.campus.example/app//portal/api/circle/channelinfo/serch";
                requestObject = new MineCreatIfBean(new MineCreatIfBean.CircleChannelInforBean(memId), mCurPage, PAGE_COUNT);
                tag = CIRCLE_CREATE_RESULT;
            } else {//我关注的
                requestUrl = "http://api.campus.example/app//portal/api/circle/channelinfo/liststuchanl";
                requestObject = new MineFollowIfBean(memId, mCurPage, PAGE_COUNT);
                tag = CIRCLE_CARE_RESULT;
            }

        } else if (type == 2) {//动态
            if (tabnum == 1) {//我发表的
                requestUrl = "http://api.campus.example/app//portal/api/my/postinfo/self";
                requestObject = new MineFollowIfBean(memId, mCurPage, PAGE_COUNT);
                tag = POST_SEND_RESULT;

            } else {//我参与的
                requestUrl = "http://api.campus.example/app//portal/api/my/postinfo/comment";
                requestObject = new MineFollowIfBean(memId, mCurPage, PAGE_COUNT);
                tag = POST_COMMENT_RESULT;

            }

        } else {//活动
            if (tabnum == 1) {
                requestUrl = "http://api.campus.example/app//portal/api/my/phasesapplydetail/findapplydetail";
                requestObject = new MyActiveInfoBean(new MyActiveInfoBean.EventPhasesApplyDetailBean(Integer.valueOf(memId)), mCurPage, PAGE_COUNT);
                tag = ACTIVE_SIGN_RESULT;
            }
        }

    }

    private void initXListView() {
        // Passing this makes pulls and load-more gestures call onRefresh and onLoadMore below.
        mListView = (XListView) fragmentView.findViewById(R.id.xListView_myunii_info);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts list-view positions to adapter rows: if positions 3 to 7 are visible,
                // rows 2 to 6 are visible, and a video playing at row 8 is outside that range, so
                // its adapter is given -1 below.
                int firstVisibleItem1 = mListView.getFirstVisiblePosition() - 1; // 列表头占第 0 行
                int lastVisibleItem1 = mListView.getLastVisiblePosition() - 1;
                // The visible range is pushed to both post adapters whenever they exist, whichever
                // one is currently set on the list view.
                if (null != mineCircleAdapter) {
                    mineCircleAdapter.setFirstVisiblePosition(firstVisibleItem1);
                    mineCircleAdapter.setLastVisiblePosition(lastVisibleItem1);
                    int playPosition = mineCircleAdapter.getVideoPosition();
                    System.out.println(playPosition + "----" + firstVisibleItem1 + "-----" + lastVisibleItem1);
                    //视频项滑出可见范围时重置
                    if (playPosition < firstVisibleItem1 || playPosition > lastVisibleItem1) {
                        mineCircleAdapter.setPrePosition(-1);
                    }
                } else {
                    System.out.println("adapter3为null");
                }
                if (null != mineCircleAdapter2) {
                    mineCircleAdapter2.setFirstVisiblePosition(firstVisibleItem1);
                    mineCircleAdapter2.setLastVisiblePosition(lastVisibleItem1);
                    int playPosition = mineCircleAdapter2.getVideoPosition();
                    System.out.println(playPosition + "----" + firstVisibleItem1 + "-----" + lastVisibleItem1);
                    //视频项滑出可见范围时重置
                    if (playPosition < firstVisibleItem1 || playPosition > lastVisibleItem1) {
                        mineCircleAdapter2.setPrePosition(-1);
                    }
                } else {
                    System.out.println("adapter4为null");
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Called only by the handlers after a status-1 response, ending both indicators and stamping
     * the refresh time label.
     */
    private void onLoaded() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After the delay, page 1 with isLoadingMore false makes the next successful handler clear
        // its list and rebuild its adapter instead of appending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurPage = 1;
                isLoadingMore = false;
                initNetAndData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised before the request goes out; if it fails, onFailed or onError
                // lower it again, so a failed request for page 3 leaves mCurPage at 2 and the next
                // load-more asks for 3 again.
                mCurPage++;
                isLoadingMore = true;
                initNetAndData();
            }
        }, 2000);
    }

    @Override
    protected void initNetAndData() {
        // Order matters: getNetInfo must refresh tag, URL and body for the current mCurPage before
        // post sends them.
        getNetInfo();
        request.post(tag, requestUrl, requestObject);
    }

    @Override
    protected void onSuccess(Result result) {
        // After its handler runs, each result replaces the item-click listener: created circles
        // use list 1, followed circles use list 2, and posts and events get a listener that does
        // nothing, so an earlier circle listener cannot fire on their rows.
        switch (result.tag) {
            case CIRCLE_CREATE_RESULT:
                handleCircleCreate(result.result);
                initClickItem(true, 1);
                break;
            case CIRCLE_CARE_RESULT:
                handleCircleCare(result.result);
                initClickItem(true, 2);
                break;
            case POST_SEND_RESULT:
                handlePostSend(result.result);
                initClickItem(false, -1);
                break;
            case POST_COMMENT_RESULT:
                handlePostComment(result.result);
                initClickItem(false, -1);
                break;
            case ACTIVE_SIGN_RESULT:
                handleActiveSign(result.result);
                initClickItem(false, -1);
                break;
            default:
                break;
        }
    }

    /**
     * isCircle selects whether rows open a circle. item 1 reads list_circle_create and item 2 reads
     * list_circle_care.
     */
    private void initClickItem(boolean isCircle, final int item) {//item 圈子内点击
        // Called after every successful response, so the listener always matches the list most
        // recently filled.
        if (isCircle) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //跳转圈子浏览界面
                    String circleId = null;
                    // The defaults only survive if item is neither 1 nor 2, in which case the
                    // intent carries a null id and type 1.
                    int type = 1;
                    if (item == 1) {
                        // Position 0 is the header and position size+1 is the row after the last
                        // item; with 10 circles, positions 1 to 10 map to indices 0 to 9, and
                        // positions 0 and 11 do nothing.
                        if (position == 0 || position == list_circle_create.size() + 1) return;
                        circleId = list_circle_create.get(position - 1).getId();
                        type = list_circle_create.get(position - 1).getType();
                    } else if (item == 2) {
                        if (position == 0 || position == list_circle_care.size() + 1) return;
                        circleId = list_circle_care.get(position - 1).getId();
                        type = list_circle_care.get(position - 1).getType();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("id", circleId);
                    // The type goes out as a String, built by concatenating the int with an empty
                    // string.
                    intent.putExtra("type", type + "");
                    intent.setClass(context, CircleCategoryContentActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }

    /*创建我的圈子处理结果*/
    private void handleCircleCreate(String result) {
        MineFollowCircle mineFollowCircle = Json_U.fromJson(result, MineFollowCircle.class);
        // Any status other than 1 only shows a network-error toast, leaving the list, the adapter
        // and mCurPage as they were.
        if (mineFollowCircle.getStatus() == 1) {
            List<MineFollowCircle.DataBean> datas = mineFollowCircle.getData();
            if (datas != null && datas.size() > 0) {
                // On a refresh, dropping the adapter makes the block below create and set a new
                // one on the list view; setting isLoadingMore to true makes the following pages
                // append.
                if (!isLoadingMore) {//刷新
                    mineFollowAdapter = null;
                    list_circle_create.clear();
                    isLoadingMore = true;
                }
                if (!list_circle_create.contains(datas)) {
                    list_circle_create.addAll(datas);
                }
                if (list_circle_create.size() < PAGE_COUNT) {
                }
                onLoaded();
            } else {
                onLoaded();
                // An empty page 1 shows no toast and empties the list, so a refresh that finds
                // nothing shows nothing. The adapter block below still runs, so the list gets an
                // adapter even when empty.
                if (mCurPage != 1) {
                    ToastUtils.showToast("没有更多的圈子");
                } else {
                    list_circle_create.clear();
                }

            }

            // A null adapter (first response, or a refresh) is built from list_circle_create and
            // set on the list view; otherwise the existing adapter is told its data changed.
            if (mineFollowAdapter == null) {
                mineFollowAdapter = new MineFollowAdapter(context, list_circle_create);
                mListView.setAdapter(mineFollowAdapter);
            } else {
                mineFollowAdapter.notifyDataSetChanged();
            }

        } else {
            ToastUtils.showNetError();
        }
    }

    /*关注的圈子的处理结果*/
    private void handleCircleCare(String result) {
        // Same flow as handleCircleCreate, using mineFollowAdapter2 and list_circle_care, and the
        // same toast text when a later page is empty.
        MineFollowCircle mineFollowCircle = Json_U.fromJson(result, MineFollowCircle.class);
        if (mineFollowCircle.getStatus() == 1) {
            List<MineFollowCircle.DataBean> datas = mineFollowCircle.getData();
            if (datas != null && datas.size() > 0) {
                if (!isLoadingMore) {//刷新
                    mineFollowAdapter2 = null;
                    list_circle_care.clear();
                    isLoadingMore = true;
                }
                if (!list_circle_care.contains(datas)) {
                    list_circle_care.addAll(datas);
                }
                if (list_circle_care.size() < PAGE_COUNT) {
                }
                onLoaded();
            } else {
                onLoaded();
                if (mCurPage != 1) {

                    ToastUtils.showToast("没有更多的圈子");
                } else {
                    list_circle_care.clear();
                }

            }

            if (mineFollowAdapter2 == null) {
                mineFollowAdapter2 = new MineFollowAdapter(context, list_circle_care);
                mListView.setAdapter(mineFollowAdapter2);
            } else {
                mineFollowAdapter2.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showNetError();
        }


    }

    /*创建的帖子的处理结果*/
    private void handlePostSend(String result) {
        // Same flow as handleCircleCreate, using list_post_send with MineCircleAdapter, the
        // adapter type that the scroll listener feeds with visible positions.
        MineNoteBean mineNoteBean = Json_U.fromJson(result, MineNoteBean.class);
        if (mineNoteBean.getStatus() == 1) {
            List<MineNoteBean.DataBean> datas = mineNoteBean.getData();
            if (datas != null && datas.size() > 0) {
                if (!isLoadingMore) {//刷新
                    mineCircleAdapter = null;
                    list_post_send.clear();
                    isLoadingMore = true;
                }
                if (!list_post_send.contains(datas)) {
                    list_post_send.addAll(datas);
                }
                if (list_post_send.size() < PAGE_COUNT) {
                }
                onLoaded();
            } else {
                onLoaded();
                if (mCurPage != 1) {

                    ToastUtils.showToast("没有更多的圈子");
                } else {
                    list_post_send.clear();
                }

            }

            if (mineCircleAdapter == null) {
                mineCircleAdapter = new MineCircleAdapter(context, list_post_send);
                mListView.setAdapter(mineCircleAdapter);
            } else {
                mineCircleAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showNetError();
        }

    }

    /*参与的评论的处理结果*/
    private void handlePostComment(String result) {
        // Same flow as handleCircleCreate, using mineCircleAdapter2 and list_post_comment.
        MineNoteBean mineNoteBean = Json_U.fromJson(result, MineNoteBean.class);
        if (mineNoteBean.getStatus() == 1) {
            List<MineNoteBean.DataBean> datas = mineNoteBean.getData();
            if (datas != null && datas.size() > 0) {
                if (!isLoadingMore) {//刷新
                    mineCircleAdapter2 = null;
                    list_post_comment.clear();
                    isLoadingMore = true;
                }
                if (!list_post_comment.contains(datas)) {
                    list_post_comment.addAll(datas);
                }
                if (list_post_comment.size() < PAGE_COUNT) {
                }
                onLoaded();
            } else {
                onLoaded();
                if (mCurPage != 1) {

                    ToastUtils.showToast("没有更多的圈子");
                } else {
                    list_post_comment.clear();
                }

            }

            if (mineCircleAdapter2 == null) {
                mineCircleAdapter2 = new MineCircleAdapter(context, list_post_comment);
                mListView.setAdapter(mineCircleAdapter2);
            } else {
                mineCircleAdapter2.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showNetError();
        }

    }

    /*活动报名的处理结果*/
    private void handleActiveSign(String result) {
        // Same flow as handleCircleCreate, using list_active_sign with MineActiveAdapter; an empty
        // later page shows the same toast text as the circle handlers.
        MyActiviteBbean myActiviteBbean = Json_U.fromJson(result, MyActiviteBbean.class);
        if (myActiviteBbean.getStatus() == 1) {
            List<MyActiviteBbean.DataBean> datas = myActiviteBbean.getData();
            if (datas != null && datas.size() > 0) {
                if (!isLoadingMore) {//刷新
                    mineActiveAdapter = null;
                    list_active_sign.clear();
                    isLoadingMore = true;
                }
                if (!list_active_sign.contains(datas)) {
                    list_active_sign.addAll(datas);
                }
                if (list_active_sign.size() < PAGE_COUNT) {
                }
                onLoaded();
            } else {
                onLoaded();
                if (mCurPage != 1) {

                    ToastUtils.showToast("没有更多的圈子");
                } else {
                    list_active_sign.clear();
                }

            }

            if (mineActiveAdapter == null) {
                mineActiveAdapter = new MineActiveAdapter(context, list_active_sign);
                mListView.setAdapter(mineActiveAdapter);
            } else {
                mineActiveAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showNetError();
        }

    }

    @Override
    protected void onFailed() {
        // 失败的加载更多退回它的页码; 刷新、加载更多的指示都结束 (刷新时间不改)
        if (mCurPage > 1) {
            // mCurPage never drops below 1, so a failed refresh stays on page 1.
            mCurPage--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        ToastUtils.showNetError();
    }

    @Override
    protected void onError() {
        // Same handling as onFailed.
        if (mCurPage > 1) {
            mCurPage--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        ToastUtils.showNetError();
    }
}
