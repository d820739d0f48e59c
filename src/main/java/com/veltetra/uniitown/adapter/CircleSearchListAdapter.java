/*
 * Binds search results, one DataEntity per row, into recycled rows of the listview_item_list
 * layout. getView inflates a row only when no view is offered for reuse, and ViewHolder.getHolder
 * caches the row's child views in its tag so later binds skip findViewById. Each bind sets the
 * click highlight, the background and category icon images, the name, the post count and, when the
 * entity has one, a side colour. The adapter reads the caller's list directly, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.SearchContentListBean;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.widget.CustomImageView_half;

import java.util.List;

public class CircleSearchListAdapter extends BaseAdapter {

    private boolean isType;

    private Context context;

    /**
     * Backing rows, kept by reference rather than copied, so changes made by the caller show up on
     * the next refresh.
     */
    private List<SearchContentListBean.DataEntity> list;

    public CircleSearchListAdapter(Context context, List<SearchContentListBean.DataEntity> list, boolean isType) {
        this.context = context;
        this.list = list;
        this.isType = isType;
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
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_list, null);
        }
        SearchContentListBean.DataEntity dataEntity = list.get(position);
        ViewHolder holder = ViewHolder.getHolder(convertView);
        // Only a viewFlag of exactly "0" gets the pressed-state selector; any other value,
        // including null, clears the background with colour 0, which is fully transparent.
        if ("0".equals(dataEntity.viewFlag)) {
            holder.iv_trans.setBackgroundResource(R.drawable.selector_listview_click);
        } else {
            holder.iv_trans.setBackgroundColor(0);
        }
        BitmapHelper.getBitmapUtils().display(holder.iv_bg, dataEntity.img);
        String iconUrl = dataEntity.channelCategory.iconUrl;
        // A null icon URL shows the default head image; an empty string is still passed to the
        // loader.
        if (iconUrl == null) {
            holder.iv_icon.setImageResource(R.drawable.iv_default_head);
        } else {
            BitmapHelper.getBitmapUtils().display(holder.iv_icon, dataEntity.channelCategory.iconUrl);
        }
        holder.tv_name.setText(dataEntity.name);
        holder.tv_num.setText(dataEntity.posts);

        //侧边栏
        if (dataEntity.circleChannelAttribute != null) {
            String sideColor = dataEntity.circleChannelAttribute.sideColor;
            // Null or empty colour strings are skipped. Color.parseColor accepts forms such as
            // "#FF8800", which tints both the count text and the side line, and throws
            // IllegalArgumentException for a string it cannot parse.
            if (sideColor != null && sideColor.length() > 0) {
                holder.tv_num.setTextColor(Color.parseColor(sideColor));
                holder.line.setBackgroundColor(Color.parseColor(sideColor));
            }
        }

        return convertView;
    }

    static class ViewHolder {

        public CustomImageView_half iv_bg, iv_trans;
        public ImageView iv_icon;
        public TextView tv_name, tv_num;
        public View line;

        private ViewHolder(View convertView) {
            iv_bg = (CustomImageView_half) convertView.findViewById(R.id.iv_bg);
            iv_trans = (CustomImageView_half) convertView.findViewById(R.id.iv_trans);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            line = convertView.findViewById(R.id.line);
        }

        /**
         * Builds the holder once per inflated row and stores it as the view's tag; when the row is
         * reused, the tag already holds it.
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
