/*
 * Shows a list of notices, each with its message and its send date formatted as year, month and
 * day. Rows are inflated from listview_item_noticeitem and reuse a ViewHolder stored as the tag.
 * The isOpen flag selects one of two layouts inside the row: read notices show their text in
 * tv_read, and unread ones show tv_unread and tv_messeage instead.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */

public class NoticeListAdapter extends BaseAdapter{

    /**
     * The caller's list is used directly, so it must not be null.
     */
    private List<NoticeBean.DataBean> list;
    private Context context;



    public NoticeListAdapter(Context context, List<NoticeBean.DataBean> list){
        this.context=context;
        this.list=list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.listview_item_noticeitem,null);
            viewHolder =new ViewHolder();
            viewHolder.tv_unread= (TextView) convertView.findViewById(R.id.tv_unread);
            viewHolder.tv_messeage= (TextView) convertView.findViewById(R.id.tv_messeage);
            viewHolder.tv_sendtime= (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tv_read= (TextView) convertView.findViewById(R.id.tv_read);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The date is formatted once before the branch, since both the read and unread cases
        // display it.
        String time = getDateToString(list.get(position).getSendTime());

        // Only an isOpen value of 1 counts as read, and any other value renders the row as unread.
        if(list.get(position).getIsOpen() == 1){
//            已读
            viewHolder.tv_unread.setVisibility(View.GONE);
            viewHolder.tv_messeage.setVisibility(View.GONE);
            viewHolder.tv_read.setVisibility(View.VISIBLE);

            viewHolder.tv_read.setText(list.get(position).getMessage());
            viewHolder.tv_sendtime.setText(time);
        }else {
//            未读
            viewHolder.tv_unread.setVisibility(View.VISIBLE);
            viewHolder.tv_messeage.setVisibility(View.VISIBLE);
            viewHolder.tv_read.setVisibility(View.GONE);

            // Unread text goes into tv_messeage with a run of leading spaces, while read text goes
            // into tv_read unchanged.
            viewHolder.tv_messeage.setText("          "+list.get(position).getMessage());
            viewHolder.tv_sendtime.setText(time);
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView tv_unread;
        public TextView tv_messeage;
        public TextView tv_read;
        public TextView tv_sendtime;

    }

    /**
     * The timestamp is taken as epoch milliseconds, formatted with a new formatter on each call in
     * the default time zone, and a null Long throws NullPointerException when it is unboxed.
     */
    public String  getDateToString(Long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d);
    }
}
