/*
 * Shows a paged list of video posts for one channel and handles each row's actions: inline
 * playback, sharing, text expansion, recommend, not-recommend, comments, and hiding or deleting a
 * post. The adapter reports taps by sending the handler a Message whose obj is the row position.
 * The handler stores that position in a field and calls the matching action, which finds the row's
 * views by tags made of a prefix plus the position. Each network call reuses the shared
 * requestbean and a tag string, and onSuccess routes each reply to its parser by that tag.
 * Playback runs through one ListMediaPlayer instance, and prePosition records the loaded row.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.adapter.VideoHotAdapter;
import com.veltetra.uniitown.bean.Bus_MediaBean;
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
import com.veltetra.uniitown.view.ListMediaPlayer;
import com.veltetra.uniitown.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHotFragment extends BaseFragment {

    /**
     * Request tags passed to request.post; onSuccess switches on them to pick the parser for each
     * reply.
     */
    private static final String VIEDEOHOT_FRAGMENT_LIST = "viedeohot_fragment_list";
    private static final String VIDEOHOTFRAGMENT_PRAISE = "videohotfragment_praise";
    private static final String VIDEOHOTFRAGMENT_UNPRAISE = "videohotfragment_unpraise";
    private static final String VIDEOHOTFRAGMENT_COMMENT_COUNT = "videohotfragment_comment_count";
    private LoadMoreListView listView;
    /**
     * Rows behind the adapter, which is built on this same list instance, so changes here show
     * after notifyDataSetChanged. Indexes here exclude the header row.
     */
    private List<MultiMediaBean.MultiMediaInnerBean> list = new ArrayList<>();
    private MoreUtils moreUtils;
    /**
     * Visible range from the last onScroll, in adapter rows, so it includes the header row when
     * there is one.
     */
    private int start_index;
    private int end_index;
    /**
     * Data index of the row last tapped for video; initVideo and the scroll check read it.
     */
    private int position = 0;
    private VideoHotAdapter videoHotAdapter;
    private String chalId = "1143";
    /**
     * One-based page number. It is incremented on load-more, reset to 1 on refresh, and stepped
     * back on a failed load-more.
     */
    private int pageNum = 1;
    /**
     * Kept as a string for the request bean; parseList converts it to an int when it checks the
     * first page's size.
     */
    private String numPerPage = "10";
    private String type = "6";
    private String memId;
    /**
     * Blocks overlapping load-more requests. It is cleared at the end of parseList, onFailed and
     * onError.
     */
    private boolean isLoading = false;
    /**
     * Row of the last recommend, not-recommend or comment tap; the reply parsers and
     * onActivityResult read it to know which row to update.
     */
    private int position_praise_un = 0;
    private VideoFragment videoFragment;
    private boolean haveHead;
    private String url_list;
    private int headerCount;
    private String title;
    private String img;
    /**
     * When true, the next non-empty list reply clears the rows before adding the new ones.
     */
    private boolean refresh;

    /**
     * Receives row taps from the adapter, with the position boxed as an Integer in obj, and also
     * runs the delayed refresh task. removeCallbacksAndMessages(null) therefore drops both pending
     * taps and a pending refresh.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VideoHotAdapter.VIDEO:
                    position = (int) msg.obj;
                    initVideo();
                    break;
                case VideoHotAdapter.SHARE:
                    initShare((int) msg.obj);
                    break;
                case VideoHotAdapter.EXPAND:
                    initExpand((int) msg.obj);
                    break;
                case VideoHotAdapter.PRAISE:
                    position_praise_un = (int) msg.obj;
                    initPraise();
                    break;
                case VideoHotAdapter.UNPRAISE:
                    position_praise_un = (int) msg.obj;
                    initUnPraise();
                    break;
                case VideoHotAdapter.COMMENT:
                    position_praise_un = (int) msg.obj;
                    initComment();
                    break;
                case VideoHotAdapter.MORE:
                    initMore((int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the more-actions sheet for the post's member id, this channel and the post id. Both
     * callbacks remove the captured bean object rather than an index, so the post is removed even
     * if rows before it have shifted.
     */
    private void initMore(int position) {
        final MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position);
        moreUtils.show(multiMediaInnerBean.memId, chalId, multiMediaInnerBean.id);
        // 屏蔽的回调
        moreUtils.setOnSheildCompleteListener(new MoreUtils.OnSheildComplete() {
            @Override
            public void sheildComplete(String postId) {
                list.remove(multiMediaInnerBean);
                videoHotAdapter.notifyDataSetChanged();
            }
        });
        // 删除的回调
        moreUtils.setOnDeleteCompleteListener(new MoreUtils.OnDeleteComplete() {
            @Override
            public void deleteComplete(String postId) {
                list.remove(multiMediaInnerBean);
                videoHotAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens comments with request code 1. title and img come from the last successful list reply
     * and are null before one arrives.
     */
    private void initComment() {
        String id = list.get(position_praise_un).id;
        startActivityForResult(new Intent(context, CommentActivity.class)
                .putExtra("id", id)
                .putExtra("title", title)
                .putExtra("img", img), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                requestbean.id = list.get(position_praise_un).id;
                request.post(VIDEOHOTFRAGMENT_COMMENT_COUNT,
                        "http://api.portal-host.example/app//portal/api/circle/channelpostinfo/comnum", requestbean);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private CheckBox cb_unpraise;

    /**
     * The checkbox has already toggled when the message arrives. If it is now checked, a
     * not-recommend request is sent. If the tap unchecked it, it is checked again, so the user
     * cannot withdraw a not-recommend here. parseUnPraise or a failure callback settles the final
     * state.
     */
    private void initUnPraise() {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position_praise_un);
        // Kept in a field so parseUnPraise, onFailed and onError can update this box when the
        // reply comes.
        cb_unpraise = (CheckBox) listView.findViewWithTag("unpraise" + position_praise_un);
        boolean checked = cb_unpraise.isChecked();
        if (checked) {// 不推荐
            // CirclePostInfoEntity is an inner class, so it needs an enclosing RequestBean; a
            // fresh one serves only that purpose.
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = multiMediaInnerBean.id;
            requestbean.circlePostInfo = circlePostInfoEntity;
            request.post(VIDEOHOTFRAGMENT_UNPRAISE,
                    "http://api.portal-host.example/app//portal/api/circle/channelpostinfo/noreconmmend", requestbean);
        } else {// 取消不推荐
            cb_unpraise.setChecked(true);
        }
    }

    private CheckBox cb_praise;

    /**
     * Same pattern as initUnPraise for recommend: a checked box sends the request, and an attempt
     * to uncheck is reversed. parsePraise handles the reply.
     */
    private void initPraise() {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position_praise_un);
        cb_praise = (CheckBox) listView.findViewWithTag("praise" + position_praise_un);
        boolean checked = cb_praise.isChecked();
        if (checked) {// 推荐
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = multiMediaInnerBean.id;
            requestbean.circlePostInfo = circlePostInfoEntity;
            request.post(VIDEOHOTFRAGMENT_PRAISE,
                    "http://api.portal-host.example/app//portal/api/circle/channelpostinfo/recommend", requestbean);
        } else {// 取消推荐
            cb_praise.setChecked(true);
        }
    }

    /**
     * Flips the bean's isExpand flag and switches between the short and full text views, changing
     * the toggle label to match. The tag prefixes must match those the adapter sets.
     * findViewWithTag returns null for a row that is not attached.
     */
    private void initExpand(int position) {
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
     * The share title comes from the post's type through AttributeUtils.getName. The local type
     * hides the field type, which stays the list request's type.
     */
    private void initShare(int position) {
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position);
        String imgUrl = multiMediaInnerBean.imgUrl;
        String content = multiMediaInnerBean.content;
        String type = multiMediaInnerBean.type;
        String title_share = AttributeUtils.getName(type);
        String shareUrl = multiMediaInnerBean.shareUrl;
        ShareDialogUtils.init(context, imgUrl, title_share, content, shareUrl);
        ShareDialogUtils.show();
    }

    /**
     * -1 means no row is loaded in the player, so the next tap starts playback instead of toggling
     * it.
     */
    private int prePosition = -1;
    private ListMediaPlayer mediaPlayer;
    private View progress;
    private ImageView iv_thumbnai;
    private ImageView iv_start;

    /**
     * Resets the previous row's progress and start icon, then takes the tapped row's views and
     * shows its progress. With a ready texture, tapping the loaded row again toggles pause and
     * start, and tapping another row registers a new listener and starts that row's sourceUrl. If
     * the texture is not ready, nothing plays, the progress stays visible and prePosition is
     * unchanged.
     */
    private void initVideo() {
        if (videoFragment != null) {
            videoFragment.hideInput();
        }
        // This runs before the fields are overwritten below, so it acts on the previously tapped
        // row. The fields are all set only after a first tap.
        if (progress != null && iv_thumbnai != null && iv_start != null) {
            progress.setVisibility(View.INVISIBLE);
            iv_start.setImageResource(R.drawable.iv_start);
        }
        FrameLayout fl_container = (FrameLayout) listView.findViewWithTag("videoview" + position).findViewById(R.id.fl_container);
        progress = listView.findViewWithTag("progress" + position).findViewById(R.id.progress);
        iv_thumbnai = (ImageView) listView.findViewWithTag("thumbnai" + position).findViewById(R.id.iv_thumbnai);
        iv_start = (ImageView) listView.findViewWithTag("start" + position).findViewById(R.id.iv_start);
        progress.setVisibility(View.VISIBLE);
        // The row layout must hold the TextureView as the first child of the container, or this
        // cast fails.
        TextureView textureView = (TextureView) fl_container.getChildAt(0);
        if (textureView.isAvailable()) {
            Surface surface = new Surface(textureView.getSurfaceTexture());

            if (this.mediaPlayer == null) {
                this.mediaPlayer = ListMediaPlayer.getInstance();
            }
            if (position == prePosition) {
                //如果列表项是同一个，控制mediaplayer的暂停及播放。
                mediaPlayer.pauseOrStart();
            } else {
                // The callbacks read the fields, not locals, so they update whichever row's views
                // the fields hold when each callback fires.
                mediaPlayer.setOnMediaPlayerStateListener(new ListMediaPlayer.OnMediaPlayerStateListener() {
                    @Override
                    public void onStart() {
                        iv_start.setImageResource(R.drawable.iv_pause);
                        progress.setVisibility(View.INVISIBLE);
                        iv_thumbnai.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onPause() {
                        iv_start.setImageResource(R.drawable.iv_start);
                        progress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onStop() {
                        iv_start.setImageResource(R.drawable.iv_start);
                        iv_thumbnai.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        iv_start.setImageResource(R.drawable.iv_start);
                        iv_thumbnai.setVisibility(View.VISIBLE);
                    }
                });
                mediaPlayer.start(list.get(position).sourceUrl, surface);

            }
            // Recorded only when playback was started or toggled, so a tap on a row whose texture
            // was not ready leaves the previous state.
            prePosition = position;
        }

    }

    private boolean isFirst = true;
    private PtrClassicFrameLayout ptrFrame;

    /**
     * Registers for EventBus events, and onDestroy unregisters. The arguments supply channel id,
     * header flag and list URL. Without arguments, chalId keeps its default and url_list stays
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.chalId = arguments.getString("id");
            this.haveHead = arguments.getBoolean("haveHead");
            this.url_list = arguments.getString("url");
        } else {
            this.headerCount = 0;
        }
        // The parent fragment is the VideoFragment whose pager holds this page. Its ptrFrame is
        // what refreshComplete acts on.
        videoFragment = (VideoFragment) getParentFragment();
        // The fragment must be nested in a VideoFragment, or the cast above fails. ptrFrame is
        // read once here and reused by every completion path.
        ptrFrame = videoFragment.getPtrFrame();
        super.onAttach(activity);
    }

    @Override
    protected View getFragmentView() {
        // memId is read once here and sent with every list request for this view.
        View view = View.inflate(context, R.layout.fragment_videohot, null);
        moreUtils = new MoreUtils(context);
        memId = MyApplication.getInstance().getMemId();
        return view;
    }

    @Override
    protected void initView() {
        listView = (LoadMoreListView) fragmentView.findViewById(R.id.listview);
        // The header adds one row ahead of the data, which the scroll check offsets with headerCount.
        if (haveHead) {
            View headView = View.inflate(context, R.layout.tab_holder, null);
            listView.addHeaderView(headView);
            headerCount = 1;
        } else {
            headerCount = 0;
        }
        listView.setMyOnScrollListener(new LoadMoreListView.MyOnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                start_index = firstVisibleItem;
                end_index = firstVisibleItem + visibleItemCount;
                // headerCount is the header offset. firstVisibleItem counts the header row, but position
                // is an index into list. With a header (headerCount 1), firstVisibleItem 3 and
                // visibleItemCount 4, data rows 2 to 5 are on screen. Playback at any other
                // position is stopped, and prePosition is reset so the next tap starts fresh.
                if (position < start_index - headerCount || position > end_index - 1 - headerCount) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        prePosition = -1;
                    }
                }

            }
        });
        // Load-more proceeds only when no request is pending. If the request fails, onFailed or
        // onError steps pageNum back.
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    // A later page is added to the rows, even after a refresh that brought none.
                    refresh = false;
                    pageNum++;
                    initNetAndData();
                }
            }
        });
    }

    /**
     * Fills the shared requestbean with channel, page, page size, type and member id, then posts
     * the list request. The reply returns tagged VIEDEOHOT_FRAGMENT_LIST.
     */
    @Override
    protected void initNetAndData() {
        requestbean.chalId = chalId;
        requestbean.pageNum = pageNum;
        requestbean.numPerPage = numPerPage;
        requestbean.type = type;
        requestbean.memId = memId;
        request.post(VIEDEOHOT_FRAGMENT_LIST, url_list, requestbean);
    }

    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case VIEDEOHOT_FRAGMENT_LIST:
                parseList(result.result);
                break;
            case VIDEOHOTFRAGMENT_PRAISE:
                parsePraise(result.result);
                break;
            case VIDEOHOTFRAGMENT_UNPRAISE:
                parseUnPraise(result.result);
                break;
            case VIDEOHOTFRAGMENT_COMMENT_COUNT:
                parseCommentCount(result.result);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the count as the string under "data" and writes it to the row's label and bean. A JSON
     * error is only printed, which leaves the old count. A row that is off screen gives a null
     * label.
     */
    private void parseCommentCount(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String commentCount = jsonObject.getString("data");
            TextView tv_comment = (TextView) listView.findViewWithTag("comment" + position_praise_un);
            tv_comment.setText(commentCount);
            list.get(position_praise_un).commentNum = commentCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On status 1 the row is marked opposed, and its count text comes from data.recommendSub; the
     * message is shown as a colored toast. Any other status reverts oppose to 0, unchecks the box
     * and still applies recommendSub when present. If parsing gives null, nothing changes and the
     * box stays checked.
     */
    private void parseUnPraise(String result) {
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

    /**
     * Mirror of parseUnPraise for recommend, using favour and recommendAdd instead of oppose and
     * recommendSub.
     */
    private void parsePraise(String result) {
        PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
        if (praiseBean != null) {
            String msg = praiseBean.msg;
            if (praiseBean.status == 1) {// 推荐成功
                if (praiseBean.data != null) {
                    String recommendAdd = praiseBean.data.recommendAdd;
                    list.get(position_praise_un).favour = 1;
                    list.get(position_praise_un).recommendAdd = recommendAdd;
                    cb_praise.setText(recommendAdd);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCusToast_color(msg, R.color.tang_reduce);
                }
            } else {// 推荐失败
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

    /**
     * Example: the first reply has 7 rows with numPerPage "10". Because 7 is under 10, load-more
     * is turned off, since no second page is expected. An empty page turns it off too, and after
     * the first load it also shows a no-more-data toast. Any other status shows a network toast.
     * The refresh indicator is completed and isLoading cleared on every path, including the catch.
     */
    private void parseList(String result) {
        try {
            MultiMediaBean videoBean = Json_U.fromJson(result, MultiMediaBean.class);
            // A null parse result or a missing data or channelInfor throws here and ends in the
            // catch, which skips the adapter update below.
            if (videoBean.status == 1) {
                this.title = videoBean.data.channelInfor.name;
                this.img = videoBean.data.channelInfor.img;
                List<MultiMediaBean.MultiMediaInnerBean> data = videoBean.data.channelInfor.postInfos;
                if (data != null && data.size() > 0) {
                    // refresh is cleared only when rows arrived, so an empty refresh reply leaves
                    // the old rows on screen.
                    if(refresh){
                        refresh=false;
                        list.clear();
                    }
                    if (!list.contains(data)) {
                        list.addAll(data);
                    }
                    if (isFirst) {
                        isFirst = false;
                        if (list.size() < Integer.valueOf(numPerPage)) {
                            listView.setLoading(false);
                        }
                    }
                } else {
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
            // The adapter is created on the first reply that gets this far and is bound to list
            // and handler. Later replies only notify it.
            if (videoHotAdapter == null) {
                videoHotAdapter = new VideoHotAdapter(context, list, handler);
                listView.setAdapter(videoHotAdapter);
            } else {
                videoHotAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ToastUtils.showToast("网络异常,请检查设备网络是否正常");
        }
        ptrFrame.refreshComplete();
        isLoading = false;
    }

    /**
     * Also unchecks the last recommend and not-recommend boxes touched, so an optimistic check is
     * undone. This runs after any failed request, list loads included.
     */
    @Override
    protected void onFailed() {
        // This undoes the pageNum++ from onLoadMore, while its page is awaited, so the same page
        // is requested again. It never goes below 1.
        if (isLoading && pageNum > 1) {
            pageNum--;
        }
        isLoading = false;
        ToastUtils.showToast("网络异常");
        if (cb_praise != null) {
            cb_praise.setChecked(false);
        }
        if (cb_unpraise != null) {
            cb_unpraise.setChecked(false);
        }
        ptrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        if (isLoading && pageNum > 1) {
            pageNum--;
        }
        isLoading = false;
        ToastUtils.showToast("网络异常");
        if (cb_praise != null) {
            cb_praise.setChecked(false);
        }
        if (cb_unpraise != null) {
            cb_unpraise.setChecked(false);
        }
        ptrFrame.refreshComplete();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
            prePosition = -1;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (!menuVisible) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
                prePosition = -1;
                videoHotAdapter.notifyDataSetChanged();
            }
            handler.removeCallbacksAndMessages(null);
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onPause() {
        // Like stopMedia, this resets prePosition so the next tap starts the row again. The player
        // reference is kept.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            prePosition = -1;
            iv_thumbnai.setVisibility(View.VISIBLE);
            iv_start.setImageResource(R.drawable.iv_start);
        }
        super.onPause();
    }

    @Subscribe
    public void onEventMainThread(Bus_MediaBean stopEventBus) {
        PlayType playType = stopEventBus.playType;
        if (playType != null) {
            switch (playType) {
                // STOP also resets the row controls. PAUSE only stops the player. Both reset
                // prePosition, since a stopped player cannot be resumed.
                case STOP:
                    if (mediaPlayer != null) {
                        stopMedia();
                    }
                    break;
                case PAUSE:
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        prePosition = -1;
                    }
                    break;
            }
        }
    }
    /**
     * Besides stopping, this restores the thumbnail and start icon of the last played row. Those
     * fields are set before the player is, so they are present whenever mediaPlayer is non-null.
     */
    private void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            prePosition = -1;
            iv_thumbnai.setVisibility(View.VISIBLE);
            iv_start.setImageResource(R.drawable.iv_start);
        }
    }


    @Override
    public void onRefreshing() {
        // After a 50 ms delay, this scrolls to the top and marks refresh so parseList replaces the
        // list. It resets to page 1, as a first load with load-more on, and stops playback before
        // requesting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                refresh=true;
                pageNum = 1;
                isFirst = true;
                listView.setLoading(true);
                // Playback stops before the new request, so the row views are reset before the
                // list is replaced.
                stopMedia();
                initNetAndData();
            }
        }, 50);
    }

}
