/*
 * Binds a user's circle posts into a list, picking one of five row layouts from each post's type:
 * text, text with picture, recording, video and vote. getView inflates a layout, caches a
 * ViewHolder in the row's tag and calls one init method per kind, which fills the views and wires
 * the clicks. Praise, oppose and vote clicks post requests whose replies come back through
 * onSuccess and are applied through positions, views and beans stored in fields at click time.
 * Recording progress arrives as EventBus events, so the constructor registers the adapter and
 * destroy() must unregister it.
 */
package com.veltetra.uniitown.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.activity.UserInfoActivity;
import com.veltetra.uniitown.bean.Bus_MediaControllerBean;
import com.veltetra.uniitown.bean.Bus_UpdateMediaBean;
import com.veltetra.uniitown.bean.CircleVoteItemEntity;
import com.veltetra.uniitown.bean.MineNoteBean;
import com.veltetra.uniitown.bean.PlayType;
import com.veltetra.uniitown.bean.PraiseBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.VoteBackBean;
import com.veltetra.uniitown.bean.VotePostInfos;
import com.veltetra.uniitown.bean.VoteRequestBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.AttributeUtils;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MoreUtils;
import com.veltetra.uniitown.utils.RequesUtil;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ShareDialogUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.veltetra.uniitown.view.BaseNetAdapter;
import com.veltetra.uniitown.view.DialogCenter_center;
import com.veltetra.uniitown.view.ListMediaPlayer;
import com.veltetra.uniitown.widget.CustomTextureView;
import com.veltetra.uniitown.widget.MyprogressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Extends BaseNetAdapter, which supplies the request and requestBean fields used below and
 * receives replies through onSuccess, onFailed and onError. None of them is declared in this
 * class.
 */
public class MineCircleAdapter extends BaseNetAdapter {
    /**
     * The praise and unpraise methods pass these two strings, and the vote listener passes "vote",
     * as the tag to request.post. onSuccess switches on result.tag with the same three strings to
     * route each reply to its handler.
     */
    private static final String PRAISE = "praise";
    private static final String UNPRAISE = "unpraise";
    private Activity context;
    private List<MineNoteBean.DataBean> list;
    /**
     * Holds the checkbox found by the most recent praise call, so handlePraise can update it when
     * the reply arrives. cb_unpraise plays the same role for unpraise and handleUnPraise.
     */
    private CheckBox cb_praise;
    private CheckBox cb_unpraise;
    /**
     * -1 means no video row has been started. handleVideoClick compares the clicked row with this
     * value to choose between pausing or resuming the current clip and starting a new one.
     * setPrePosition lets the host reset it.
     */
    private int preVideoPositon = -1;
    /**
     * -1 means no recording row is active. handleRecorderClick sends PAUSE when the same row is
     * clicked again and START otherwise. A completed-and-closed playback event sets it back to -1.
     */
    private int preRecorderPosition = -1;
    /**
     * Last media row clicked, written by both the video and the recording click handlers.
     * onEventMainThread checks it against the visible range, and the seek listener uses it to pick
     * the post whose source is sought.
     */
    private int position_;
    /**
     * Each holds a single row, so a second click of the same kind before the first reply arrives
     * overwrites it, and the first reply is then applied to the newer row.
     */
    private int praisePosition, unpraisePosition; // 等待点赞、反对回复的行
    private ListMediaPlayer listMediaPlayer;
    private MoreUtils moreUtils;
    /**
     * Filled in through the two setters. Until they are called both stay 0, so onEventMainThread
     * accepts events only when position_ is 0; with position_ 3, 3 > 0 and the event is dropped.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * These four fields are the recording row's seek bar, progress bar, overlay view and play
     * icon. handleRecorderClick looks them up by tag and stores them for onEventMainThread. They
     * start as null, so a recording click has to come before the progress events that use them.
     */
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView iv_start;
    private View view;
    /**
     * Duration seen on the last progress event. The seek listener is rebuilt and the seek bar's
     * maximum reset only when a new event carries a different duration.
     */
    private int preDuration = -1;
    /**
     * The vote listener stores the clicked item, its post and that row's bar container here before
     * sending the vote. initVoteItems reads all three once a successful "vote" reply arrives.
     */
    private VotePostInfos.VoteItem mClickVoteItem;
    private MineNoteBean.DataBean mCurItem;
    /**
     * Threshold used to decide when a text gets the expand toggle, compared against the content's
     * byte count halved. It is static, so it is shared by every adapter instance. It is 0 until
     * the first ViewHolder is built, and each new holder overwrites it.
     */
    private static int max;
    private LinearLayout mCurContainer;

    /**
     * Registers with the default EventBus at once, so the adapter stays subscribed to
     * Bus_UpdateMediaBean events until destroy() is called. The player comes from
     * ListMediaPlayer.getInstance(), so every video row drives that same player object.
     */
    public MineCircleAdapter(Activity context, List<MineNoteBean.DataBean> list) {
        this.context = context;
        this.list = list;
        moreUtils = new MoreUtils(context, true);
        listMediaPlayer = ListMediaPlayer.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Five view types, matching the five values 0 to 4 that getItemViewType can return.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Maps the post's numeric type to a view type: 0 to 0, 1 to 1, 2 to 2, 6 to 3 and 7 to 4. Any
     * other value keeps the initial 0, so the result always stays within getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getType() + "";
        int itemType = 0;
        switch (type) {
            case "0"://文字
                itemType = 0;
                break;
            case "1"://配图文字
                itemType = 1;
                break;
            case "2"://录音
                itemType = 2;
                break;
            case "6": //视频
                itemType = 3;
                break;
            case "7": //投票
                itemType = 4;
                break;
        }
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Appending "" turns the numeric type into the string key that AttributeUtils.getLayout
        // expects, so type 6 becomes "6".
        String type = list.get(position).getType() + "";
        int itemViewType = getItemViewType(position);
        // A recycled error view (it has no holder) is not reused as a row; a new row is made.
        if (convertView == null || convertView.getTag() == null) {
            // The layout comes from the post's raw type string, while the binding below is chosen
            // by the mapped view type. A -1 result marks a type with no known layout.
            int layout = AttributeUtils.getLayout(type);
            if (layout == -1) {
                TextView textView = new TextView(context);
                textView.setText("数据错误,存在错误的圈子分类");
                return textView;
            }
            convertView = View.inflate(context, layout, null);
        }
        // getHolder builds the holder once per inflated view and caches it in the tag. Any holder
        // field whose id is not in this layout is left null, so each init method only touches the
        // fields that its own layout contains.
        ViewHolder holder = ViewHolder.getHolder(convertView);
        switch (itemViewType) {
            case 0://文字
                initText(holder, position, convertView);
                break;
            case 1://配图文字
                initPicText(holder, position, convertView);
                break;
            case 2://录音
                initRecorder(holder, position, convertView);
                break;
            case 3://视频
                initVideo(holder, position, convertView);
                break;
            case 4://投票
                initVote(holder, position, convertView);
                break;
        }
        return convertView;
    }

    /**
     * Binds a vote post: author header, counters, praise and oppose buttons, the image, and one
     * MyprogressView bar for each vote option. A vote click posts the choice to the server, and a
     * successful reply updates these bars in place through initVoteItems.
     */
    private void initVote(final ViewHolder holder, final int position, View convertView) {
        final MineNoteBean.DataBean info = list.get(position);
        final MineNoteBean.DataBean.StudentBean student = info.getStudent();
        // A new RequesUtil is created on each bind, so its listener captures this row's own bean.
        // A reply that arrives after the row was rebound still updates the bean that was clicked.
        final RequesUtil requesUtil = new RequesUtil();
        requesUtil.setActionCompleteListener(new RequesUtil.ActionCompleteListener() {
            @Override
            public void onActionComplete(String recommendAdd, String recommendSub, String action) {
                // The counts arrive as strings, and Integer.parseInt throws NumberFormatException
                // if either one is not numeric. After the bean is updated, notifyDataSetChanged
                // rebinds every visible row from the data.
                info.setRecommendAdd(Integer.parseInt(recommendAdd));
                info.setRecommendSub(Integer.parseInt(recommendSub));
                // The matching flag is only ever set to 1 here and is never cleared, so the
                // praised or opposed icon stays on once the server has answered.
                switch (action) {
                    case "0"://点赞
                        info.setFavour(1);
                        break;
                    case "1"://反对
                        info.setOppose(1);
                        break;
                }
                notifyDataSetChanged();
            }
        });

        if (student != null) {
            BitmapHelper.getBitmapUtils().display(holder.iv_user_head, student.getPicUrl());
            holder.user_name.setText(student.getNickname());
            holder.tv_scholl.setText(student.getSchoolInfo().getName());
        } else {
            // A recycled row must not keep the previous post's author.
            holder.iv_user_head.setImageResource(R.drawable.iv_default_head);
            holder.user_name.setText("");
            holder.tv_scholl.setText("");
        }
        // getMemId() + "" turns the post's numeric member id into text, so 42 becomes "42", before
        // comparing it with the logged-in member's id. The chat entry is hidden on the user's own
        // posts.
        if (MyApplication.getInstance().getMemId().equals(info.getMemId() + "")) {
            holder.rl_chat.setVisibility(View.GONE);
        } else {
            holder.rl_chat.setVisibility(View.VISIBLE);
            holder.rl_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    String hxUsername = info.getStudent().getHxUsername();
                    String nickName = info.getStudent().getNickname();
                    String postContent = info.getContent();
                    String headUrl_friend = info.getStudent().getPicUrl();
                    String imageUrl = info.getImgUrl();
                    intent.putExtra("hxUsername", hxUsername);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("postContent", postContent);
                    intent.putExtra("headUrl_friend", headUrl_friend);
                    intent.putExtra("imageUrl", imageUrl);
                    context.startActivity(intent);
                }
            });
        }
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));

            }
        });
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));
            }
        });
        // Both buttons call actionZan with the post id; "1" requests oppose (rl_hei) and "0"
        // requests praise (rl_zan). The action string comes back in onActionComplete and selects
        // the flag to set.
        holder.rl_hei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "1");
            }
        });
        holder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "0");
            }
        });
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the comment, share and more
                // actions open the post that was at that index at bind time.
                conmment(position);
            }
        });
        holder.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        holder.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(position);
            }
        });
        // The view, praise, oppose and comment counters are rewritten on every bind, so a recycled
        // row never shows the previous post's numbers.
        holder.tv_previews.setText(String.valueOf(info.getViews()));
        holder.tv_zan.setText(String.valueOf(info.getRecommendAdd()));
        holder.tv_hei.setText(String.valueOf(info.getRecommendSub()));
        holder.time.setText(info.getTimeStamp());
        holder.tv_content.setText(info.getContent());
        holder.tv_content2.setText(info.getContent());
        // The icon reflects the bean's flag on every bind; 0 shows the plain icon and any other
        // value shows the checked one.
        if (info.getFavour() == 0) {
            holder.iv_2.setImageResource(R.drawable.zan);
        } else {
            holder.iv_2.setImageResource(R.drawable.zan_checked);
        }
        if (info.getOppose() == 0) {
            holder.iv_3.setImageResource(R.drawable.hei);

        } else {
            holder.iv_3.setImageResource(R.drawable.hei_checked);

        }
        if (info.getContent() != null) {
            // getBytes uses the platform default charset, UTF-8 on Android, and the count is then
            // halved. "hello" gives 5 / 2 = 2, while "你好" takes 6 bytes and gives 3. The toggle
            // appears only when this result exceeds max.
            int length = info.getContent().getBytes().length / 2;
            if (length > max) {
                holder.tv_quanbu.setVisibility(View.VISIBLE);
                // The expanded state lives on the bean, not the view, so it survives scrolling and
                // recycling. tv_content2 is the view shown for expanded or short text, and
                // tv_content the one shown while collapsed.
                if (info.isExpand) {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content2.setVisibility(View.VISIBLE);
                    holder.tv_quanbu.setText("收起");
                } else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content2.setVisibility(View.GONE);
                    holder.tv_quanbu.setText("全部");
                }
            } else {
                holder.tv_content2.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_quanbu.setVisibility(View.GONE);
            }
            // The toggle changes visibility directly and then flips isExpand, with no rebind, so
            // the next bind shows the same state that the user left.
            holder.tv_quanbu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isExpand) {
                        holder.tv_content.setVisibility(View.VISIBLE);
                        holder.tv_content2.setVisibility(View.GONE);
                        holder.tv_quanbu.setText("全部");
                    } else {
                        holder.tv_content.setVisibility(View.GONE);
                        holder.tv_content2.setVisibility(View.VISIBLE);
                        holder.tv_quanbu.setText("收起");
                    }
                    info.isExpand = !info.isExpand;
                }
            });

        } else {
            holder.tv_quanbu.setVisibility(View.GONE);
        }
        holder.tv_pinglun.setText(info.getCommentNum() + "");
        ViewGroup.LayoutParams layoutParams = holder.iv_main.getLayoutParams();
        // The image takes half the screen width as its height, so a 1080 px wide screen gives 540
        // px, and CENTER_CROP fills that box.
        layoutParams.height = ScreenUtils.getScreenWidth(context) / 2;
        holder.iv_main.setLayoutParams(layoutParams);
        holder.iv_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapHelper.getBitmapUtils().display(holder.iv_main, info.getImgUrl());

        // The listener keeps the clicked option, this post and this row's container in fields
        // before posting. The reply is read in onSuccess, which has no other way to know which row
        // voted.
        MyprogressView.VoteListener voteListener = new MyprogressView.VoteListener() {
            @Override
            public void onVoted(VotePostInfos.VoteItem bean) {//点击事件
                mClickVoteItem = bean;
                mCurItem = info;
                mCurContainer = holder.progress_container;
                request.post("vote", "http://api.circle-service.example/app//portal/api/circle/votedeitem/update",
                        new VoteRequestBean(new CircleVoteItemEntity(bean.id), MyApplication.getInstance().getMemId()));
            }
        };
        // Any flag other than 0 counts as voted, and that is passed to every bar so it can show
        // its result.
        boolean isVoted = info.getFlag() == 0 ? false : true;
        List<VotePostInfos.VoteItem> voteItems = info.getVoteItems();
        // Colors are assigned on the vote items before the bars are built, so each bar below can
        // read its color from its item.
        setPrgresColors(voteItems);
        // Old bars are removed first; without this a recycled row would keep the previous post's
        // bars and add new ones after them.
        holder.progress_container.removeAllViews();
        for (int i = 0; i < voteItems.size(); i++) {
            VotePostInfos.VoteItem item = voteItems.get(i);
            MyprogressView myprogressView = new MyprogressView(context);
            myprogressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(context, 40)));
            // Each bar gets its option, whether the post has been voted on, and the post's vote
            // total, which the bar receives alongside its own count.
            myprogressView.setInfo(item, isVoted, info.getVoteAmount());
            myprogressView.setVotedListener(voteListener);
            holder.progress_container.addView(myprogressView);
            myprogressView.setProgressColor(voteItems.get(i).getColor());
        }
    }

    /**
     * Runs after a "vote" reply with status 1 and applies the vote locally: the post's total and
     * the clicked option's count each rise by one, and the vote flags are set. Child i of
     * mCurContainer is paired with option i, which matches the order initVote used, so the
     * container must still hold this post's bars. Each bar is then refreshed with the new total
     * and animated.
     */
    private void initVoteItems() {
        List<VotePostInfos.VoteItem> voteItems = mCurItem.getVoteItems();
        mCurItem.setVoteAmount(mCurItem.getVoteAmount() + 1);
        mClickVoteItem.setVotes(mClickVoteItem.getVotes() + 1);
        mClickVoteItem.flag = 1;
        mCurItem.setFlag(1);
        mClickVoteItem.isVote = true;
        setPrgresColors(voteItems);
        for (int i = 0; i < mCurContainer.getChildCount(); i++) {
            MyprogressView myprogressView = (MyprogressView) mCurContainer.getChildAt(i);
            VotePostInfos.VoteItem item = voteItems.get(i);
            myprogressView.setInfo(item, true, mCurItem.getVoteAmount());
            myprogressView.startAnim();
        }
    }

    /**
     * Gives each vote item a color from getColorList, in the order produced by a TreeSet, which
     * follows VoteItem's natural ordering; the first item in that order gets full alpha. Items
     * that compare as equal collapse into one set entry, so only one of them is given a new color
     * in this pass.
     */
    private void setPrgresColors(List<VotePostInfos.VoteItem> voteItems) {
        // An empty list is skipped, which also keeps getColorList from dividing 255 by zero.
        if (voteItems.size() == 0) ;
        else {
            List<Integer> colorList = getColorList(voteItems.size());
            Set<VotePostInfos.VoteItem> sortedSet = new TreeSet<VotePostInfos.VoteItem>();
            sortedSet.addAll(voteItems);
            List<VotePostInfos.VoteItem> sortedList = new ArrayList<VotePostInfos.VoteItem>();
            sortedList.addAll(sortedSet);
            for (int i = 0; i < sortedList.size(); i++)
                sortedList.get(i).setColor(colorList.get(i));
            sortedSet.clear();
            sortedSet.addAll(voteItems);
        }

    }

    private List<Integer> getColorList(int size) {
        // Math.random() * 10 truncates to an index from 0 to 9, so mColors needs at least ten
        // entries. A new base color is picked on every call, so colors can change each time a row
        // is bound again.
        int color = MyprogressView.mColors[(int) (Math.random() * 10)];
        // Integer division spreads the alpha evenly. For size 3 the step is 85 and the alphas are
        // 255, 170 and 85; for size 4 the step is 63 and they are 255, 192, 129 and 66. Above 255
        // items the step is 0 and every color is opaque.
        int step = 255 / size;
        int[] RGB = new int[3];
        // Unpacks the red, green and blue bytes of the base color; its own alpha byte is dropped
        // and replaced by the descending value A.
        RGB[0] = (0xff0000 & color) >> 16;
        RGB[1] = (0xff00 & color) >> 8;
        RGB[2] = 0xff & color;
        List<Integer> list = new ArrayList<Integer>();
        int A = 255;
        int color0;
        for (int i = 0; i < size; i++) {
            color0 = Color.argb(A, RGB[0], RGB[1], RGB[2]);
            A -= step;
            list.add(color0);
        }
        return list;
    }

    /**
     * Binds a text-with-picture post the same way as a vote post, minus the vote bars. The text
     * views are hidden when the content is empty, praise and oppose are disabled once used, and a
     * tap on the picture opens it larger in a dialog.
     */
    private void initPicText(final ViewHolder holder, final int position, View convertView) {
        final MineNoteBean.DataBean info = list.get(position);
        final MineNoteBean.DataBean.StudentBean student = info.getStudent();
        final RequesUtil requesUtil = new RequesUtil();
        requesUtil.setActionCompleteListener(new RequesUtil.ActionCompleteListener() {
            @Override
            public void onActionComplete(String recommendAdd, String recommendSub, String action) {
                info.setRecommendAdd(Integer.parseInt(recommendAdd));
                info.setRecommendSub(Integer.parseInt(recommendSub));
                switch (action) {
                    case "0"://点赞
                        info.setFavour(1);
                        break;
                    case "1"://反对
                        info.setOppose(1);
                        break;
                }
                notifyDataSetChanged();
            }
        });

        if (student != null) {
            BitmapHelper.getBitmapUtils().display(holder.iv_user_head, student.getPicUrl());
            holder.user_name.setText(student.getNickname());
            holder.tv_scholl.setText(student.getSchoolInfo().getName());
        } else {
            // A recycled row must not keep the previous post's author.
            holder.iv_user_head.setImageResource(R.drawable.iv_default_head);
            holder.user_name.setText("");
            holder.tv_scholl.setText("");
        }
        if (MyApplication.getInstance().getMemId().equals(info.getMemId() + "")) {
            holder.rl_chat.setVisibility(View.GONE);
        } else {
            holder.rl_chat.setVisibility(View.VISIBLE);
            holder.rl_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);

                    String hxUsername = info.getStudent().getHxUsername();
                    String nickName = info.getStudent().getNickname();
                    String postContent = info.getContent();
                    String headUrl_friend = info.getStudent().getPicUrl();
                    String imageUrl = info.getImgUrl();

                    intent.putExtra("hxUsername", hxUsername);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("postContent", postContent);
                    intent.putExtra("headUrl_friend", headUrl_friend);
                    intent.putExtra("imageUrl", imageUrl);
                    context.startActivity(intent);
                }
            });
        }
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));

            }
        });
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));
            }
        });
        holder.rl_hei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "1");
            }
        });
        holder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "0");
            }
        });
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conmment(position);
            }
        });
        holder.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        holder.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(position);
            }
        });
        holder.tv_previews.setText(String.valueOf(info.getViews()));
        holder.tv_zan.setText(String.valueOf(info.getRecommendAdd()));
        holder.tv_hei.setText(String.valueOf(info.getRecommendSub()));
        holder.time.setText(info.getTimeStamp());
        // TextUtils.isEmpty is true for both null and "", so a post without text shows no text
        // views and no expand toggle.
        if (TextUtils.isEmpty(info.getContent())) {
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_content2.setVisibility(View.GONE);
            holder.tv_quanbu.setVisibility(View.GONE);
        } else {
            holder.tv_content.setText(info.getContent());
            holder.tv_content2.setText(info.getContent());
            if (info.getContent() != null) {
                int length = info.getContent().getBytes().length / 2;
                if (length > max) {
                    holder.tv_quanbu.setVisibility(View.VISIBLE);
                    if (info.isExpand) {
                        holder.tv_content.setVisibility(View.GONE);
                        holder.tv_content2.setVisibility(View.VISIBLE);
                        holder.tv_quanbu.setText("收起");
                    } else {
                        holder.tv_content.setVisibility(View.VISIBLE);
                        holder.tv_content2.setVisibility(View.GONE);
                        holder.tv_quanbu.setText("全部");
                    }
                } else {
                    holder.tv_content2.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_quanbu.setVisibility(View.GONE);
                }
                holder.tv_quanbu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.isExpand) {
                            holder.tv_content.setVisibility(View.VISIBLE);
                            holder.tv_content2.setVisibility(View.GONE);
                            holder.tv_quanbu.setText("全部");
                        } else {
                            holder.tv_content.setVisibility(View.GONE);
                            holder.tv_content2.setVisibility(View.VISIBLE);
                            holder.tv_quanbu.setText("收起");
                        }
                        info.isExpand = !info.isExpand;
                    }
                });

            } else {
                holder.tv_quanbu.setVisibility(View.GONE);
            }

        }
        // Disabling the clickable area once the flag is set stops this row from sending the same
        // praise or oppose request again. The flag is re-read on every bind.
        if (info.getFavour() == 0) {
            holder.iv_2.setImageResource(R.drawable.zan);
            holder.rl_zan.setEnabled(true);
        } else {
            holder.iv_2.setImageResource(R.drawable.zan_checked);
            holder.rl_zan.setEnabled(false);
        }
        if (info.getOppose() == 0) {
            holder.iv_3.setImageResource(R.drawable.hei);
            holder.rl_hei.setEnabled(true);

        } else {
            holder.iv_3.setImageResource(R.drawable.hei_checked);
            holder.rl_hei.setEnabled(false);

        }
        holder.tv_pinglun.setText(info.getCommentNum() + "");

        ViewGroup.LayoutParams layoutParams = holder.iv_main.getLayoutParams();
        // WRAP_CONTENT together with adjustViewBounds makes the view follow the picture's aspect
        // ratio. The maximum height set below caps it at the screen width, so the picture is never
        // taller than the screen is wide.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.iv_main.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.iv_main.setAdjustViewBounds(true);
        holder.iv_main.setLayoutParams(layoutParams);
        holder.iv_main.setMaxHeight(ScreenUtils.getScreenWidth(context));
        BitmapHelper.getBitmapUtils().display(holder.iv_main, info.getImgUrl());
        holder.iv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on every tap and closes on an outside touch. If the row's
                // drawing cache has a bitmap it is shown directly. Otherwise the picture is loaded
                // again from its URL, and only in that case does a tap on the enlarged image also
                // close the dialog.
                final DialogCenter_center dialogCenter_center = new DialogCenter_center(context);
                dialogCenter_center.setOnTouchOutsideCancle(true);
                ImageView qr = (ImageView) View.inflate(context, R.layout.image_layout, null);
                Bitmap cache = holder.iv_main.getDrawingCache();
                if (cache != null) {
                    qr.setImageBitmap(cache);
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
    }

    /**
     * Binds a plain text post with the same header, counters, praise, oppose, comment, share and
     * more handling as the picture rows, but with no image.
     */
    private void initText(final ViewHolder holder, final int position, View convertView) {
        final MineNoteBean.DataBean info = list.get(position);
        final MineNoteBean.DataBean.StudentBean student = info.getStudent();
        final RequesUtil requesUtil = new RequesUtil();
        requesUtil.setActionCompleteListener(new RequesUtil.ActionCompleteListener() {
            @Override
            public void onActionComplete(String recommendAdd, String recommendSub, String action) {
                info.setRecommendAdd(Integer.parseInt(recommendAdd));
                info.setRecommendSub(Integer.parseInt(recommendSub));
                switch (action) {
                    case "0"://点赞
                        info.setFavour(1);
                        break;
                    case "1"://反对
                        info.setOppose(1);
                        break;
                }
                notifyDataSetChanged();
            }
        });
        // When there is no author, the header is cleared rather than skipped, so the row does not
        // keep the name, school or avatar of the post that was shown in it before.
        if (student != null) {
            holder.user_name.setText(student.getNickname());
            holder.tv_scholl.setText(student.getSchoolInfo().getName());
            BitmapHelper.getBitmapUtils().display(holder.iv_user_head, student.getPicUrl());
        } else {
            // A recycled row must not keep the previous post's author.
            holder.user_name.setText("");
            holder.tv_scholl.setText("");
            holder.iv_user_head.setImageResource(R.drawable.iv_default_head);
        }
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));
            }
        });
        if (MyApplication.getInstance().getMemId().equals(info.getMemId() + "")) {
            holder.rl_chat.setVisibility(View.GONE);
        } else {
            holder.rl_chat.setVisibility(View.VISIBLE);
            holder.rl_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);

                    String hxUsername = info.getStudent().getHxUsername();
                    String nickName = info.getStudent().getNickname();
                    String postContent = info.getContent();
                    String headUrl_friend = info.getStudent().getPicUrl();
                    String imageUrl = info.getImgUrl();

                    intent.putExtra("hxUsername", hxUsername);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("postContent", postContent);
                    intent.putExtra("headUrl_friend", headUrl_friend);
                    intent.putExtra("imageUrl", imageUrl);
                    context.startActivity(intent);
                }
            });
        }
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", info.getMemId() + "").putExtra("isUserInfo", true));

            }
        });
        holder.rl_hei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "1");
            }
        });
        holder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requesUtil.actionZan(info.getId() + "", "0");
            }
        });
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conmment(position);
            }
        });
        holder.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        holder.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(position);
            }
        });
        holder.tv_previews.setText(String.valueOf(info.getViews()));
        holder.tv_zan.setText(String.valueOf(info.getRecommendAdd()));
        holder.tv_hei.setText(String.valueOf(info.getRecommendSub()));
        holder.time.setText(info.getTimeStamp());
        holder.tv_content.setText(info.getContent());
        holder.tv_content2.setText(info.getContent());
        // Same expand rule as the other text rows: the toggle appears only when the halved byte
        // count of the content exceeds max, and the choice of view follows the bean's isExpand.
        if (info.getContent() != null) {
            int length = info.getContent().getBytes().length / 2;
            if (length > max) {
                holder.tv_quanbu.setVisibility(View.VISIBLE);
                if (info.isExpand) {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content2.setVisibility(View.VISIBLE);
                    holder.tv_quanbu.setText("收起");
                } else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content2.setVisibility(View.GONE);
                    holder.tv_quanbu.setText("全部");
                }
            } else {
                holder.tv_content2.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_quanbu.setVisibility(View.GONE);
            }
            holder.tv_quanbu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isExpand) {
                        holder.tv_content.setVisibility(View.VISIBLE);
                        holder.tv_content2.setVisibility(View.GONE);
                        holder.tv_quanbu.setText("全部");
                    } else {
                        holder.tv_content.setVisibility(View.GONE);
                        holder.tv_content2.setVisibility(View.VISIBLE);
                        holder.tv_quanbu.setText("收起");
                    }
                    info.isExpand = !info.isExpand;
                }
            });

        } else {
            holder.tv_quanbu.setVisibility(View.GONE);
        }
        if (info.getFavour() == 0) {
            holder.iv_2.setImageResource(R.drawable.zan);
            holder.rl_zan.setEnabled(true);
        } else {
            holder.iv_2.setImageResource(R.drawable.zan_checked);
            holder.rl_zan.setEnabled(false);
        }
        if (info.getOppose() == 0) {
            holder.iv_3.setImageResource(R.drawable.hei);
            holder.rl_hei.setEnabled(true);

        } else {
            holder.iv_3.setImageResource(R.drawable.hei_checked);
            holder.rl_hei.setEnabled(false);

        }
        holder.tv_pinglun.setText(info.getCommentNum() + "");
    }


    /**
     * Binds a video post. Each view that click handlers need later is tagged with a name plus the
     * position, so handleVideoClick, praise, unpraise and expand can find it again from
     * convertView. The tags are rewritten on every bind, so the lookups always use the row's
     * current position.
     */
    private void initVideo(final ViewHolder holder, final int position, final View convertView) {
        holder.iv_thumbnai.setTag("thumbnai" + position);
        holder.iv_start.setTag("start" + position);
        holder.fl_container.setTag("videoview" + position);
        holder.progress.setTag("progress" + position);
        holder.tv_content_limit.setTag("limit" + position);
        holder.tv_content_all.setTag("all" + position);
        holder.tv_expand.setTag("expand" + position);
        holder.cb_praise.setTag("praise" + position);
        holder.cb_unpraise.setTag("unpraise" + position);
        holder.tv_comment.setTag("comment" + position);
        MineNoteBean.DataBean dataBean = list.get(position);
        MineNoteBean.DataBean.StudentBean student = dataBean.getStudent();
        if (student != null) {
            holder.tv_name.setText(student.getNickname());
            holder.tv_scholl.setText(student.getSchoolInfo().getName());
            String iconUrl = student.getPicUrl();
            if (iconUrl == null) {
                holder.iv_head.setImageResource(R.drawable.iv_default_head);
            } else {
                BitmapHelper.getBitmapUtils().display(holder.iv_head, iconUrl);
            }
        } else {
            // A recycled row must not keep the previous post's author.
            holder.tv_name.setText("");
            holder.tv_scholl.setText("");
            holder.iv_head.setImageResource(R.drawable.iv_default_head);
        }
        holder.tv_time.setText(dataBean.getTimeStamp());
        holder.tv_look.setText(dataBean.getViews() + "");
        holder.cb_praise.setText(dataBean.getRecommendAdd() + "");
        holder.cb_unpraise.setText(dataBean.getRecommendSub() + "");
        holder.tv_comment.setText(dataBean.getCommentNum() + "");
        // Checkbox state is taken from the bean on every bind, since a recycled checkbox would
        // otherwise keep the previous post's state.
        if (1 == dataBean.getFavour()) {
            holder.cb_praise.setChecked(true);
        } else {
            holder.cb_praise.setChecked(false);
        }
        if (1 == dataBean.getOppose()) {
            holder.cb_unpraise.setChecked(true);
        } else {
            holder.cb_unpraise.setChecked(false);
        }
        // A new texture view replaces the container's content on each bind, and handleVideoClick
        // takes child 0 of the container as the video surface.
        CustomTextureView customTextureView = new CustomTextureView(context);
        holder.fl_container.removeAllViews();
        holder.fl_container.addView(customTextureView);
        String content = dataBean.getContent();
        holder.tv_content_limit.setText(content);
        holder.tv_content_all.setText(content);

        //控制全部和收起
        if (content != null) {
            int length = content.getBytes().length / 2;
            if (length > max) {
                holder.tv_expand.setVisibility(View.VISIBLE);
            } else {
                holder.tv_expand.setVisibility(View.GONE);
            }
        } else {
            holder.tv_expand.setVisibility(View.GONE);
        }
        if (dataBean.isExpand) {
            holder.tv_expand.setText("收起");
            holder.tv_content_limit.setVisibility(View.GONE);
            holder.tv_content_all.setVisibility(View.VISIBLE);
        } else {
            holder.tv_expand.setText("全部");
            holder.tv_content_limit.setVisibility(View.VISIBLE);
            holder.tv_content_all.setVisibility(View.GONE);

        }
        // With no image URL a built-in drawable is shown, so a recycled row does not keep the
        // previous post's thumbnail.
        if (!TextUtils.isEmpty(dataBean.getImgUrl())) {
            BitmapHelper.getBitmapUtils().display(holder.iv_thumbnai, dataBean.getImgUrl());
        } else {
            holder.iv_thumbnai.setImageResource(R.drawable.ic_launcher);
        }
        // Resets the play controls on every bind: start icon, thumbnail shown, spinner hidden. A
        // recycled row therefore starts in the stopped look even if its previous post was playing.
        holder.iv_start.setImageResource(R.drawable.iv_start);
        holder.iv_thumbnai.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.INVISIBLE);
        holder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleVideoClick(position, convertView);
            }
        });
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        String memId = list.get(position).getMemId() + "";
        // INVISIBLE hides the chat icon on the user's own posts but keeps its space in the layout.
        if (memId != null && memId.equals(MyApplication.getInstance().getMemId())) {
            holder.iv_chat.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_chat.setVisibility(View.VISIBLE);
        }
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat(position);
            }
        });
        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(position, convertView);
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conmment(position);
            }
        });
        holder.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(position, convertView);
            }
        });
        holder.cb_unpraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unpraise(position, convertView);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(position);
            }
        });
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).getMemId() + "").putExtra("isUserInfo", true));
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).getMemId() + "").putExtra("isUserInfo", true));
            }
        });
    }

    /**
     * Starts, pauses or resumes the shared player for a video row. Each view is found by its
     * position tag; findViewById on a view whose own id matches returns that same view. A click on
     * the row already started toggles the player. A click on another row starts that post's source
     * on a new Surface and installs a listener that updates this row's icon, spinner and
     * thumbnail.
     */
    private void handleVideoClick(int position, View convertView) {
        this.position_ = position;
        FrameLayout fl_container = (FrameLayout) convertView.findViewWithTag("videoview" + position).findViewById(R.id.fl_container);
        final View progress = convertView.findViewWithTag("progress" + position).findViewById(R.id.progress);
        final ImageView iv_thumbnai = (ImageView) convertView.findViewWithTag("thumbnai" + position).findViewById(R.id.iv_thumbnai);
        final ImageView iv_start = (ImageView) convertView.findViewWithTag("start" + position).findViewById(R.id.iv_start);
        progress.setVisibility(View.VISIBLE);
        TextureView textureView = (TextureView) fl_container.getChildAt(0);
        Surface surface = new Surface(textureView.getSurfaceTexture());
        // Example: a click on row 3, then row 3 again, pauses or resumes; a following click on row
        // 5 starts row 5's clip on its own surface and replaces the state listener.
        if (preVideoPositon == position) {
            listMediaPlayer.pauseOrStart();
        } else {
            listMediaPlayer.start(list.get(position).sourceUrl, surface);
            listMediaPlayer.setOnMediaPlayerStateListener(new ListMediaPlayer.OnMediaPlayerStateListener() {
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
        }
        // Recorded after either branch, so the next click on the same row always takes the pause
        // or resume path until setPrePosition changes it.
        preVideoPositon = position;
    }

    /**
     * Binds a recording post. Its controls are tagged by position so that handleRecorderClick,
     * praise, unpraise and expand can find them. The playback UI is reset on each bind: overlay
     * shown, progress bar hidden and full, start icon.
     */
    private void initRecorder(final ViewHolder holder, final int position, final View convertView) {
        holder.iv_start.setTag("iv_start" + position);
        holder.view.setTag("view" + position);
        holder.seekBar.setTag("seekBar" + position);
        holder.progressBar.setTag("progressBar" + position);
        holder.tv_content_limit.setTag("limit" + position);
        holder.tv_content_all.setTag("all" + position);
        holder.tv_expand.setTag("expand" + position);
        holder.cb_praise.setTag("praise" + position);
        holder.cb_unpraise.setTag("unpraise" + position);
        holder.tv_comment.setTag("comment" + position);
        MineNoteBean.DataBean dataBean = list.get(position);
        MineNoteBean.DataBean.StudentBean student = dataBean.getStudent();
        if (student != null) {
            holder.tv_name.setText(student.getNickname());
            holder.tv_scholl.setText(student.getSchoolInfo().getName());
            String iconUrl = student.getPicUrl();
            if (iconUrl == null) {
                holder.iv_head.setImageResource(R.drawable.iv_default_head);
            } else {
                BitmapHelper.getBitmapUtils().display(holder.iv_head, iconUrl);
            }
        } else {
            // A recycled row must not keep the previous post's author.
            holder.tv_name.setText("");
            holder.tv_scholl.setText("");
            holder.iv_head.setImageResource(R.drawable.iv_default_head);
        }
        holder.tv_time.setText(dataBean.getTimeStamp());
        holder.tv_look.setText(dataBean.getViews() + "");
        holder.cb_praise.setText(dataBean.getRecommendAdd() + "");
        holder.cb_unpraise.setText(dataBean.getRecommendSub() + "");
        holder.tv_comment.setText(dataBean.getCommentNum() + "");
        BitmapHelper.getBitmapUtils().display(holder.iv_cover, dataBean.getImgUrl());
        if (1 == dataBean.getFavour()) {
            holder.cb_praise.setChecked(true);
        } else {
            holder.cb_praise.setChecked(false);
        }
        if (1 == dataBean.getOppose()) {
            holder.cb_unpraise.setChecked(true);
        } else {
            holder.cb_unpraise.setChecked(false);
        }
        holder.view.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        // A full bar means nothing has played yet. onEventMainThread later sets the progress to
        // duration minus current position, so during playback the bar shows the time remaining.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(100);
        String content = dataBean.getContent();
        holder.iv_start.setImageResource(R.drawable.iv_start);

        holder.tv_content_limit.setText(content);
        holder.tv_content_all.setText(content);

        if (content != null) {
            int length = content.getBytes().length / 2;
            if (length > max) {
                holder.tv_expand.setVisibility(View.VISIBLE);
            } else {
                holder.tv_expand.setVisibility(View.GONE);
            }
        } else {
            holder.tv_expand.setVisibility(View.GONE);
        }
        if (dataBean.isExpand) {
            holder.tv_expand.setText("收起");
            holder.tv_content_limit.setVisibility(View.GONE);
            holder.tv_content_all.setVisibility(View.VISIBLE);
        } else {
            holder.tv_expand.setText("全部");
            holder.tv_content_limit.setVisibility(View.VISIBLE);
            holder.tv_content_all.setVisibility(View.GONE);

        }
        holder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRecorderClick(position, convertView);
            }
        });
        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(position, convertView);
            }
        });
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conmment(position);
            }
        });
        String memId = list.get(position).getMemId() + "";
        if (memId != null && memId.equals(MyApplication.getInstance().getMemId())) {
            holder.iv_chat.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_chat.setVisibility(View.VISIBLE);
        }
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat(position);
            }
        });
        holder.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(position, convertView);
            }
        });
        holder.cb_unpraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unpraise(position, convertView);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(position);
            }
        });
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).getMemId() + "").putExtra("isUserInfo", true));
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).getMemId() + "").putExtra("isUserInfo", true));
            }
        });
    }

    /**
     * Does not drive a player itself; it posts a Bus_MediaControllerBean on EventBus with the
     * post's image, author name and source URL. It stores this row's seek bar, progress bar,
     * overlay and icon in fields so that onEventMainThread can update them while the recording
     * plays.
     */
    private void handleRecorderClick(int position, View convertView) {
        position_ = position;
        seekBar = (SeekBar) convertView.findViewWithTag("seekBar" + position);
        progressBar = (ProgressBar) convertView.findViewWithTag("progressBar" + position);
        view = convertView.findViewWithTag("view" + position);
        iv_start = (ImageView) convertView.findViewWithTag("iv_start" + position);
        iv_start.setImageResource(R.drawable.iv_pause);
        view.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // A second click on the active row sends PAUSE and puts the start icon back; any other row
        // sends START with that row's source. The pause icon set a few lines above is kept only in
        // the START case.
        if (preRecorderPosition == position) {
            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
            bus_mediaControllerBean.iconUrl = list.get(position).getImgUrl();
            if (list.get(position).getStudent() != null) {
                bus_mediaControllerBean.musicName = list.get(position).getStudent().getNickname();
            }
            bus_mediaControllerBean.url = list.get(position).sourceUrl;
            bus_mediaControllerBean.playType = PlayType.PAUSE;
            iv_start.setImageResource(R.drawable.iv_start);
            EventBus.getDefault().post(bus_mediaControllerBean);
        } else {
            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
            bus_mediaControllerBean.iconUrl = list.get(position).getImgUrl();
            if (list.get(position).getStudent() != null) {
                bus_mediaControllerBean.musicName = list.get(position).getStudent().getNickname();
            }
            bus_mediaControllerBean.url = list.get(position).sourceUrl;
            bus_mediaControllerBean.playType = PlayType.START;
            EventBus.getDefault().post(bus_mediaControllerBean);
        }
        // Kept as the active row until a completed-and-closed event resets it to -1.
        preRecorderPosition = position;
    }

    /**
     * Returns position_, which video and recording clicks both overwrite, so it is the last row
     * played by either of them.
     */
    public int getVideoPosition() {
        return position_;
    }

    /**
     * Stops the shared player and stores the given position as the last started video, so passing
     * -1 makes the next click on any row start a new clip.
     */
    public void setPrePosition(int preVideoPositon) {
        this.preVideoPositon = preVideoPositon;
        listMediaPlayer.stop();
    }

    /**
     * A CheckBox toggles its checked state before its click listener runs. Checked here means the
     * user just turned praise on, so a request is sent. Unchecked means it was already on, and it
     * is set checked again, so praise cannot be withdrawn from the client.
     */
    public void praise(int position, View convertView) {
        this.praisePosition = position;
        MineNoteBean.DataBean dataBean = list.get(position);
        cb_praise = (CheckBox) convertView.findViewWithTag("praise" + position);
        boolean checked = cb_praise.isChecked();
        if (checked) {
            // CirclePostInfoEntity is an inner class of RequestBean, so it needs an outer instance
            // to be created. The entity is stored on the inherited requestBean, which praise and
            // unpraise both reuse for their requests.
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = "" + dataBean.getId();
            requestBean.circlePostInfo = circlePostInfoEntity;
            request.post(PRAISE, "http://api.circle-service.example/app//portal/api/circle/channelpostinfo/recommend", requestBean);

        } else {
            cb_praise.setChecked(true);
        }
    }

    /**
     * Mirrors praise for oppose: a newly checked box sends the oppose request under the UNPRAISE
     * tag, and an unchecked box is checked again, so oppose cannot be withdrawn from the client.
     */
    public void unpraise(int position, View convertView) {
        this.unpraisePosition = position;
        MineNoteBean.DataBean dataBean = list.get(position);
        cb_unpraise = (CheckBox) convertView.findViewWithTag("unpraise" + position);
        boolean checked = cb_unpraise.isChecked();
        if (checked) {
            RequestBean.CirclePostInfoEntity circlePostInfoEntity = new RequestBean().new CirclePostInfoEntity();
            circlePostInfoEntity.memId = MyApplication.getInstance().getMemId();
            circlePostInfoEntity.id = "" + dataBean.getId();
            requestBean.circlePostInfo = circlePostInfoEntity;
            request.post(UNPRAISE, "http://api.circle-service.example/app//portal/api/circle/channelpostinfo/noreconmmend", requestBean);

        } else {
            cb_unpraise.setChecked(true);
        }
    }

    /**
     * Opens the more menu for this post. A shield or delete result removes the captured bean from
     * the list by equals and refreshes the rows. The listeners are set again on each call, so they
     * always refer to the latest post that opened the menu.
     */
    public void more(int position) {
        final MineNoteBean.DataBean dataBean = list.get(position);
        moreUtils.show(dataBean.getMemId() + "", dataBean.getChalId() + "", dataBean.getId() + "", dataBean.getType() + "");
        moreUtils.setOnSheildCompleteListener(new MoreUtils.OnSheildComplete() {
            @Override
            public void sheildComplete(String postId) {
                list.remove(dataBean);
                notifyDataSetChanged();
            }
        });
        moreUtils.setOnDeleteCompleteListener(new MoreUtils.OnDeleteComplete() {
            @Override
            public void deleteComplete(String postId) {
                list.remove(dataBean);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * With no author on the post, the chat screen is still started, but without any extras.
     */
    public void chat(int position) {
        Intent intent = new Intent(context, ChatActivity.class);
        MineNoteBean.DataBean.StudentBean student = list.get(position).getStudent();
        if (student != null) {
            String hxUsername = student.getHxUsername();
            String nickName = student.getNickname();
            String postContent = list.get(position).getContent();
            String headUrl_friend = student.getPicUrl();
            String imageUrl = list.get(position).getImgUrl();
            intent.putExtra("hxUsername", hxUsername);
            intent.putExtra("nickName", nickName);
            intent.putExtra("postContent", postContent);
            intent.putExtra("headUrl_friend", headUrl_friend);
            intent.putExtra("imageUrl", imageUrl);
        }

        context.startActivity(intent);
    }

    /**
     * The share title comes from AttributeUtils.getName for the post's type string, the same key
     * that selects the row layout.
     */
    public void share(int position) {
        MineNoteBean.DataBean dataBean = list.get(position);
        String imgUrl = dataBean.getImgUrl();
        String content = dataBean.getContent();
        String type = list.get(position).getType() + "";
        String title = AttributeUtils.getName(type);
        String shareUrl = dataBean.shareUrl;
        ShareDialogUtils.init(context, imgUrl, title, content, shareUrl);
        ShareDialogUtils.show();
    }

    /**
     * Used by video and recording rows. It flips the bean's isExpand first and then shows the view
     * that matches, with the views found by the position tags set during binding.
     */
    public void expand(int position, View convertView) {
        TextView tv_limit = (TextView) convertView.findViewWithTag("limit" + position);
        TextView tv_all = (TextView) convertView.findViewWithTag("all" + position);
        TextView tv_expand = (TextView) convertView.findViewWithTag("expand" + position);
        MineNoteBean.DataBean dataBean = list.get(position);
        dataBean.isExpand = !dataBean.isExpand;
        if (dataBean.isExpand) {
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
     * Opens the comment screen with the post id, using the post's content as the title and its
     * image URL.
     */
    private void conmment(int position) {
        String id = list.get(position).getId() + "";
        String title = list.get(position).getContent();
        String img = list.get(position).getImgUrl();
        context.startActivity(new Intent(context, CommentActivity.class).putExtra("id", id).putExtra("title", title).putExtra("img", img));
    }

    /**
     * Routes each reply by the tag it was posted with. A "vote" reply with status 1 applies the
     * vote locally through initVoteItems; any other status shows a failure toast.
     */
    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case PRAISE:
                handlePraise(result.result);
                break;
            case UNPRAISE:
                handleUnPraise(result.result);
                break;
            case "vote":
                VoteBackBean voteBackBean = Json_U.fromJson(result.result, VoteBackBean.class);
                if (voteBackBean.status == 1)
                    initVoteItems();
                else ToastUtils.showToast("投票失败");
                break;
        }
    }

    /**
     * With status 1 the row's bean is marked opposed, given the server's count, and the message is
     * shown as a colored toast. Any other status clears the flag, unchecks the box, applies a
     * count if the reply has data, and shows a plain toast.
     */
    private void handleUnPraise(String result) {
        PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
        if (praiseBean != null) {
            String msg = praiseBean.msg;
            if (praiseBean.status == 1) {
                String recommendSub = praiseBean.data.recommendSub;
                // The reply is applied to unpraisePosition and the cb_unpraise field, both set by the
                // last unpraise call. They must still point at the clicked row when the reply
                // arrives. Integer.valueOf throws if the server count is not numeric.
                list.get(unpraisePosition).setOppose(1);
                list.get(unpraisePosition).setRecommendSub(Integer.valueOf(recommendSub));
                cb_unpraise.setText(recommendSub);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCusToast_color(msg, R.color.tang_reduce);
                }
            } else {
                list.get(unpraisePosition).setOppose(0);
                cb_unpraise.setChecked(false);
                if (praiseBean.data != null) {
                    String recommendSub = praiseBean.data.recommendSub;
                    list.get(unpraisePosition).setRecommendSub(Integer.valueOf(recommendSub));
                    cb_unpraise.setText(recommendSub);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        }
    }

    /**
     * Mirrors handleUnPraise for praise: status 1 sets favour and the count from the reply; any
     * other status clears favour, unchecks the box and applies a count only when the reply has
     * data.
     */
    private void handlePraise(String result) {
        PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
        if (praiseBean != null) {
            String msg = praiseBean.msg;
            if (praiseBean.status == 1) {
                String recommendAdd = praiseBean.data.recommendAdd;
                // The reply is applied to praisePosition and to the cb_praise field stored by the
                // last praise call. Integer.valueOf throws if the count is not numeric.
                list.get(praisePosition).setFavour(1);
                list.get(praisePosition).setRecommendAdd(Integer.valueOf(recommendAdd));
                cb_praise.setText(recommendAdd);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCusToast_color(msg, R.color.tang_reduce);
                }
            } else {
                list.get(praisePosition).setFavour(0);
                cb_praise.setChecked(false);
                if (praiseBean.data != null) {
                    String recommendAdd = praiseBean.data.recommendAdd;
                    list.get(praisePosition).setRecommendAdd(Integer.valueOf(recommendAdd));
                    cb_praise.setText(recommendAdd);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        }
    }

    /**
     * No state is rolled back here, so a failed praise leaves the box checked; the bean's favour
     * is still 0, so the next bind unchecks it.
     */
    @Override
    public void onFailed() {

    }

    @Override
    public void onError() {

    }

    /**
     * Supplied by the host list as it scrolls; onEventMainThread uses this range to decide whether
     * the stored recording views still belong to a visible row.
     */
    public void setFirstVisiblePosition(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    /**
     * Runs on the main thread for every playback update. Events for a row outside the visible
     * range are dropped, because its stored views may by then show another post. Otherwise the
     * overlay is hidden and the bar shown, and completion resets the icon and overlay. Example:
     * duration 60000 and current 15000 give progress 45000 of 60000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Bus_UpdateMediaBean event) {
        System.out.println("onEventMainThread-------------------position_"+position_+"-----firstPosition"+firstVisiblePosition+"----lastPosition:"+lastVisiblePosition);
        if (position_ < firstVisiblePosition || position_ > lastVisiblePosition) return;
        if (view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.INVISIBLE);
        if (progressBar.getVisibility() == View.INVISIBLE) progressBar.setVisibility(View.VISIBLE);
        int duration = event.duration;
        int currentPosition = event.currentPosition;
        if (event.isComplete) {
            // Closing after completion clears the active recording row, so the next click on that
            // row sends START again rather than PAUSE.
            if (event.isClose) {
                preRecorderPosition = -1;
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
            // The listener is replaced only when the duration changes. It posts a SEEK event for
            // any progress value other than 0, using position_ to choose the post whose source is
            // sought.
            if (this.preDuration != duration) {
                seekBar.setMax(duration);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(progress != 0) {
                            Bus_MediaControllerBean bus_mediaControllerBean = new Bus_MediaControllerBean();
                            bus_mediaControllerBean.iconUrl = list.get(position_).getImgUrl();
                            if (list.get(position_).getStudent() != null) {
                                bus_mediaControllerBean.musicName = list.get(position_).getStudent().getNickname();
                            }
                            bus_mediaControllerBean.url = list.get(position_).sourceUrl;
                            bus_mediaControllerBean.playType = PlayType.SEEK;
                            bus_mediaControllerBean.progress = progress;
                            EventBus.getDefault().post(bus_mediaControllerBean);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
            progressBar.setMax(duration);
            progressBar.setProgress(duration - currentPosition);
        }
        preDuration = duration;
    }

    /**
     * Must be called when the host is done with the adapter; EventBus keeps a strong reference to
     * registered subscribers, so without this the adapter and its Activity stay reachable.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * One holder class serves all five layouts. Fields whose ids a layout lacks are left null, and
     * each init method uses only the fields that its own layout has.
     */
    static class ViewHolder {

        public TextView tv_name;
        public ImageView iv_thumbnai;
        public ImageView iv_start;
        public ImageView iv_head;
        public TextView tv_content_limit;
        public TextView tv_content_all;
        public FrameLayout fl_container;
        public View start;
        public View progress;
        public View video_container;
        public TextView tv_expand;
        public TextView tv_comment;
        public ImageView iv_share;
        public ImageView iv_chat;
        public TextView tv_look;
        public TextView tv_time;
        public TextView tv_scholl;
        public CheckBox cb_praise;
        public CheckBox cb_unpraise;
        public View more;
        public SeekBar seekBar;
        public ProgressBar progressBar;
        public View view;
        public ImageView iv_cover;

        ImageView iv_user_head;
        ImageView iv_main;
        TextView user_name;
        TextView time;
        TextView tv_content;
        TextView tv_content2;
        TextView tv_quanbu;
        TextView tv_previews;
        TextView tv_zan;
        TextView tv_hei;
        TextView tv_pinglun;
        View rl_zan;
        View rl_hei;
        private View rl_comment;
        ImageView iv_2;
        ImageView iv_3;
        private final View iv_down;
        private final View rl_share;
        View rl_chat;
        private LinearLayout progress_container;


        private ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_thumbnai = (ImageView) convertView.findViewById(R.id.iv_thumbnai);
            iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            tv_content_limit = (TextView) convertView.findViewById(R.id.tv_content_limit);
            tv_content_all = (TextView) convertView.findViewById(R.id.tv_content_all);
            fl_container = (FrameLayout) convertView.findViewById(R.id.fl_container);
            start = convertView.findViewById(R.id.start);
            progress = convertView.findViewById(R.id.progress);
            video_container = convertView.findViewById(R.id.video_container);
            tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            iv_chat = (ImageView) convertView.findViewById(R.id.iv_chat);
            tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);
            cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
            cb_unpraise = (CheckBox) convertView.findViewById(R.id.cb_unpraise);
            more = convertView.findViewById(R.id.iv_more);
            seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            view = convertView.findViewById(R.id.view);
            iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            user_name = (TextView) convertView.findViewById(R.id.user_name);
            time = (TextView) convertView.findViewById(R.id.createtime);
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
            iv_down = convertView.findViewById(R.id.iv_down);
            rl_share = convertView.findViewById(R.id.rl_share);
            rl_chat = convertView.findViewById(R.id.rl_chat);
            progress_container = (LinearLayout)convertView.findViewById(R.id.progress_container);
            // Estimates three lines' worth of characters from the shared text width and this
            // view's text size. When a layout has both text views, the tv_content block runs
            // second and its value of max is the one that remains.
            if(tv_content_all != null){
                int measuredWidth = MyApplication.getInstance().getTextWidth();
                float textSize = tv_content_all.getTextSize();
                // Dividing the width by the text size approximates the characters per line, and
                // the cast truncates. A width of 900 px and a size of 42 px give 21.4, so 21 per
                // line and max = 63.
                final int countPreLine = (int) (measuredWidth / textSize);
                max = countPreLine * 3;
            }
            if(tv_content != null){
                int measuredWidth = MyApplication.getInstance().getTextWidth();
                float textSize = tv_content.getTextSize();
                final int countPreLine = (int) (measuredWidth / textSize);
                max = countPreLine * 3;
            }
        }

        /**
         * The holder is created only for a view that has no tag yet and is then cached on it.
         * getView never passes a view without a tag to this method after the first bind, so each
         * view is searched for its subviews once.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
