/*
 * Shows one image per grid cell, loading each entry's url through BitmapHelper's shared loader
 * into the cell's iv_pic. Cells are inflated once against the parent for their layout params and
 * reused afterwards.
 */
package com.veltetra.uniitown.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.PicListBean;
import com.veltetra.uniitown.utils.BitmapHelper;

import java.util.List;

/**
 * 服务器图库的图片格子，每格显示一张 url 图片。
 */
public class PicListAdapter extends BaseAdapter {

    private List<PicListBean.DataEntity> list;
    private Activity activity;

    public PicListAdapter(Activity activity, List<PicListBean.DataEntity> list) {
        this.activity = activity;
        this.list = list;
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
        if (convertView == null) {
            // 带上 parent 才保留格子的固定高度
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_pic_list, parent, false);
        }
        // Looked up on every call, since no holder is stored on the view.
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // Also runs for recycled cells, so each reuse requests the image for its new position.
        BitmapHelper.getBitmapUtils().display(iv_pic, list.get(position).url);
        return convertView;
    }
}
