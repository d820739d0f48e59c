/*
 * Shows one grid cell per title, with the icon at the same index in images. Each cell keeps a
 * ViewHolder in its view tag so its child views are looked up only once.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;

/**
 * 图标加名称的格子（圈子类型），titles 和 images 按下标一一对应。
 */
public class GridItemAdapter extends BaseAdapter {

    private String[] titles;
    private int[] images;
    private Context context;

    public GridItemAdapter(String[] titles, int[] images, Context context) {
        this.titles = titles;
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows titles, so images must be at least as long, or getView throws
        // ArrayIndexOutOfBoundsException.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets its holder set as the tag and a recycled one reuses it, so every view
        // passed back here carries a ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_grid_item, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_image.setImageResource(images[position]);
        holder.tv_title.setText(titles[position]);
        return convertView;
    }

    /**
     * Caches the two child views of one inflated adapter_grid_item.
     */
    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
    }
}
