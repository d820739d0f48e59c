/*
 * Shows a paged list of text posts for one channel inside a parent TextCircleFragment, which
 * supplies the pull-to-refresh frame, the post type, the title and online-count views, and the
 * danmu display. initView reads the "url" and "id" arguments and wires the list; initNetAndData
 * posts a request tagged "TextCircleContent", and onSuccess routes the reply by tag to
 * ContentParse, which appends posts and switches load-more on or off. Pull-to-refresh resets to
 * page 1 and load-more advances the page, and both re-request through initNetAndData. Rows are
 * bound by TextCircleAdapter and TextCircleHolder, whose clicks open profile, comment, chat, share
 * and more-menu screens or send like and dislike actions whose replies change the post and redraw
 * the list. After the comment screen returns, the comment count is re-fetched into the post and
 * text view saved by the last comment click.
 */
package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.activity.UserInfoActivity;
import com.veltetra.uniitown.bean.OnlyIdBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.StudentEntity;
import com.veltetra.uniitown.bean.TextCircleBean;
import com.veltetra.uniitown.bean.TextCircleRequestBean;
import com.veltetra.uniitown.bean.TextPostInfos;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MoreUtils;
import com.veltetra.uniitown.utils.RequesUtil;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ShareDialogUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.view.DialogCenter_center;
import com.veltetra.uniitown.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextCircleContentFragment extends BaseFragment implements LoadMoreListView.LoadMoreListener, LoadMoreListView.MyScrollChangeListener {

    private static final String FRAG_TAG = "category_content";
    /**
     * Page size sent with every request; ContentParse also compares the total number of loaded
     * posts against it to decide whether load-more stays enabled.
     */
    public static final int PAGE_COUNT = 5;
    private LoadMoreListView mListView;
    /**
     * Backs the adapter directly. Refresh clears it, each reply is appended to it, and shield or
     * delete remove from it, so it holds every page loaded since the last refresh.
     */
    private List<TextPostInfos> mPostInfos = new ArrayList<>();
    private TextCircleAdapter mAdapter;
    private TextCircleFragment mParentFrag;
    private String mUrl;
    private String mId;
    private int mScrollState;
    /**
     * Three-line character estimate for post text, written by every TextCircleHolder constructor
     * and read in setData to decide whether the expand toggle is shown.
     */
    private int max;
    private PtrClassicFrameLayout mPtrFrame;
    private boolean isRefreshing;
    /**
     * 1-based page number sent to the server; onRefreshing resets it to 1 and onLoadMore
     * increments it before requesting.
     */
    private int mCurPage = 1;
    /**
     * Post and count view saved by the last comment click, so the "refresh_comment" reply that
     * follows onActivityResult knows which post and row to update.
     */
    private TextPostInfos mClickBean;
    private TextView mTvPinglun;
    private String mTitle;
    private String mImg;
    /**
     * Channel details from the latest reply; the id is passed to the more menu and the image and
     * title go to the comment screen and the share dialog.
     */
    private String mChanelId;
    /**
     * Last value passed to setMenuVisibility; onSuccess pushes new posts to the parent's danmu
     * only while this page is the visible one.
     */
    private boolean menuVisible;
    private Handler handler = new Handler();

    @Override
    public void onRefreshing() {
        // The list is cleared and the page reset before the request, so the response replaces the
        // old posts instead of being appended; the list view is told of the cleared list.
        isRefreshing = true;
        mCurPage = 1;
        mPostInfos.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetAndData();
    }

    private void assignView() {
        // The cast requires this fragment to be hosted as a child of TextCircleFragment; the
        // parent's pull-to-refresh frame is cached here for onSuccess.
        mParentFrag = (TextCircleFragment) getParentFragment();
        mPtrFrame = mParentFrag.getPtrFrame();
        mListView = (LoadMoreListView) fragmentView.findViewById(R.id.lv_list);
        // Without a "no_tab" argument a placeholder header is added above the posts, so list rows
        // sit below the parent's tab area.
        if (!getArguments().getBoolean("no_tab")) {
            mListView.addHeaderView(View.inflate(context, R.layout.tab_holder, null));
        }
        mListView.setOnLoadMoreListener(this);
        mListView.setMyScrollChangeListener(this);
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastUtils.showToast("url null");
        } else {
            mUrl = arguments.getString("url");
            mId = arguments.getString("id");
        }
        assignView();
    }

    @Override
    protected void initNetAndData() {
        Bundle arguments = getArguments();
        // && binds tighter than ||, so a request goes out when the fragment is at a position other
        // than 0 or 1, or whenever isRefreshing is set. Example: at position 0 the first load
        // sends nothing, but after a pull-to-refresh or a load-more sets isRefreshing, every call
        // posts.
        if (arguments != null && arguments.getInt("position") != 0 && arguments.getInt("position") != 1 || isRefreshing) {
            // The request carries member id, channel id, page size, the parent's current type and
            // the page number; the reply comes back through onSuccess, onFailed or onError with
            // the "TextCircleContent" tag.
            request.post("TextCircleContent", "http://api.campus.example/app/" + mUrl, new TextCircleRequestBean(MyApplication.getInstance().getMemId(), mId, PAGE_COUNT, mParentFrag.mType, mCurPage));
        }
    }

    @Override
    protected void onSuccess(Result result) {
        // The refresh indicator is stopped before dispatching, for both the content reply and the
        // comment-count reply.
        mPtrFrame.refreshComplete();
        switch (result.tag) {
            case "TextCircleContent":
                ContentParse(result);
                if (menuVisible &&mParentFrag!=null&& mPostInfos != null && mPostInfos.size() > 0) {
                    mParentFrag.initDanmuView(mPostInfos);
                }
                break;
            case "refresh_comment":
                try {
                    JSONObject object = new JSONObject(result.result);
                    // The comment-count reply is read from the "data" field and written both into
                    // the saved post and into its row's count view.
                    mClickBean.commentNum = object.getString("data");
                    mTvPinglun.setText(mClickBean.commentNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void ContentParse(Result result) {
        System.out.println("      contentParse");
        TextCircleBean textCircleBean = Json_U.fromJson(result.result, TextCircleBean.class);
        TextCircleBean.DataEntity data = textCircleBean.getData();
        if (data == null) {
            mListView.setLoading(false);
        } else {
            // Channel id, image and name are kept for row actions; the post count and title are
            // written straight into the parent's views.
            mChanelId = data.getChannelInfor().id;
            mImg = data.getChannelInfor().img;
            mTitle = data.getChannelInfor().name;
            mParentFrag.mTvOnlines.setText(data.getChannelInfor().posts);
            mParentFrag.mTile.setText(mTitle);

            List<TextPostInfos> tmpPostInfos = data.getChannelInfor().getPostInfos();
            // New posts are appended; onRefreshing already emptied the list for a fresh load.
            mPostInfos.addAll(tmpPostInfos);
            // 没有新数据时停止加载更多
            if (tmpPostInfos.size() == 0 && mPostInfos.size() > 0 || tmpPostInfos.size() == 0 && mPostInfos.size() == 0) {
                mListView.setLoading(false);
            } else {
                // Compares the total loaded, not the page just received. Example: a first page of
                // 3 gives 3 < 5 and load-more stops; a second page of 2 after 5 gives 7 and
                // load-more stays on.
                if (mPostInfos.size() < PAGE_COUNT) {
                    mListView.setLoading(false);
                } else {
                    mListView.setLoading(true);
                }
                // The adapter is created on the first non-empty reply and only notified
                // afterwards, so an empty first reply leaves the list with no adapter.
                if (mAdapter == null) {
                    mListView.setAdapter(mAdapter = new TextCircleAdapter());
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        if (menuVisible) {
            // Before initView has run there is no parent to update, so visibility changes are only
            // recorded.
            if(mParentFrag==null){
                return;
            }
            System.out.println("iniit  in  setMenu");
            Bundle arguments = getArguments();
            // Positions 0 and 1 do not load on their own (see initNetAndData), so with no posts
            // yet the parent is asked to fill the danmu itself; with posts, or at any other
            // position, the loaded posts are shown.
            if (arguments != null && (arguments.getInt("position") == 0||arguments.getInt("position") == 1)) {
                if (mPostInfos.size() == 0) {
                    mParentFrag.initDanmuInParrent();
                } else {
                    mParentFrag.initDanmuView(mPostInfos);
                }
            }else{
                mParentFrag.initDanmuView(mPostInfos);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Setting isRefreshing lets the request through initNetAndData's gate even at positions 0
        // and 1.
        isRefreshing = true;
        mCurPage++;
        initNetAndData();
    }

    @Override
    protected void onFailed() {
        // On failure load-more is switched off and the refresh indicator stopped, so neither
        // spinner keeps running after the error toast.
        mListView.setLoading(false);
        mParentFrag.mPtrFrame.refreshComplete();
        ToastUtils.showToast("网络错误");

    }

    @Override
    protected void onError() {
        mListView.setLoading(false);
        mParentFrag.mPtrFrame.refreshComplete();
        ToastUtils.showToast("网络异常");

    }

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.text_circle_content, null);
    }

    @Override
    public void onMyScrollStateChanged(int scrollState) {
        // Holds the latest scroll state reported by the list view.
        mScrollState = scrollState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any return from the comment screen, whatever the result code, and relies on
        // mClickBean having been set by the comment click that launched it; the reply is handled
        // under "refresh_comment".
        request.post("refresh_comment", "http://api.campus.example/app//portal/api/circle/channelpostinfo/comnum", new OnlyIdBean(mClickBean.getId()));
    }

    class TextCircleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPostInfos.size();
        }

        @Override
        public TextPostInfos getItem(int position) {
            return mPostInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift when posts are removed or a refresh
            // replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextCircleHolder holder;
            // Sizing of the main image is applied only when a row is inflated; a recycled row
            // keeps the sizing it was created with and is only rebound with new data.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_text_circle, null);
                holder = new TextCircleHolder(convertView);
                // 类型1和8按原比例显示图片，其他类型图片高度为屏幕宽度的一半
                if (mParentFrag.mType != null && (mParentFrag.mType.equals("1") || mParentFrag.mType.equals("8"))) {
                    holder.iv_main.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.iv_main.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.iv_main.setAdjustViewBounds(true);
                    holder.iv_main.setMaxHeight(ScreenUtils.getScreenWidth(context));
                    holder.iv_main.requestLayout();
                } else {
                    holder.iv_main.getLayoutParams().height = ScreenUtils.getScreenWidth(context) / 2;
                    holder.iv_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.iv_main.requestLayout();
                }
                convertView.setTag(holder);
            } else {
                holder = (TextCircleHolder) convertView.getTag();
            }
            holder.setData(getItem(position), position);
            return convertView;
        }
    }

    /**
     * Holds the views of one row and handles all of its clicks. mInfo is replaced on every rebind,
     * so click handlers read the post currently bound, while mMoreInfo keeps the post the more
     * menu was opened for.
     */
    class TextCircleHolder implements View.OnClickListener, MoreUtils.OnSheildComplete, MoreUtils.OnDeleteComplete {

        TextView user_name;
        TextView time;
        ImageView iv_user_head;
        TextView tv_content;
        TextView tv_previews;
        TextView tv_quanbu;
        TextView tv_scholl;
        TextView tv_pinglun;
        TextView tv_zan;
        TextView tv_hei;
        View rl_zan;
        View rl_hei;
        ImageView iv_main;
        private View rl_comment;
        ImageView iv_2;
        ImageView iv_3;
        private TextPostInfos mInfo;
        private TextPostInfos mMoreInfo;
        TextView tv_content2;
        /**
         * Each row has its own menu helper, whose shield and delete completions call back into
         * this holder.
         */
        private MoreUtils moreUtils = new MoreUtils(context);
        private View rl_chat;

        public TextCircleHolder(View convertView) {
            moreUtils.setOnSheildCompleteListener(this);
            moreUtils.setOnDeleteCompleteListener(this);
            iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            iv_user_head.setOnClickListener(this);
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            user_name = (TextView) convertView.findViewById(R.id.user_name);
            user_name.setOnClickListener(this);

            time = (TextView) convertView.findViewById(R.id.createtime);
            tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
            tv_quanbu = (TextView) convertView.findViewById(R.id.tv_quanbu);
            tv_previews = (TextView) convertView.findViewById(R.id.tv_previews);
            tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            tv_hei = (TextView) convertView.findViewById(R.id.tv_hei);
            tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
            rl_zan = convertView.findViewById(R.id.rl_zan);
            rl_hei = convertView.findViewById(R.id.rl_hei);
            rl_comment = convertView.findViewById(R.id.rl_comment);
            iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
            convertView.findViewById(R.id.iv_down).setOnClickListener(this);
            convertView.findViewById(R.id.rl_share).setOnClickListener(this);
            rl_chat = convertView.findViewById(R.id.rl_chat);
            int measuredWidth = MyApplication.getInstance().getTextWidth();
            float textSize = tv_content.getTextSize();
            // Characters per line are estimated as text width divided by text size in pixels.
            // Example: width 1000 and size 40 give 25 per line and max 75.
            int countPreLine = (int) (measuredWidth / textSize);
            max = countPreLine * 3;
        }

        public void setData(final TextPostInfos info, final int position) {
            mInfo = info;
            StudentEntity student = info.getStudent();
            String memId = MyApplication.getInstance().getMemId();
            // The chat entry is hidden on the user's own posts and shown with this holder as click
            // handler on anyone else's.
            if (memId.equals(mInfo.getMemId())) {
                rl_chat.setVisibility(View.GONE);
            } else {
                rl_chat.setVisibility(View.VISIBLE);
                rl_chat.setOnClickListener(this);
            }
            // Without a student entity, avatar, name and school are cleared, so a recycled row
            // does not keep the previous post's author.
            if (student != null) {
                BitmapHelper.getBitmapUtils().display(iv_user_head, student.getPicUrl());
                user_name.setText(student.getNickname());
                // The school name is read through getSchoolinfo() with no null check, so it must
                // be present whenever a student is.
                tv_scholl.setText(student.getSchoolinfo().getName());
            } else {
                iv_user_head.setImageResource(R.drawable.iv_default_head);
                user_name.setText("");
                tv_scholl.setText("");
            }
            rl_hei.setOnClickListener(this);
            rl_zan.setOnClickListener(this);
            rl_comment.setOnClickListener(this);
            tv_previews.setText(String.valueOf(info.getViews()));
            tv_zan.setText(String.valueOf(info.getRecommendAdd()));
            tv_hei.setText(String.valueOf(info.getRecommendSub()));
            time.setText(info.timeStamp);
            if (TextUtils.isEmpty(info.getContent())) {
                tv_content.setVisibility(View.GONE);
                tv_content2.setVisibility(View.GONE);
                tv_quanbu.setVisibility(View.GONE);
            } else {
                tv_content.setText(info.getContent());
                tv_content2.setText(info.getContent());
                if (info.getContent() != null) {
                    // The length measure is the byte count in the platform default charset,
                    // halved. Example: 30 Chinese characters in UTF-8 are 90 bytes, giving 45;
                    // with max 75 the full text is shown and the toggle hidden.
                    int length = info.getContent().getBytes().length;
                    length = length / 2;
                    // tv_content is the collapsed view and tv_content2 the full one; which is
                    // shown comes from the expended flag stored on the post, so the state survives
                    // row recycling.
                    if (length > max) {
                        tv_quanbu.setVisibility(View.VISIBLE);
                        if (info.expended) {
                            tv_content.setVisibility(View.GONE);
                            tv_content2.setVisibility(View.VISIBLE);
                            tv_quanbu.setText("收起");
                        } else {
                            tv_content.setVisibility(View.VISIBLE);
                            tv_content2.setVisibility(View.GONE);
                            tv_quanbu.setText("全部");
                        }
                    } else {
                        tv_content2.setVisibility(View.VISIBLE);
                        tv_content.setVisibility(View.GONE);
                        tv_quanbu.setVisibility(View.GONE);
                    }
                    // The toggle captures the post this row was bound to, flips its views, then
                    // flips the post's flag so later binds restore the same state.
                    tv_quanbu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.expended) {
                                tv_content.setVisibility(View.VISIBLE);
                                tv_content2.setVisibility(View.GONE);
                                tv_quanbu.setText("全部");
                            } else {
                                tv_content.setVisibility(View.GONE);
                                tv_content2.setVisibility(View.VISIBLE);
                                tv_quanbu.setText("收起");
                            }
                            info.expended = !info.expended;
                        }
                    });
                } else {
                    tv_quanbu.setVisibility(View.GONE);
                }
            }

            // A non-zero favour or oppose value marks the action as already done; the button shows
            // its checked icon and is disabled so it cannot be sent again.
            if (mInfo.getFavour() == 0) {
                iv_2.setImageResource(R.drawable.zan);
                rl_zan.setEnabled(true);
            } else {
                iv_2.setImageResource(R.drawable.zan_checked);
                rl_zan.setEnabled(false);
            }

            if (mInfo.getOppose() == 0) {
                iv_3.setImageResource(R.drawable.hei);
                rl_hei.setEnabled(true);
            } else {
                iv_3.setImageResource(R.drawable.hei_checked);
                rl_hei.setEnabled(false);
            }
            // The count is shown as the post's string value; comment replies later overwrite this
            // same field through mClickBean.
            tv_pinglun.setText(info.getCommentNum());

            if (!TextUtils.isEmpty(info.getImgUrl())) {
                iv_main.setVisibility(View.VISIBLE);
                BitmapHelper.getBitmapUtils().display(iv_main, info.getImgUrl());
                iv_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogCenter_center dialogCenter_center = new DialogCenter_center(context);
                        dialogCenter_center.setOnTouchOutsideCancle(true);
                        ImageView qr = (ImageView) View.inflate(context, R.layout.image_layout, null);
                        // If the row image has a drawing cache it is shown in the dialog directly;
                        // otherwise the URL is loaded again and only then does tapping the image
                        // close the dialog, besides touching outside it.
                        Bitmap drawingCache = iv_main.getDrawingCache();
                        if (drawingCache != null) {
                            qr.setImageBitmap(drawingCache);
                        } else {
                            BitmapHelper.getBitmapUtils().display(qr, info.getImgUrl());
                            qr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogCenter_center.dismiss();
                                }
                            });
                        }
                        dialogCenter_center.setContentView(qr);
                        dialogCenter_center.show();
                    }
                });
            } else {
                iv_main.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A new RequesUtil per click. Its result updates the post tapped, even if the holder
            // has been bound to another post by the time the response arrives.
            final TextPostInfos info = mInfo;
            RequesUtil requesUtil = new RequesUtil();
            requesUtil.setActionCompleteListener(new RequesUtil.ActionCompleteListener() {
                @Override
                public void onActionComplete(String recommendAdd, String recommendSub, String action) {
                    TextCircleHolder.this.onActionComplete(info, recommendAdd, recommendSub, action);
                }
            });
            switch (v.getId()) {
                case R.id.iv_user_head:
                    context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", mInfo.getMemId()).putExtra("isUserInfo", true));
                    break;
                case R.id.user_name:
                    context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", mInfo.getMemId()).putExtra("isUserInfo", true));
                    break;
                case R.id.iv_down:
                    // The post is saved before the menu opens, so shield or delete removes the
                    // post the menu was shown for even if this row is rebound meanwhile.
                    mMoreInfo = mInfo;
                    moreUtils.show(mInfo.getMemId(), mChanelId, mInfo.getId());
                    break;
                case R.id.rl_zan:
                    // Action "0" is a like and "1" a dislike; onActionComplete maps the same codes
                    // back onto the post's flags.
                    requesUtil.actionZan(mInfo.getId(), "0");
                    break;
                case R.id.rl_hei:
                    requesUtil.actionZan(mInfo.getId(), "1");
                    break;
                case R.id.rl_comment:
                    // The tapped post and this row's count view are saved in fragment fields for
                    // the count refresh in onActivityResult; request code 0 is not checked there.
                    mClickBean = mInfo;
                    mTvPinglun = tv_pinglun;
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("id", mInfo.getId());
                    intent.putExtra("img", mImg);
                    intent.putExtra("title", mTitle);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.rl_chat:
                    Intent intent2 = new Intent(context, ChatActivity.class);
                    // Chat details are added only when the post has a student; otherwise the chat
                    // screen opens with no extras.
                    if (mInfo.getStudent() != null) {
                        String hxUsername = mInfo.getStudent().hxUsername;
                        String nickName = mInfo.getStudent().getNickname();
                        String postContent = mInfo.getContent();
                        String headUrl_friend = mInfo.getStudent().getPicUrl();
                        String imageUrl = mInfo.getImgUrl();
                        intent2.putExtra("hxUsername", hxUsername);
                        intent2.putExtra("nickName", nickName);
                        intent2.putExtra("postContent", postContent);
                        intent2.putExtra("headUrl_friend", headUrl_friend);
                        intent2.putExtra("imageUrl", imageUrl);
                    }
                    context.startActivity(intent2);
                    break;
                case R.id.rl_share:
                    ShareDialogUtils.init(context, mInfo.getImgUrl(), mTitle, mInfo.getContent(), mInfo.shareUrl);
                    ShareDialogUtils.show();
                    break;
            }
        }

        @Override
        public void sheildComplete(String postId) {
            // The post the menu was opened for is removed by object equality, then both the list
            // and the parent's danmu are rebuilt from the remaining posts.
            mPostInfos.remove(mMoreInfo);
            mAdapter.notifyDataSetChanged();
            mParentFrag.initDanmuView(mPostInfos);
        }

        /**
         * Counts from the reply are stored on the post; action "0" marks it liked and "1"
         * disliked, and any other code only updates the counts. Redrawing the list rebinds the
         * row, which disables the matching button.
         */
        public void onActionComplete(TextPostInfos info, String recommendAdd, String recommendSub, String action) {
            info.setRecommendAdd(recommendAdd);
            info.setRecommendSub(recommendSub);
            switch (action) {
                case "0":
                    info.setFavour(1);
                    break;
                case "1":
                    info.setOppose(1);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void deleteComplete(String postId) {
            // Removed like a shielded post: by the saved mMoreInfo reference, followed by a list
            // redraw and a danmu rebuild.
            mPostInfos.remove(mMoreInfo);
            mAdapter.notifyDataSetChanged();
            mParentFrag.initDanmuView(mPostInfos);

        }
    }

}
