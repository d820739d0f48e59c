/*
 * Backs a list of followed circles, where each row shows the circle's name, its post count, a main
 * image and a bottom category icon. The two images are loaded into the row through xUtils
 * BitmapUtils. Rows are inflated from item_circlepage only when no recycled view is offered, and
 * their child views are cached in a ViewHolder stored as the view's tag. When a circle carries a
 * side color, that color is applied to the post count text and to the divider line.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.MineFollowCircle;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MineFollowAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held by reference and read on every getCount and getView call, so it
     * must not be null, and changes show up once the adapter is notified.
     */
    private List<MineFollowCircle.DataBean> list;
    private BitmapUtils mBitmapUtil;

    public MineFollowAdapter(Context context,List<MineFollowCircle.DataBean>list){
        this.context=context;
        this.list=list;
        mBitmapUtil = new BitmapUtils(context);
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
        // The position doubles as the id, so an item's id shifts whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            // Inflating with a null root leaves the layout's own layout_* attributes unresolved
            // against the list, and this inflation and the lookups below run only for a fresh row.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_circlepage,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_main=(ImageView)convertView.findViewById(R.id.iv_main);
            viewHolder.img_bottom=(ImageView)convertView.findViewById(R.id.img_bottom);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_posts=(TextView)convertView.findViewById(R.id.tv_posts);
            viewHolder.line=convertView.findViewById(R.id.line);
            viewHolder.alpha_layout=convertView.findViewById(R.id.alpha_layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Wrapping the values in String.valueOf keeps a numeric value from being taken by
        // setText(int) as a string resource id.
        viewHolder.tv_title.setText(String.valueOf(list.get(position).getName()));
        viewHolder.tv_posts.setText(String.valueOf(list.get(position).getPosts()));
        mBitmapUtil = new BitmapUtils(context);
        mBitmapUtil.display(viewHolder.iv_main, list.get(position).getImg());
        // The channel category is dereferenced without a check, so every item must have one,
        // unlike the circle attribute handled below.
        mBitmapUtil.display(viewHolder.img_bottom, list.get(position).getChannelCategory().getIconUrl());
        // Both the attribute and its side color must be non-null, and the color string must be in
        // a format Color.parseColor accepts, such as #RRGGBB, or parseColor throws
        // IllegalArgumentException.
        if (null!=list.get(position).getCircleChannelAttribute()&&null != list.get(position).getCircleChannelAttribute().getSideColor()) {
            //设置文字和灰线的颜色
            viewHolder.tv_posts.setTextColor(Color.parseColor(list.get(position).getCircleChannelAttribute().getSideColor()));
            viewHolder.line.setBackgroundColor(Color.parseColor(list.get(position).getCircleChannelAttribute().getSideColor()));
        }
        return convertView;
    }

    static class ViewHolder{
        public ImageView iv_main;
        public ImageView img_bottom;
        public TextView tv_title;
        public TextView tv_posts;
        public TextView tv_person;
        public View line;
        public View alpha_layout;
    }

}
