/*
 * Shows one channel's media posts as a paged list inside a parent fragment that owns the
 * pull-to-refresh frame, and drives a shared player through EventBus. Row taps arrive at the
 * handler as a message code with the row index in obj, and each action finds that row's widgets by
 * a tag string plus the index. Network replies come back through onSuccess keyed by request tag,
 * and parseList merges each page into list, which the adapter shows. Player progress arrives as
 * Bus_UpdateMediaBean events and updates the widgets of the row at position, while lifecycle, tab
 * and scroll callbacks post VISIBLE or INVISIBLE. position_praise_un is shared by the praise,
 * unpraise and comment flows and their replies, so a reply is applied to whichever row was tapped
 * last.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.adapter.RecorderHotAdapter;
import com.veltetra.uniitown.bean.Bus_MediaControllerBean;
import com.veltetra.uniitown.bean.Bus_UpdateMediaBean;
import com.veltetra.uniitown.bean.MultiMediaBean;
import com.veltetra.uniitown.bean.PlayType;
import com.veltetra.uniitown.bean.PraiseBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.AttributeUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MoreUtils;
import com.veltetra.uniitown.utils.ShareDialogUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.veltetra.uniitown.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderHotFragment extends BaseFragment {
    private LoadMoreListView listView;
    private MoreUtils moreUtils;
    private RecorderHotAdapter recorderHotAdapter;
    private List<MultiMediaBean.MultiMediaInnerBean> list = new ArrayList<>();
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Index of the row whose media is controlled; -2 can never fall in the visible range, because
     * the lowest data index is -1 (first visible 0 minus one header).
     */
    private int position = -2;
    /**
     * Replaced in onAttach whenever arguments exist, even if they hold no "id" key.
     */
    private String chalId = "1143";
    private String title;
    private String img, memId;
    private CheckBox cb_praise, cb_unpraise;
    private boolean haveHead;
    /**
     * One-based page sent with each list request: raised by onLoadMore, reset to 1 by
     * onRefreshing, lowered again when a load-more request fails.
     */
    private int pageNum = 1;
    /**
     * Kept as a string for the request and parsed in parseList: a first page of 7 rows is under
     * 10, so load-more is turned off.
     */
    private String numPerPage = "10";
    private String type = "2";
    /**
     * Blocks a second load-more request until parseList, onFailed or onError clears it.
     */
    private boolean isLoading = false;
    /**
     * Receives the adapter's row actions; the no-argument Handler binds to the looper of the
     * thread that builds the fragment, and onRefreshing also posts its delayed task here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecorderHotAdapter.START:
                    // Stored so that later progress events and scroll checks know which row is
                    // playing.
                    position = (int) msg.obj;
                    handleMedia();
                    break;
                case RecorderHotAdapter.SHARE:
                    initShare((int) msg.obj);
                    break;
                case RecorderHotAdapter.EXPAND:
                    initExpand((int) msg.obj);
                    break;
                case RecorderHotAdapter.COMMENT:
                    // Stored in a field because the reply handlers run later and read the row from
                    // it.
                    position_praise_un = (int) msg.obj;
                    initComment();
                    break;
                case RecorderHotAdapter.PRAISE:
                    position_praise_un = (int) msg.obj;
                    initPraise();
                    break;
                case RecorderHotAdapter.UNPRAISE:
                    position_praise_un = (int) msg.obj;
                    initUnPraise();
                    break;
                case RecorderHotAdapter.MORE:
                    initMore((int) msg.obj);
                    break;
            }
        }
    };
    private int position_praise_un;
    /**
     * These tags route each reply in onSuccess to its parser.
     */
    private static final String RECORDERHOTFRAGMENT_PRAISE = "recorderhotfragment_praise";
    private static final String RECORDERHOTFRAGMENT_UNPRAISE = "recorderhotfragment_unpraise";
    private static final String RECORDERHOTFRAGMENT_COMMENT_COUNT = "recorderhotfragment_comment_count";
    private static final String RECORDERHOT_FRAGMENT_LIST = "recorderhot_fragment_list";
    /**
     * Widgets of the playing row, looked up in handleMedia and updated by progress events.
     */
    private View view;
    private ImageView iv_start;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    /**
     * Last visibility state posted to the player, so scrolling posts only when that state changes.
     */
    private boolean isHide;
    private String url_list;
    /**
     * Row started last; a tap on the same row posts PAUSE, and -1 (set by stopMedia or a close
     * event) means the next tap starts playback.
     */
    private int prePosition = -1;
    private boolean isFirst = true;//第一次加载
    /**
     * Set by onRefreshing so that the next non-empty page replaces the rows instead of adding to
     * them.
     */
    private boolean refresh;
    /**
     * Duration from the last progress event; the seek bar is set up again only when this changes.
     */
    private int preDuration = -1;

    /**
     * The delete and shield listeners capture the row's bean and remove that object rather than
     * the index, so the right row goes even if rows moved while the menu was open.
     */
    private void initMore(int position) {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position);
        moreUtils.show(multiMediaInnerBean.memId, chalId, multiMediaInnerBean.id);
        moreUtils.setOnSheildCompleteListener(new MoreUtils.OnSheildComplete() {
            @Override
            public void sheildComplete(String postId) {
                list.remove(multiMediaInnerBean);
                recorderHotAdapter.notifyDataSetChanged();
            }
        });
        moreUtils.setOnDeleteCompleteListener(new MoreUtils.OnDeleteComplete() {
            @Override
            public void deleteComplete(String postId) {
                list.remove(multiMediaInnerBean);
                recorderHotAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 跳转到评论详情页面
     */
    private void initComment() {
        // Request code 1 is what onActivityResult matches to fetch the row's comment count
        // afterwards.
        String id = list.get(position_praise_un).id;
        startActivityForResult(new Intent(context, CommentActivity.class).putExtra("id", id).putExtra("title", title).putExtra("img", img), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Runs for request code 1 whatever the result code, re-reading the count for the
                // row in position_praise_un; the reply is handled by parseCommentCount.
                requestbean.id = list.get(position_praise_un).id;
                request.post(RECORDERHOTFRAGMENT_COMMENT_COUNT, "http://api.portal.example/app//portal/api/circle/channelpostinfo/comnum", requestbean);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUnPraise() {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position_praise_un);
        // Row 3 gives the tag "unpraise3"; the found box is kept in a field because parseUnPraise
        // updates it.
        cb_unpraise = (CheckBox) listView.findViewWithTag("unpraise" + position_praise_un);
        boolean checked = cb_unpraise.isChecked();
        // The box is read after the tap has toggled it; checked means a new vote, so the request
        // is sent.
        if (checked) {
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = multiMediaInnerBean.id;
            requestbean.circlePostInfo = circlePostInfoEntity;
            request.post(RECORDERHOTFRAGMENT_UNPRAISE, "http://api.portal.example/app//portal/api/circle/channelpostinfo/noreconmmend", requestbean);
        } else {
            // A tap that unchecks the box is undone, so a vote can't be withdrawn here.
            cb_unpraise.setChecked(true);
        }
    }

    private void initPraise() {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position_praise_un);
        // Same lookup as initUnPraise with the "praise" prefix; parsePraise later updates this
        // box.
        cb_praise = (CheckBox) listView.findViewWithTag("praise" + position_praise_un);
        boolean checked = cb_praise.isChecked();
        if (checked) {
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = multiMediaInnerBean.id;
            requestbean.circlePostInfo = circlePostInfoEntity;
            request.post(RECORDERHOTFRAGMENT_PRAISE, "http://api.portal.example/app//portal/api/circle/channelpostinfo/recommend", requestbean);
        } else {
            // Re-checks the box, so a praise can't be withdrawn by tapping again.
            cb_praise.setChecked(true);
        }
    }

    /**
     * 处理播放视频
     */
    private void handleMedia() {
        // Every tap switches the row to its playing look first: pause icon, overlay hidden,
        // progress bar shown.
        seekBar = (SeekBar) listView.findViewWithTag("seekBar" + position);
        progressBar = (ProgressBar) listView.findViewWithTag("progressBar" + position);
        view = listView.findViewWithTag("view" + position);
        iv_start = (ImageView) listView.findViewWithTag("iv_start" + position);
        iv_start.setImageResource(R.drawable.iv_pause);
        view.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Tapping the row that was started last posts PAUSE and puts the start icon back; any
        // other row gets START with its image, nickname and source URL.
        if (prePosition == position) {
            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
            bus_mediaControllerBean.iconUrl = list.get(position).imgUrl;
            if (list.get(position).student != null) {
                bus_mediaControllerBean.musicName = list.get(position).student.nickname;
            }
            bus_mediaControllerBean.url = list.get(position).sourceUrl;
            bus_mediaControllerBean.playType = PlayType.PAUSE;
            iv_start.setImageResource(R.drawable.iv_start);
            EventBus.getDefault().post(bus_mediaControllerBean);
        } else {
            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
            bus_mediaControllerBean.iconUrl = list.get(position).imgUrl;
            if (list.get(position).student != null) {
                bus_mediaControllerBean.musicName = list.get(position).student.nickname;
            }
            bus_mediaControllerBean.url = list.get(position).sourceUrl;
            bus_mediaControllerBean.playType = PlayType.START;
            EventBus.getDefault().post(bus_mediaControllerBean);
        }
        // Remembered so that the next tap on this row is treated as a pause.
        prePosition = position;
    }

    /***
     * 展开松开影响高度
     *
     * @param position
     */
    private void initExpand(int position) {
        // Expanded state is kept on the bean, so it follows the item rather than the reused row
        // view.
        TextView tv_limit = (TextView) listView.findViewWithTag("limit" + position);
        TextView tv_all = (TextView) listView.findViewWithTag("all" + position);
        TextView tv_expand = (TextView) listView.findViewWithTag("expand" + position);
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position);
        multiMediaInnerBean.isExpand = !multiMediaInnerBean.isExpand;
        if (multiMediaInnerBean.isExpand) {
            tv_expand.setText("收起");
            tv_limit.setVisibility(View.GONE);
            tv_all.setVisibility(View.VISIBLE);
        } else {
            tv_expand.setText("全部");
            tv_limit.setVisibility(View.VISIBLE);
            tv_all.setVisibility(View.GONE);
        }
    }

    /**
     * 处理分享
     *
     * @param selectItem 当前选中位置
     */
    private void initShare(int selectItem) {
        // The share title is derived from the post's type through AttributeUtils.
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(selectItem);
        String imgUrl = multiMediaInnerBean.imgUrl;
        String content = multiMediaInnerBean.content;
        String type = multiMediaInnerBean.type;
        String title_share = AttributeUtils.getName(type);
        String shareUrl = multiMediaInnerBean.shareUrl;
        ShareDialogUtils.init(context, imgUrl, title_share, content, shareUrl);
        ShareDialogUtils.show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Registered before anything else here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            chalId = arguments.getString("id");
            haveHead = arguments.getBoolean("haveHead");
            url_list = arguments.getString("url");
        }
        memId = MyApplication.getInstance().getMemId();
        // The parent fragment must be a RecorderFragment, or the cast throws; its refresh frame is
        // used to end refresh after every reply.
        RecorderFragment recorderFragment = (RecorderFragment) getParentFragment();
        ptrFrame = recorderFragment.getPtrFrame();
    }

    @Override
    public void onResume() {
        // Tells the player the list is on screen again; onPause posts the opposite state.
        Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
        bus_mediaControllerBean.playType = PlayType.VISIBLE;
        EventBus.getDefault().post(bus_mediaControllerBean);
        isHide = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
        bus_mediaControllerBean.playType = PlayType.INVISIBLE;
        EventBus.getDefault().post(bus_mediaControllerBean);
        isHide = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops queued row actions and a pending refresh task before the fragment goes away.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 视频热门
     *
     * @return
     */
    @Override
    protected View getFragmentView() {
        View view = View.inflate(context, R.layout.fragment_videohot, null);
        // Created with the view so initMore can use it whenever a row's menu opens.
        moreUtils = new MoreUtils(context);
        return view;
    }

    @Override
    protected void initView() {
        listView = (LoadMoreListView) fragmentView.findViewById(R.id.listview);
        // A header shifts every list position by one, which the visibility checks take off as
        // headerCount.
        if (haveHead) {
            View headView = View.inflate(context, R.layout.tab_holder, null);
            listView.addHeaderView(headView);
        }
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    // A later page is added to the rows, even after a refresh that brought none.
                    refresh = false;
                    // The page is raised before the request; onFailed and onError lower it again
                    // if the request fails.
                    pageNum++;
                    initNetAndData();
                }
            }
        });
        listView.setMyOnScrollListener(new LoadMoreListView.MyOnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With a header, first visible 3 and last visible 6 give data rows 2 to 5, so a
                // playing row 4 counts as visible and VISIBLE is posted if it was hidden.
                int headerCount = 0;
                if (haveHead) {
                    headerCount = 1;
                }
                int firstVisiblePosition = listView.getFirstVisiblePosition() - headerCount;
                int lastVisiblePosition = listView.getLastVisiblePosition() - headerCount;
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    if (isHide) {
                        Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
                        bus_mediaControllerBean.playType = PlayType.VISIBLE;
                        EventBus.getDefault().post(bus_mediaControllerBean);
                        isHide = false;
                    }
                } else {
                    if (!isHide) {
                        Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
                        bus_mediaControllerBean.playType = PlayType.INVISIBLE;
                        EventBus.getDefault().post(bus_mediaControllerBean);
                        isHide = true;
                    }
                }
            }
        });
    }

    @Override
    protected void initNetAndData() {
        // Fills the shared request bean with channel, page, size, type and member, then posts to
        // the URL given in the arguments.
        requestbean.chalId = chalId;
        requestbean.pageNum = pageNum;
        requestbean.numPerPage = numPerPage;
        requestbean.type = type;
        requestbean.memId = memId;
        request.post(RECORDERHOT_FRAGMENT_LIST, url_list, requestbean);
    }

    @Override
    protected void onSuccess(Result result) {
        // Replies are routed by the tag given when their request was posted.
        switch (result.tag) {
            case RECORDERHOT_FRAGMENT_LIST:
                parseList(result.result);
                break;
            case RECORDERHOTFRAGMENT_PRAISE:
                parsePraise(result.result);
                break;
            case RECORDERHOTFRAGMENT_UNPRAISE:
                parseUnPraise(result.result);
                break;
            case RECORDERHOTFRAGMENT_COMMENT_COUNT:
                parseCommentCount(result.result);
                break;
        }
    }

    private void parseCommentCount(String result) {
        try {
            // The new count is read as a string from "data"; on a JSONException the old count
            // stays on screen and in the bean.
            String commentCount = new JSONObject(result).getString("data");
            TextView tv_comment = (TextView) listView.findViewWithTag("comment" + position_praise_un);
            tv_comment.setText(commentCount);
            list.get(position_praise_un).commentNum = commentCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseUnPraise(String result) {
        // status 1 marks the post as opposed and shows the returned count; any other status clears
        // the mark and unchecks the box. A reply that can't be parsed into a bean is ignored.
        PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
        if (praiseBean != null) {
            String msg = praiseBean.msg;
            if (praiseBean.status == 1) {
                if (praiseBean.data != null) {
                    String recommendSub = praiseBean.data.recommendSub;
                    list.get(position_praise_un).oppose = 1;
                    list.get(position_praise_un).recommendSub = recommendSub;
                    cb_unpraise.setText(recommendSub);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCusToast_color(msg, R.color.tang_reduce);
                }
            } else {
                list.get(position_praise_un).oppose = 0;
                cb_unpraise.setChecked(false);
                if (praiseBean.data != null) {
                    String recommendSub = praiseBean.data.recommendSub;
                    list.get(position_praise_un).recommendSub = recommendSub;
                    cb_unpraise.setText(recommendSub);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        }
    }

    private void parsePraise(String result) {
        // Mirrors parseUnPraise for favour and recommendAdd on the praise box.
        PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
        if (praiseBean != null) {
            String msg = praiseBean.msg;
            if (praiseBean.status == 1) {
                if (praiseBean.data != null) {
                    String recommendAdd = praiseBean.data.recommendAdd;
                    list.get(position_praise_un).favour = 1;
                    list.get(position_praise_un).recommendAdd = recommendAdd;
                    cb_praise.setText(recommendAdd);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCusToast_color(msg, R.color.tang_reduce);
                }
            } else {
                list.get(position_praise_un).favour = 0;
                cb_praise.setChecked(false);
                if (praiseBean.data != null) {
                    String recommendAdd = praiseBean.data.recommendAdd;
                    list.get(position_praise_un).recommendAdd = recommendAdd;
                    cb_praise.setText(recommendAdd);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        }
    }

    private void parseList(String result) {
        try {
            // Any exception here, such as missing data, shows the network toast; refresh
            // completion and isLoading are handled after the catch, so they run in every case.
            MultiMediaBean videoBean = Json_U.fromJson(result, MultiMediaBean.class);
            if (videoBean.status == 1) {
                title = videoBean.data.channelInfor.name;
                img = videoBean.data.channelInfor.img;
                List<MultiMediaBean.MultiMediaInnerBean> data = videoBean.data.channelInfor.postInfos;
                if (data != null && data.size() > 0) {
                    // Rows are cleared only when the refresh page brought data, so an empty
                    // refresh reply leaves the old rows.
                    if (refresh) {
                        refresh = false;
                        list.clear();//刷新数据
                    }
                    if (!list.contains(data)) {
                        list.addAll(data);
                    }
                    if (isFirst) {//第一次加载数据
                        isFirst = false;
                        if (list.size() < Integer.valueOf(numPerPage)) {
                            listView.setLoading(false);
                        }
                    }
                } else {//没有更多数据
                    // An empty page turns load-more off; the toast appears only after the first
                    // load.
                    if (isFirst) {
                        isFirst = false;
                        listView.setLoading(false);
                    } else {
                        listView.setLoading(false);
                        ToastUtils.showToast("没有更多的数据了");
                    }
                }
            } else {
                ToastUtils.showToast("网络异常,请检查设备网络是否正常");
            }
            // The adapter is made on the first reply and shares list and handler, so later replies
            // only need a notify.
            if (recorderHotAdapter == null) {
                recorderHotAdapter = new RecorderHotAdapter(context, list, handler);
                listView.setAdapter(recorderHotAdapter);
            } else {
                recorderHotAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ToastUtils.showToast("网络异常,请检查设备网络是否正常");
        }
        // Ends the parent's pull-to-refresh whether or not parsing worked.
        ptrFrame.refreshComplete();
        isLoading = false;
    }

    @Override
    protected void onFailed() {
        // Undoes the increment from onLoadMore, only while its page is awaited; page 1 is never
        // decremented.
        if (isLoading && pageNum > 1) {
            pageNum--;
        }
        isLoading = false;
        ToastUtils.showToast("网络异常");
        ptrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        // Same rollback as onFailed.
        if (isLoading && pageNum > 1) {
            pageNum--;
        }
        isLoading = false;
        ToastUtils.showToast("网络异常");
        ptrFrame.refreshComplete();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Delivered on the main thread; events change the UI only while the playing row is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bus_UpdateMediaBean event) {
        int headerCount = 0;
        if (haveHead) {
            headerCount = 1;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition() - headerCount;
        int lastVisiblePosition = listView.getLastVisiblePosition() - headerCount;
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
            if (progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            int duration = event.duration;
            int currentPosition = event.currentPosition;
            // At completion the row returns to its idle look: start icon, overlay shown, progress
            // hidden; a close also resets prePosition so the next tap starts playback.
            if (event.isComplete) {
                if (event.isClose) {
                    prePosition = -1;//点击了关闭
                }
                if (iv_start != null) {
                    iv_start.setImageResource(R.drawable.iv_start);
                }
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (iv_start != null) {
                    iv_start.setImageResource(R.drawable.iv_pause);
                }
            }
            if (progressBar != null) {
                // The first event always differs from -1, so the seek bar gets its range and
                // listener then, and again only when the duration changes.
                if (preDuration != duration) {
                    seekBar.setMax(duration);
                    // The row's item is kept, since position changes when the tab is left.
                    final MultiMediaBean.MultiMediaInnerBean playing = list.get(position);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // A nonzero progress posts SEEK with this row's media to the player.
                            if (progress != 0) {
                                Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
                                bus_mediaControllerBean.iconUrl = playing.imgUrl;
                                if (playing.student != null) {
                                    bus_mediaControllerBean.musicName = playing.student.nickname;
                                }
                                bus_mediaControllerBean.url = playing.sourceUrl;
                                bus_mediaControllerBean.playType = PlayType.SEEK;
                                bus_mediaControllerBean.progress = progress;
                                EventBus.getDefault().post(bus_mediaControllerBean);
                            }
                        }
                    });
                }
                // The bar shows time left: duration 200 and current position 50 give 150.
                progressBar.setMax(duration);
                progressBar.setProgress(duration - currentPosition);
            }
            preDuration = duration;
        }
    }

    @Override
    public void onRefreshing() {
        // Waits 50 ms on the handler, then scrolls to the top and reloads page 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                refresh = true;
                // Restarts paging from page 1, as a first load with load-more on, and stops
                // playback, because row indices are about to change.
                pageNum = 1;
                isFirst = true;
                listView.setLoading(true);
                stopMedia();
                initNetAndData();
            }
        }, 50);
    }

    /**
     * 停止播放
     */
    private void stopMedia() {
        // Resetting prePosition makes the next tap on any row start playback.
        prePosition = -1;
        Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
        bus_mediaControllerBean.playType = PlayType.STOP;
        EventBus.getDefault().post(bus_mediaControllerBean);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // A hidden tab tells the player it is off screen and moves position out of range, so
        // scrolling can't post VISIBLE for that row.
        if (!menuVisible) {
            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
            bus_mediaControllerBean.playType = PlayType.INVISIBLE;
            EventBus.getDefault().post(bus_mediaControllerBean);
            isHide = true;
            position = -2;
        }
        super.setMenuVisibility(menuVisible);
    }
}
