/*
 * Binds a list of post entries to recycled list rows, showing the author, school, avatar, counts,
 * cover image, like and dislike states and a collapsible text body. Most row controls do no work
 * here: play, expand, share, comment, praise, unpraise and more each send a Message to the handler
 * given in the constructor, with one of the constants in what and the row position in obj. The
 * chat, avatar and name taps start activities directly. Each row's ViewHolder is cached in the row
 * view's tag. Creating a holder recomputes the static max, which getView uses to decide whether
 * the expand toggle is shown.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.UserInfoActivity;
import com.veltetra.uniitown.bean.MultiMediaBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.eui.ChatActivity;

import java.util.List;

/**
 * 记录热门中的适配器
 */
public class RecorderHotAdapter extends BaseAdapter {
    // 用于刷新的标识符
    public static final int START = 1;
    /**
     * Codes placed in Message.what. Each must stay distinct so the receiver can tell which control
     * was tapped; msg.obj always carries the row position as an Integer.
     */
    public static final int SHARE = 2;
    public static final int EXPAND = 3;
    public static final int COMMENT = 4;
    public static final int PRAISE = 5;
    public static final int UNPRAISE = 6;
    public static final int MORE = 7;
    // 判断最大的字节数
    private static int max;
    // 源数据
    private List<MultiMediaBean.MultiMediaInnerBean> list;
    // 上下文
    private Context context;
    // 记录热门fragment中的handler
    private Handler handler;

    /**
     * The list and handler are stored as given, so the adapter reads whatever the caller later
     * puts in that list. The handler receives every row-action message built in getView.
     */
    public RecorderHotAdapter(Context context, List<MultiMediaBean.MultiMediaInnerBean> list,
                              Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated without a parent only when no recycled view is offered; otherwise an
        // old row is rebound below. Every widget state set here must therefore be set on all
        // branches, or the previous entry's state would remain.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_recorder, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        // 给每个控件设置标签
        holder.iv_start.setTag("iv_start" + position);
        // 设置标签
        holder.view.setTag("view" + position);
        // Each tag is a prefix plus the current position, so row 4's seek bar becomes "seekBar4".
        // Tags are rewritten on every bind because a recycled row would otherwise keep the tags of
        // the position it showed before.
        holder.seekBar.setTag("seekBar" + position);
        holder.progressBar.setTag("progressBar" + position);
        holder.tv_content_limit.setTag("limit" + position);
        holder.tv_content_all.setTag("all" + position);
        holder.tv_expand.setTag("expand" + position);
        holder.cb_praise.setTag("praise" + position);
        holder.cb_unpraise.setTag("unpraise" + position);
        holder.tv_comment.setTag("comment" + position);
        MultiMediaBean.MultiMediaInnerBean multiMediaInnerBean = list.get(position);
        if (multiMediaInnerBean.student != null) {
            holder.tv_name.setText(multiMediaInnerBean.student.nickname);
            holder.tv_scholl.setText(multiMediaInnerBean.student.schoolInfo.name);
            // 设置学生头像
            String iconUrl = multiMediaInnerBean.student.picUrl;
            // A null picture URL falls back to the bundled default head image; a non-null URL is
            // handed to the shared bitmap loader.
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
        holder.tv_time.setText(multiMediaInnerBean.timeStamp);
        holder.tv_look.setText(multiMediaInnerBean.views);
        // 设置点赞和评论数
        holder.cb_praise.setText(multiMediaInnerBean.recommendAdd);
        holder.cb_unpraise.setText(multiMediaInnerBean.recommendSub);
        holder.tv_comment.setText(multiMediaInnerBean.commentNum);
        // 设置封面图
        BitmapHelper.getBitmapUtils().display(holder.iv_cover, multiMediaInnerBean.imgUrl);
        // 根据数据设置是否被点赞
        if (1 == multiMediaInnerBean.favour.intValue()) {
            // Only a favour value of exactly 1 checks the praise box and anything else unchecks
            // it. Both branches are needed so a recycled row does not keep an earlier check.
            holder.cb_praise.setChecked(true);
        } else {
            holder.cb_praise.setChecked(false);
        }
        // The dislike box follows the same rule using oppose. The two boxes are set independently,
        // so both show as checked if the data says so.
        if (1 == multiMediaInnerBean.oppose.intValue()) {
            holder.cb_unpraise.setChecked(true);
        } else {
            holder.cb_unpraise.setChecked(false);
        }
        // 重置控件的可见性
        holder.view.setVisibility(View.VISIBLE);
        // Playback widgets are reset on each bind: the view is shown and the progress bar is
        // hidden at 100 of 100. This way a recycled row never shows another position's progress.
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(100);
        // 显示全部或显示局部
        String content = multiMediaInnerBean.content;
        // 设置开始的图片状态
        holder.iv_start.setImageResource(R.drawable.iv_start);
        holder.tv_content_limit.setText(content);
        holder.tv_content_all.setText(content);
        if (content != null) {
            // Half the encoded byte length is compared with max, the three-line character estimate
            // from ViewHolder. Under a UTF-8 default charset, 20 CJK characters give 60 bytes and
            // a length of 30, so with max at 36 the toggle stays hidden. Thirty such characters
            // give 45 and show it. Null content always hides the toggle.
            int length = content.getBytes().length;
            length = length / 2;
            if (length > max) {
                // 显示展开的文字
                holder.tv_expand.setVisibility(View.VISIBLE);
            } else {
                // 不显示展开的文字
                holder.tv_expand.setVisibility(View.GONE);
            }
        } else {
            holder.tv_expand.setVisibility(View.GONE);
        }
        // 这个适配器中只是安排了相应的数据，
        // 点击事件使用handler发送当前的请求，进行对应的处理

        if (multiMediaInnerBean.isExpand) {
            // Both text views always hold the same content. The entry's isExpand flag only picks
            // which one is visible and which label the toggle shows, and this adapter never
            // changes that flag itself.
            holder.tv_expand.setText("收起");
            holder.tv_content_limit.setVisibility(View.GONE);
            holder.tv_content_all.setVisibility(View.VISIBLE);
        } else {
            holder.tv_expand.setText("全部");
            holder.tv_content_limit.setVisibility(View.VISIBLE);
            holder.tv_content_all.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind so the captured final position matches the entry
        // now in the row. What START and the other codes actually do is decided by the handler.
        holder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = START;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
        // 展开/收起
        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = EXPAND;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
        // 分享
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = Message.obtain();
                msg.what = SHARE;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
        // 评论
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = COMMENT;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
        // For the current user's own posts the chat icon is set to INVISIBLE rather than GONE, so
        // the row keeps its layout. A null memId always leaves the icon shown.
        String memId = list.get(position).memId;
        if (memId != null && memId.equals(MyApplication.getInstance().getMemId())) {
            holder.iv_chat.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_chat.setVisibility(View.VISIBLE);
        }
        // 进入聊天界面
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MultiMediaBean.MultiMediaInnerBean.Student student = list.get(position).student;
                // When the entry has no student, the chat screen is still started, just without
                // any of the five extras.
                Intent intent = new Intent(context, ChatActivity.class);

                if (student != null) {
                    String hxUsername = student.hxUsername;
                    String nickName = student.nickname;
                    String postContent = list.get(position).content;
                    String headUrl_friend = student.picUrl;
                    String imageUrl = list.get(position).imgUrl;

                    intent.putExtra("hxUsername", hxUsername);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("postContent", postContent);
                    intent.putExtra("headUrl_friend", headUrl_friend);
                    intent.putExtra("imageUrl", imageUrl);
                }

                context.startActivity(intent);
            }
        });
        // 点赞事件传给handler进行处理
        holder.cb_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Message msg = Message.obtain();

                msg.what = PRAISE;
                msg.obj = position;

                handler.sendMessage(msg);
            }
        });
        holder.cb_unpraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = UNPRAISE;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = MORE;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        // 头像
        holder.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar and name taps open the same profile screen, passing the entry's memId
                // (which may be null) with isUserInfo set to true.
                context.startActivity(new Intent(context, UserInfoActivity.class)
                        .putExtra("memId",list.get(position).memId)
                        .putExtra("isUserInfo",true));
            }
        });
        // 姓名
        holder.tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,UserInfoActivity.class)
                        .putExtra("memId",list.get(position).memId)
                        .putExtra("isUserInfo",true));
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views. Use getHolder rather than the private constructor, so the
     * findViewById lookups run only once per inflated row.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_content_limit;
        public TextView tv_content_all;
        // 展开或收起
        public TextView tv_expand;
        public ImageView iv_start;
        public SeekBar seekBar;
        public ProgressBar progressBar;
        // 分享
        public ImageView iv_share;
        // 评论
        public TextView tv_comment;
        // 聊天
        public ImageView iv_chat;
        // 头像
        public ImageView iv_head;
        // 阅览量
        public TextView tv_look;
        public TextView tv_time;
        public TextView tv_scholl;
        // 点赞
        public CheckBox cb_praise;
        public CheckBox cb_unpraise;
        public View view;
        // 显示出更多
        public View more;
        // 封面图
        public ImageView iv_cover;

        private ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_content_limit = (TextView) convertView.findViewById(R.id.tv_content_limit);
            tv_content_all = (TextView) convertView.findViewById(R.id.tv_content_all);
            // 展开全部
            tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
            seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            view = convertView.findViewById(R.id.view);
            // 分享
            iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            // 进入评论界面
            tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            iv_chat = (ImageView) convertView.findViewById(R.id.iv_chat);

            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            // 阅览量
            tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);

            cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
            cb_unpraise = (CheckBox) convertView.findViewById(R.id.cb_unpraise);
            more = convertView.findViewById(R.id.iv_more);
            // 显示出图片
            iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            // 根据实际的width和字体，算出最大的字节数
            int measuredWidth = MyApplication.getInstance().getTextWidth();

            // Constructing any holder rewrites the static max, which is shared by every adapter
            // instance. getView always obtains a holder before comparing against max, so max has
            // been set by then.
            float textSize = tv_content_all.getTextSize();
            // Characters per line are estimated as the available width divided by the text size in
            // pixels. For example, 720 / 36 gives 20 per line, and max becomes 60.
            int countPreLine = (int) (measuredWidth / textSize);
            max = countPreLine * 3;
        }

        public static ViewHolder getHolder(View convertView) {
            // A row view that has no holder in its tag gets a new one stored there; later binds of
            // the same view reuse it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
