/*
 * Shows one tab of a paged list of vote posts for a channel and lets the user vote, comment,
 * share, chat with the author or hide a post. Network replies arrive in onSuccess by tag:
 * "VoteContent" appends posts through ContentParse, "vote" raises counts through initVoteItems,
 * and "refresh_comment" writes a new comment count. VoteCircleAdapter binds one VoteHolder per
 * recycled row. Each holder stores the post, row view and vote item a user acts on into fragment
 * fields, and the later reply handlers read those fields. Pull-to-refresh clears the list and
 * reloads page 1, and reaching the list's end asks for the next page. The parent
 * VoteCircleFragment supplies the pull frame and the title and post-count views that each page
 * reply fills in.
 */
package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.activity.UserInfoActivity;
import com.veltetra.uniitown.bean.CircleVoteItemEntity;
import com.veltetra.uniitown.bean.OnlyIdBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.StudentEntity;
import com.veltetra.uniitown.bean.TextCircleRequestBean;
import com.veltetra.uniitown.bean.VoteBackBean;
import com.veltetra.uniitown.bean.VoteCircleBean;
import com.veltetra.uniitown.bean.VotePostInfos;
import com.veltetra.uniitown.bean.VoteRequestBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MoreUtils;
import com.veltetra.uniitown.utils.RequesUtil;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ShareDialogUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.widget.LoadMoreListView;
import com.veltetra.uniitown.widget.MyprogressView;
import com.lidroid.xutils.BitmapUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCircleContentFragment extends BaseFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Sent with every list request, and also the size that ContentParse compares the accumulated
     * list against to decide whether more pages may be loaded.
     */
    private static final int PAGE_COUNT = 5;

    private static final String FRAG_TAG = "category_content";

    private VoteCircleFragment mParentFrag;

    private TextView mTvPinglun;
    private String mUrl;
    private String mId;
    /**
     * Page number starting at 1; reset by a refresh and raised before each load-more request.
     */
    private int mCurPage = 1;
    private LoadMoreListView mListView;
    private VoteCircleAdapter mAdapter;
    /**
     * Set by onRefreshing and onLoadMore and cleared nowhere in this class, so from then on
     * initNetAndData posts on every call, whatever the tab position.
     */
    private boolean isRefreshing;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Backing list for VoteCircleAdapter; each non-failed page reply appends to it, and a shield
     * or delete removes from it.
     */
    List<VotePostInfos> mPostInfos = new ArrayList<VotePostInfos>();
    private String mChanelId;
    private VoteCircleBean mVoteCircleBean;
    private BitmapUtils mBitmapUtil;
    /**
     * Character limit for three lines of post text. Every VoteHolder constructor writes it, so the
     * measurement of the most recently built holder is the one in use.
     */
    private int max;
    /**
     * Post of the last comment tap; with mTvPinglun it is read when the comment count reply
     * arrives.
     */
    private VotePostInfos mClickBean;
    private String mImg;
    private String mTitle;
    /**
     * Set together with mClickVoteItem and mCurContainer by the vote listener just before the
     * "vote" request, and read by initVoteItems when that reply succeeds.
     */
    private VotePostInfos mCurItem;
    private VotePostInfos.VoteItem mClickVoteItem;
    private LinearLayout mCurContainer;

    @Override
    public void onRefreshing() {
        isRefreshing = true;
        mCurPage = 1;
        // Cleared before the request because ContentParse appends each response to this list; the
        // list view is told of the cleared list.
        mPostInfos.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetAndData();
    }

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.text_circle_content, null);
    }

    @Override
    protected void initView() {
        // One loader shared by all rows for avatars and post images.
        mBitmapUtil = new BitmapUtils(context);
        // assignViews reads getArguments() without a null check, so the arguments must be present
        // before the null check below is reached.
        assignViews();
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastUtils.showToast("url null");
        } else {
            mUrl = arguments.getString("url");
            mId = arguments.getString("id");
        }
    }

    private void assignViews() {
        // The parent must be the VoteCircleFragment whose pager holds this page, or the cast or
        // the next line fails.
        mParentFrag = (VoteCircleFragment) getParentFragment();
        mPtrFrame = mParentFrag.getPtrFrame();
        mListView = (LoadMoreListView) fragmentView.findViewById(R.id.lv_list);
        // getBoolean defaults to false, so unless "no_tab" is true a tab_holder view is added as a
        // header above the posts.
        if (!getArguments().getBoolean("no_tab")) {
            mListView.addHeaderView(View.inflate(context, R.layout.tab_holder, null));
        }

        mListView.setOnLoadMoreListener(this);
    }

    @Override
    protected void initNetAndData() {
        Bundle arguments = getArguments();
        // By precedence this is (arguments present and position neither 0 nor 1) or isRefreshing.
        // The pages at positions 0 and 1 skip their first load and wait for a refresh or
        // load-more. Example: position 2 posts at once; position 1 posts only after isRefreshing
        // turns true.
        if (arguments != null && arguments.getInt("position") != 0 && arguments.getInt("position") != 1 || isRefreshing) {
            // The reply returns to onSuccess under the tag "VoteContent"; mUrl from the arguments
            // is appended to the base path as given.
            request.post("VoteContent", "http://api.circle-app.example/api/" + mUrl, new TextCircleRequestBean(MyApplication.getInstance().getMemId(), mId, PAGE_COUNT, "7", mCurPage));
        }
    }

    @Override
    protected void onSuccess(Result result) {
        // The pull frame is completed for every successful reply, whatever its tag.
        mPtrFrame.refreshComplete();
        switch (result.tag) {
            case "VoteContent":
                ContentParse(result);
                break;
            case "vote":
                VoteBackBean voteBackBean = Json_U.fromJson(result.result, VoteBackBean.class);
                // Status 1 means the vote was recorded; only then are the local counts raised.
                if (voteBackBean.status == 1) {
                    initVoteItems();
                } else {
                    ToastUtils.showToast("投票失败");
                }
                break;
            case "refresh_comment":
                try {
                    JSONObject object = new JSONObject(result.result);
                    // The reply's "data" field holds the new comment count as a string. It
                    // replaces the stored count and the text of the row view captured when the
                    // comment button was tapped.
                    mClickBean.commentNum = object.getString("data");
                    mTvPinglun.setText(mClickBean.commentNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void ContentParse(Result result) {
        VoteCircleBean voteCircleBean = Json_U.fromJson(result.result, VoteCircleBean.class);
        // The channel name is set only on a successful status; a failed one may come without data.
        if (voteCircleBean.getStatus() == 1) {
            // Channel info fills the parent's title and post-count views, and keeps the id, image
            // and name for the shield menu, the comment screen and the share dialog.
            mParentFrag.mTitle.setText(voteCircleBean.getData().getChannelInfor().name);
            mChanelId = voteCircleBean.getData().getChannelInfor().id;
            mImg = voteCircleBean.getData().getChannelInfor().img;
            mTitle = voteCircleBean.getData().getChannelInfor().name;
            mParentFrag.mTvOnlines.setText(voteCircleBean.getData().getChannelInfor().posts);
            List<VotePostInfos> tmpPostInfos = voteCircleBean.getData().getChannelInfor().getPostInfos();
            mPostInfos.addAll(tmpPostInfos);
            // The condition reduces to an empty page: with no new posts, load-more is turned off
            // and the adapter is not notified.
            if (tmpPostInfos.size() == 0 && mPostInfos.size() > 0 || tmpPostInfos.size() == 0 && mPostInfos.size() == 0) {
                mListView.setLoading(false);
            } else {
                // Otherwise load-more stays on only when the accumulated list holds at least
                // PAGE_COUNT posts. Example: a first page of 3 posts gives 3 < 5, so loading
                // stops; two pages of 5 give 10, so it continues.
                if (mPostInfos.size() < PAGE_COUNT) {
                    mListView.setLoading(false);
                } else {
                    mListView.setLoading(true);
                }
                // The adapter is created on the first non-empty page and only notified after that.
                if (mAdapter == null) {
                    mAdapter = new VoteCircleAdapter();
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.showToast("请求失败");
        }
    }


    @Override
    protected void onFailed() {
        // Each failure path stops the load-more footer and the pull animation before telling the
        // user.
        mListView.setLoading(false);
        mPtrFrame.refreshComplete();
        ToastUtils.showToast("网络错误");
    }

    @Override
    protected void onError() {
        mListView.setLoading(false);
        mPtrFrame.refreshComplete();
        ToastUtils.showToast("网络异常");
    }

    @Override
    public void onLoadMore() {
        // Setting isRefreshing lets the tabs at positions 0 and 1 post as well. The page number is
        // raised before the request and is not lowered if the request fails.
        isRefreshing = true;
        mCurPage++;
        initNetAndData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its codes, asks for the comment count of the
        // post whose comment button was last tapped, so mClickBean must already be set.
        request.post("refresh_comment", "http://api.circle-app.example/api//portal/api/circle/channelpostinfo/comnum", new OnlyIdBean(mClickBean.getId()));
    }

    /*投票后更新页面数据*/
    private void initVoteItems() {
        // The captured post's total and the chosen item's count each gain one, and both are
        // flagged as voted.
        List<VotePostInfos.VoteItem> voteItems = mCurItem.getVoteItems();
        mCurItem.setVoteAmount(mCurItem.getVoteAmount() + 1);
        mClickVoteItem.setVotes(mClickVoteItem.getVotes() + 1);
        mClickVoteItem.flag = 1;// 投票过
        mCurItem.flag = 1;
        mClickVoteItem.isVote = true;
        // Colors are reassigned because the new counts may change the items' sort order.
        setPrgresColors(voteItems);
        // A container bound to another post meanwhile is left; the voted post's row shows the
        // counts when it is bound again.
        if (mCurContainer.getTag() != mCurItem) {
            return;
        }
        // setData added one bar per item in voteItems order, so child i shows item i.
        for (int i = 0; i < mCurContainer.getChildCount(); i++) {
            MyprogressView myprogressView = (MyprogressView) mCurContainer.getChildAt(i);
            VotePostInfos.VoteItem voteItem = voteItems.get(i);
            // Passing true draws the bar in voted state against the new total, and startAnim plays
            // its fill.
            myprogressView.setInfo(voteItem, true, mCurItem.getVoteAmount());
            myprogressView.startAnim();
        }
    }

    /*按排序给投票项分配颜色*/
    private void setPrgresColors(List<VotePostInfos.VoteItem> items) {
        if (items.size() == 0) {
            return;
        }
        List<Integer> colors = getColorList(items.size());
        // The TreeSet orders the items by their own compareTo. Items that compare equal are kept
        // once, and only the kept items get a new color.
        Set<VotePostInfos.VoteItem> dataSet = new TreeSet<VotePostInfos.VoteItem>();
        dataSet.addAll(items);
        List<VotePostInfos.VoteItem> tmpList = new ArrayList<VotePostInfos.VoteItem>();
        tmpList.addAll(dataSet);
        // The i-th item in sorted order gets the i-th color, so the first is fully opaque and each
        // later one is fainter.
        for (int i = 0; i < tmpList.size(); i++) {
            tmpList.get(i).setColor(colors.get(i));
        }
        dataSet.clear();
        dataSet.addAll(items);
    }

    /*动态创建颜色*/
    private List<Integer> getColorList(int size) {
        int color = getColor();
        // Each step lowers alpha by an equal share. Example: size 3 gives alphaUnit 85, so the
        // alphas are 255, 170 and 85 on one random base color.
        int alphaUnit = 255 / size;
        int[] rgb = getRGB(color);
        List<Integer> colorList = new ArrayList<Integer>();
        int alpha = 255;
        for (int i = 0; i < size; i++) {
            int argb = Color.argb(alpha, rgb[0], rgb[1], rgb[2]);
            alpha -= alphaUnit;
            colorList.add(argb);
        }
        return colorList;
    }

    public int[] getRGB(int color) {
        // Masks out each 8-bit channel and drops alpha. Example: 0xFF3399CC gives R 51, G 153, B
        // 204.
        int R = (0xff0000 & color) >> 16;
        int G = (0xff00 & color) >> 8;
        int B = (0xff & color);
        return new int[]{R, G, B};
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    public int getColor() {
        // The index is always 0–9, so mColors needs at least ten entries. A new random base color
        // is picked on every call.
        return MyprogressView.mColors[(int) (Math.random() * 10)];
    }

    /**
     * Positions map directly to indices of mPostInfos.
     */
    class VoteCircleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPostInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPostInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and stores its holder in the tag; a reused row takes
            // the holder back. Either way it is rebound to the post at this position.
            VoteHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_text_circle, null);
                holder = new VoteHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (VoteHolder) convertView.getTag();
            }
            holder.setData(position);

            return convertView;
        }


    }

        /*投票item 的 holder*/
    class VoteHolder implements RequesUtil.ActionCompleteListener, View.OnClickListener, MoreUtils.OnSheildComplete, MoreUtils.OnDeleteComplete {

        private ImageView iv_user_head;
        private TextView user_name;
        private TextView time;
        private TextView tv_content;
        private TextView tv_content2;
        private ImageView iv_main;
        private TextView tv_scholl;
        private TextView tv_quanbu;
        private TextView tv_previews;
        private TextView tv_zan;
        private TextView tv_hei;
        private TextView tv_pinglun;
        private LinearLayout progress_container;
        private ImageView iv_2;
        private ImageView iv_3;
        /**
         * Post currently bound to this row. Each setData replaces it, so click handlers act on
         * whatever post the row shows at click time.
         */
        private VotePostInfos postInfosEntity;
        /**
         * Post for which the more menu was opened; it is removed from the list when shield or
         * delete completes.
         */
        private VotePostInfos mMoreInfo;
        private MoreUtils moreUtils = new MoreUtils(context);
        private View mConvertview;
        private String mClickPostId;
        private View rl_chat;

        public VoteHolder(View convertView) {
            //更多功能监听回调
            moreUtils.setOnSheildCompleteListener(this);
            moreUtils.setOnDeleteCompleteListener(this);

            mConvertview = convertView;

            iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            iv_user_head.setOnClickListener(this);
            user_name = (TextView) convertView.findViewById(R.id.user_name);
            user_name.setOnClickListener(this);
            time = (TextView) convertView.findViewById(R.id.createtime);
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
            tv_quanbu = (TextView) convertView.findViewById(R.id.tv_quanbu);
            tv_previews = (TextView) convertView.findViewById(R.id.tv_previews);
            tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            tv_hei = (TextView) convertView.findViewById(R.id.tv_hei);
            tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);

            progress_container = (LinearLayout) mConvertview.findViewById(R.id.progress_container);

            // The like and dislike areas are hidden in every row; comment, more, share and the
            // header views take clicks here.
            convertView.findViewById(R.id.rl_zan).setVisibility(View.GONE);
            convertView.findViewById(R.id.rl_hei).setVisibility(View.GONE);
            convertView.findViewById(R.id.rl_comment).setOnClickListener(this);
            iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);

            convertView.findViewById(R.id.iv_down).setOnClickListener(this);
            convertView.findViewById(R.id.rl_share).setOnClickListener(this);

            rl_chat = convertView.findViewById(R.id.rl_chat);

            // 三行文字可容纳的字数
            int measuredWidth = MyApplication.getInstance().getTextWidth();
            float textSize = tv_content.getTextSize();
            // Example: a text width of 900 and a text size of 45 give 20 characters per line, so
            // max becomes 60.
            int countPreLine = (int) (measuredWidth / textSize);
            max = countPreLine * 3;
        }


        public void setData(int position) {
            postInfosEntity = mPostInfos.get(position);
            //基本数据设置
            setBaseData();

            //投票项监听器
            MyprogressView.VoteListener voteListener = new MyprogressView.VoteListener() {


                @Override
                public void onVoted(VotePostInfos.VoteItem bean) {
                    // Records the item, post and bar container that were voted on, for
                    // initVoteItems to use when the "vote" reply succeeds.
                    mClickVoteItem = bean;
                    mCurItem = postInfosEntity;
                    mCurContainer = progress_container;
                    request.post("vote", "http://api.circle-app.example/api//portal/api/circle/votedeitem/update", new VoteRequestBean(new CircleVoteItemEntity(bean.id), MyApplication.getInstance().getMemId()));
                }
            };

            //是否投过票
            boolean isVoted;
            // Any flag other than 0 counts as voted, so the bars show results instead of taking a
            // vote.
            if (postInfosEntity.flag == 0) {
                isVoted = false;
            } else {
                isVoted = true;
            }

            //投票Items
            List<VotePostInfos.VoteItem> voteItems = postInfosEntity.getVoteItems();
            setPrgresColors(voteItems);
            // The container is emptied and tagged with its post, so a later vote reply can tell
            // whether this row still shows that post.
            progress_container.removeAllViews();
            progress_container.setTag(postInfosEntity);
            for (int i = 0; i < voteItems.size(); i++) {
                VotePostInfos.VoteItem voteItem = voteItems.get(i);
                MyprogressView myprogressView = new MyprogressView(context);
                // Each bar is 40dp tall.
                myprogressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(context, 40)));
                myprogressView.setInfo(voteItem, isVoted, postInfosEntity.getVoteAmount());
                myprogressView.setVotedListener(voteListener);
                progress_container.addView(myprogressView);
                myprogressView.setProgressColor(voteItems.get(i).getColor());
            }
            /**
             * 展开全部
             */
            int length = postInfosEntity.getContent().getBytes().length;
            // The byte count is halved and compared with the character limit; the byte count
            // depends on the default charset. Example: 150 bytes give 75, above a max of 60, so
            // the toggle appears.
            length = length / 2;
            if (length > max) {
                tv_quanbu.setVisibility(View.VISIBLE);
                // The post's tag flag remembers whether it is expanded, so a rebound row keeps its
                // state. tv_content2 is shown when expanded and for short text, and tv_content
                // otherwise.
                if (postInfosEntity.tag) {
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

            // A new listener is set on each bind. It reads postInfosEntity at click time, swaps
            // the two text views and then flips the tag.
            tv_quanbu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postInfosEntity.tag) {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content2.setVisibility(View.GONE);
                        tv_quanbu.setText("全部");
                    } else {
                        tv_content.setVisibility(View.GONE);
                        tv_content2.setVisibility(View.VISIBLE);
                        tv_quanbu.setText("收起");
                    }
                    postInfosEntity.tag = postInfosEntity.tag ? false : true;
                }
            });
        }


        /*视图层基本数据设置*/
        private void setBaseData() {
            StudentEntity student = postInfosEntity.getStudent();
            // Author fields are filled only when the post has a student. If it does, its school
            // info must be non-null.
            if (student != null) {
                user_name.setText(student.getNickname());
                mBitmapUtil.display(iv_user_head, student.getPicUrl());
                tv_scholl.setText(student.getSchoolinfo().getName());
            } else {
                // A recycled row must not keep the previous post's author.
                user_name.setText("");
                iv_user_head.setImageResource(R.drawable.iv_default_head);
                tv_scholl.setText("");
            }

            // Own posts hide the chat entry, and only others' posts get the click listener. The
            // application's member id must be non-null for this equals.
            if (MyApplication.getInstance().getMemId().equals(postInfosEntity.getMemId())) {
                rl_chat.setVisibility(View.GONE);
            } else {
                rl_chat.setVisibility(View.VISIBLE);
                rl_chat.setOnClickListener(this);
            }

            tv_content.setText(postInfosEntity.getContent());
            tv_pinglun.setText(postInfosEntity.commentNum);
            tv_previews.setText(String.valueOf(postInfosEntity.getViews()));
            tv_zan.setText(String.valueOf(postInfosEntity.getRecommendAdd()));
            tv_hei.setText(String.valueOf(postInfosEntity.getRecommendSub()));
            time.setText(postInfosEntity.timeStamp);

            tv_content.setText(postInfosEntity.getContent());
            tv_content2.setText(postInfosEntity.getContent());
            // An image is loaded only for a non-empty URL; without one the image view is hidden.
            if (postInfosEntity.getImgUrl() != null && postInfosEntity.getImgUrl().length() > 0) {
                iv_main.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = iv_main.getLayoutParams();
                // The image is half the screen width tall and center-cropped to fill it.
                layoutParams.height = ScreenUtils.getScreenWidth(context) / 2;
                iv_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_main.setLayoutParams(layoutParams);
                mBitmapUtil.display(iv_main, postInfosEntity.getImgUrl());
            } else {
                iv_main.setVisibility(View.GONE);
            }
        }


        /**
         * 点赞 监听器
         */
        @Override
        public void onActionComplete(String recommendAdd, String recommendSub, String action) {
            // Stores the counts from the reply. Action "0" sets favour, "1" sets oppose, and other
            // values set neither; then the whole list is redrawn.
            postInfosEntity.setRecommendAdd(recommendAdd);
            postInfosEntity.setRecommendSub(recommendSub);
            switch (action) {
                case "0":
                    postInfosEntity.setFavour(1);
                    break;
                case "1":
                    postInfosEntity.setOppose(1);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // A new RequesUtil on each click reports back to this holder through onActionComplete.
            RequesUtil requesUtil = new RequesUtil();
            requesUtil.setActionCompleteListener(this);
            switch (v.getId()) {
                case R.id.iv_user_head://进入个人详情
                    context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", postInfosEntity.getMemId()).putExtra("isUserInfo", true));
                    break;
                case R.id.user_name://进入个人详情
                    context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", postInfosEntity.getMemId()).putExtra("isUserInfo", true));
                    break;
                case R.id.iv_down://屏蔽和删除
                    mMoreInfo = postInfosEntity;
                    // The post is captured before the menu opens, so a later rebind of this row
                    // does not change which post is removed.
                    moreUtils.show(postInfosEntity.getMemId(), mChanelId, postInfosEntity.getId());
                    break;
                case R.id.rl_zan:
                    requesUtil.actionZan(postInfosEntity.getId(), "0");
                    break;
                case R.id.rl_hei:
                    requesUtil.actionZan(postInfosEntity.getId(), "1");
                    break;
                case R.id.rl_comment://评论
                    // These two fields let onSuccess update this post and row once the count reply
                    // arrives after CommentActivity returns. onActivityResult does not check
                    // request code 1.
                    mClickBean = postInfosEntity;
                    mTvPinglun = tv_pinglun;
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("id", postInfosEntity.getId());
                    intent.putExtra("img", mImg);
                    intent.putExtra("title", mTitle);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.rl_chat://私聊
                    Intent intent2 = new Intent(context, ChatActivity.class);
                    // Without a student the chat screen opens with no extras.
                    if (postInfosEntity.getStudent() != null) {
                        String hxUsername = postInfosEntity.getStudent().hxUsername;
                        String nickName = postInfosEntity.getStudent().getNickname();
                        String postContent = postInfosEntity.getContent();
                        String headUrl_friend = postInfosEntity.getStudent().getPicUrl();
                        String imageUrl = postInfosEntity.getImgUrl();
                        intent2.putExtra("hxUsername", hxUsername);
                        intent2.putExtra("nickName", nickName);
                        intent2.putExtra("postContent", postContent);
                        intent2.putExtra("headUrl_friend", headUrl_friend);
                        intent2.putExtra("imageUrl", imageUrl);
                    }
                    context.startActivity(intent2);
                    break;
                case R.id.rl_share:
                    // The dialog gets the channel title from the last page reply, plus this post's
                    // image, content and share URL.
                    ShareDialogUtils.init(context, postInfosEntity.getImgUrl(), mTitle, postInfosEntity.getContent(), postInfosEntity.shareUrl);
                    ShareDialogUtils.show();
                    break;
            }
        }

        @Override
        public void sheildComplete(String postId) {
            // Removes the bean the menu was opened for by equals; postId is not consulted.
            mPostInfos.remove(mMoreInfo);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void deleteComplete(String postId) {
            // Same removal as sheildComplete: mMoreInfo is removed by equals, and postId is not
            // used.
            mPostInfos.remove(mMoreInfo);
            mAdapter.notifyDataSetChanged();
        }
    }
}
