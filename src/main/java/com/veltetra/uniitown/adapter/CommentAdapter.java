/*
 * Shows the comments on a post and forwards row taps to a Handler instead of acting on them. Each
 * bind fills in the avatar, nickname, school, time, praise count and content. It uses a length
 * estimate to decide whether the expand toggle appears, and the entity's isExpand flag to pick
 * short or full text. Taps on praise, the report/delete icon and the toggle each post a Message
 * whose what is PRAISE, DELETE, REPORT or EXPAND and whose obj is the row position as an Integer.
 * The handler's owner must update the entity and refresh the adapter before the row changes.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.CommentBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Message.what codes sent to the handler; obj always carries the tapped row's position.
     */
    public static final int PRAISE = 1;// 赞
    public static final int DELETE = 2;//删除
    public static final int EXPAND = 3;//展开或收起
    public static final int REPORT = 4;//举报

    /**
     * Estimated number of characters that fit in three lines. It is shared by all instances, is
     * zero until the first ViewHolder is built, and is overwritten by every later one.
     */
    private static int max;

    private Context context;
    private List<CommentBean.CirclePostCommentsEntity> list;
    /**
     * Current member id, read once at construction and compared with each comment's author to
     * choose between delete and report; later changes to the logged-in member are not seen.
     */
    private String memId;
    private Handler handler;


    public CommentAdapter(Context context, List<CommentBean.CirclePostCommentsEntity> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        memId = MyApplication.getInstance().getMemId();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_comment, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        // Position-keyed tags such as "praise3" for row 3 let these views be found by tag. They
        // are reset on every bind because a recycled row may have served another position.
        holder.tv_content_limit.setTag("limit" + position);
        holder.tv_content_all.setTag("all" + position);
        holder.tv_expand.setTag("expand" + position);
        holder.cb_praise.setTag("praise" + position);

        CommentBean.CirclePostCommentsEntity circlePostCommentsEntity = list.get(position);

        if(circlePostCommentsEntity.student!=null){
            String url = circlePostCommentsEntity.student.picUrl;
            // A null or empty avatar URL falls back to the default head image.
            if(url!=null&&!TextUtils.isEmpty(url)){
                BitmapHelper.getBitmapUtils().display(holder.iv_head,url);
            }else{
                holder.iv_head.setImageResource(R.drawable.iv_default_head);
            }
            holder.tv_name.setText(circlePostCommentsEntity.student.nickname);

            CommentBean.SchoolInfoEntity schoolInfo = circlePostCommentsEntity.student.schoolInfo;
            if(schoolInfo!=null){
                holder.tv_school.setText(schoolInfo.name);
            }
        }
        holder.tv_time.setText(circlePostCommentsEntity.timeStamp);
        holder.cb_praise.setText(circlePostCommentsEntity.supNum);


        String content = circlePostCommentsEntity.content;
        holder.tv_content_limit.setText(content);
        holder.tv_content_all.setText(content);

        if(content!=null){
            // Half the byte count is used as a rough character count. With max at 75, 300 bytes
            // give 150 and the toggle shows; 100 bytes give 50 and it stays hidden.
            int length = content.getBytes().length;
            length = length/2;
            if(length>max){
                holder.tv_expand.setVisibility(View.VISIBLE);
            }else{
                holder.tv_expand.setVisibility(View.GONE);
            }
        }else{
            holder.tv_expand.setVisibility(View.GONE);
        }

        // Both text views hold the same content. isExpand only decides which one is visible and
        // whether the toggle reads 收起 (collapse) or 全部 (all).
        if(circlePostCommentsEntity.isExpand){
            holder.tv_expand.setText("收起");
            holder.tv_content_limit.setVisibility(View.GONE);
            holder.tv_content_all.setVisibility(View.VISIBLE);
        }else{
            holder.tv_expand.setText("全部");
            holder.tv_content_limit.setVisibility(View.VISIBLE);
            holder.tv_content_all.setVisibility(View.GONE);
        }


        // Any non-zero flag marks the comment as already praised by this member.
        if(circlePostCommentsEntity.flag==0){
            holder.cb_praise.setChecked(false);
        }else{
            holder.cb_praise.setChecked(true);
        }

        // memId must be non-null here. A null author id on the comment simply counts as someone
        // else.
        if (memId.equals(circlePostCommentsEntity.memId)) {
            holder.iv_report.setImageResource(R.drawable.iv_delete);
        } else {
            holder.iv_report.setImageResource(R.drawable.iv_report);
        }

        // Listeners are replaced on every bind so that each one captures this bind's final
        // position; that position is autoboxed into msg.obj.
        holder.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = PRAISE;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        holder.iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership is checked again at click time against the current list entry, not
                // taken from the icon that was shown.
                if (memId.equals(list.get(position).memId)) {
                    Message msg = Message.obtain();
                    msg.what = DELETE;
                    msg.obj = position;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = REPORT;
                    msg.obj = position;
                    handler.sendMessage(msg);
                }
            }
        });

        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = EXPAND;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });



        return convertView;
    }

    static class ViewHolder {

        public ImageView iv_head, iv_report;
        public TextView tv_name, tv_school, tv_time, tv_content_limit, tv_content_all, tv_expand;
        public CheckBox cb_praise;

        private ViewHolder(View convertView) {
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_school = (TextView) convertView.findViewById(R.id.tv_scholl);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_content_limit = (TextView) convertView.findViewById(R.id.tv_content_limit);
            tv_content_all = (TextView) convertView.findViewById(R.id.tv_content_all);
            tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
            iv_report = (ImageView) convertView.findViewById(R.id.iv_report);

            // The application's text width divided by the text size in pixels gives characters per
            // line. For example, 900 px and 30 px text give 30 per line, so max becomes 90.
            int measuredWidth = MyApplication.getInstance().getTextWidth();
            float textSize = tv_content_all.getTextSize();
            int countPreLine = (int) (measuredWidth/textSize);
            max = countPreLine*3;
        }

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
