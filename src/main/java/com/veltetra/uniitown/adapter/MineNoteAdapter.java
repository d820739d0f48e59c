/*
 * Feeds a list of the user's notes, where each row is inflated from item_text_circle and shows the
 * author's nickname, the view count, the up and down vote counts and the note text. A fresh row
 * resolves all of its child views once into a ViewHolder kept as the view's tag. A recycled row
 * takes the holder back from the tag and has the current item's values written over the old ones.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.MineNoteBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的笔记
 */

public class MineNoteAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, held by reference, so it must not be null, and later edits to it
     * appear once the adapter is notified of the change.
     */
    private List<MineNoteBean.DataBean> list;
    private BitmapUtils mBitmapUtil;


    public MineNoteAdapter(Context context,List<MineNoteBean.DataBean> list){
        this.context=context;
        this.list=list;
        mBitmapUtil=new BitmapUtils(context);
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
        // The position serves as the id, so ids are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The findViewById lookups run only when a row is first inflated, and recycled rows skip
        // them by reading the holder from the tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_text_circle,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_user_head=(ImageView)convertView.findViewById(R.id.iv_user_head);
            viewHolder.iv_main=(ImageView)convertView.findViewById(R.id.iv_main);
            viewHolder.user_name=(TextView)convertView.findViewById(R.id.user_name);
            viewHolder.time=(TextView)convertView.findViewById(R.id.createtime);
            viewHolder.tv_scholl=(TextView)convertView.findViewById(R.id.tv_scholl);
            viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            viewHolder.tv_content2 = (TextView)convertView.findViewById(R.id.tv_content2);
            viewHolder.tv_quanbu=(TextView)convertView.findViewById(R.id.tv_quanbu);
            viewHolder.tv_previews=(TextView)convertView.findViewById(R.id.tv_previews);
            viewHolder.tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
            viewHolder.tv_hei=(TextView)convertView.findViewById(R.id.tv_hei);
            viewHolder.tv_pinglun=(TextView)convertView.findViewById(R.id.tv_pinglun);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Every item must carry a student object, because its nickname is read without a null
        // check.
        viewHolder.user_name.setText(list.get(position).getStudent().getNickname());
        // String.valueOf turns the counts into text so that setText(int) does not treat a numeric
        // value as a resource id.
        viewHolder.tv_previews.setText(String.valueOf(list.get(position).getViews()));
        viewHolder.tv_zan.setText(String.valueOf(list.get(position).getRecommendAdd()));
        viewHolder.tv_hei.setText(String.valueOf(list.get(position).getRecommendSub()));
        viewHolder.tv_content.setText(list.get(position).getContent());
        // The same content string is written into both tv_content and tv_content2.
        viewHolder.tv_content2.setText(list.get(position).getContent());
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter and only caches one row's
     * child views.
     */
    static class ViewHolder{
        public ImageView iv_user_head;
        public ImageView iv_main;
        public TextView user_name;
        public TextView time;
        public TextView tv_scholl;
        public TextView tv_content;
        public TextView tv_content2;
        public TextView tv_quanbu;
        public TextView tv_zan;
        public TextView tv_previews;
        public TextView tv_hei;
        public TextView tv_pinglun;



    }



}
