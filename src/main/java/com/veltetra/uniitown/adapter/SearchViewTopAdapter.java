/*
 * Lays out category entries three to a row. getCount returns the number of rows, rounded up, and
 * getView fills row n with entries n*3 to n*3 + 2. When the entry count is not a multiple of
 * three, the last row hides its unused cells. Tapping a cell converts the row position back into a
 * list index and passes it to toList, which opens that category's list screen.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleSearchListActivity;
import com.veltetra.uniitown.bean.SearchContentDetailBean;
import com.veltetra.uniitown.utils.BitmapHelper;

import java.util.List;

/**
 * 搜索页面顶部的适配器
 */
public class SearchViewTopAdapter extends BaseAdapter {
    private List<SearchContentDetailBean.CircleChannelCategoryEntity> list;
    private Context context;

    public SearchViewTopAdapter(Context context, List<SearchContentDetailBean.CircleChannelCategoryEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        int num=list.size();
        // The row count is the entry count divided by three, rounded up. Seven entries give 7 / 3
        // = 2 with a remainder of 1, so 3 rows; six entries give exactly 2.
        return num%3==0?num/3:num/3+1;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_search_content, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        int count=list.size();
        // num counts only completely filled rows. Any row at or past num holds the leftover one or
        // two entries.
        int num=count/3;
        // All three cells are made visible first, because a recycled row may have been a partial
        // row with hidden cells.
        holder.root.setVisibility(View.VISIBLE);
        holder.root2.setVisibility(View.VISIBLE);
        holder.root3.setVisibility(View.VISIBLE);
        // 设置顶部显示的内容
        if (position+1<=num) {
            holder.root.setVisibility(View.VISIBLE);
            holder.root2.setVisibility(View.VISIBLE);
            holder.root3.setVisibility(View.VISIBLE);
            // A full row shows entries position*3 through position*3 + 2; for example, row 1 shows
            // entries 3, 4 and 5.
            SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity = list.get(position * 3);
            BitmapHelper.getBitmapUtils().display(holder.iv_bg, circleChannelCategoryEntity.imgUrl);
            BitmapHelper.getBitmapUtils().display(holder.iv_icon, circleChannelCategoryEntity.iconUrl);
            holder.tv_name.setText(circleChannelCategoryEntity.name);

            SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity2 = list.get(position * 3 + 1);
            BitmapHelper.getBitmapUtils().display(holder.iv_bg2, circleChannelCategoryEntity2.imgUrl);
            BitmapHelper.getBitmapUtils().display(holder.iv_icon2, circleChannelCategoryEntity2.iconUrl);
            holder.tv_name2.setText(circleChannelCategoryEntity2.name);

            SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity3 = list.get(position * 3 + 2);
            BitmapHelper.getBitmapUtils().display(holder.iv_bg3, circleChannelCategoryEntity3.imgUrl);
            BitmapHelper.getBitmapUtils().display(holder.iv_icon3, circleChannelCategoryEntity3.iconUrl);
            holder.tv_name3.setText(circleChannelCategoryEntity3.name);
        } else {
            // 需不需要隐藏控件
            int remainder=count%3;
            // Only the last row reaches this branch, since a count divisible by three leaves no
            // partial row. With 7 entries, row 2 shows entry 6 in the first cell and sets the
            // other two to INVISIBLE, so they keep their layout space.
            if (remainder == 1) {
                SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity = list.get(position * 3);
                BitmapHelper.getBitmapUtils().display(holder.iv_bg, circleChannelCategoryEntity.imgUrl);
                BitmapHelper.getBitmapUtils().display(holder.iv_icon, circleChannelCategoryEntity.iconUrl);
                holder.tv_name.setText(circleChannelCategoryEntity.name);
                holder.root.setVisibility(View.VISIBLE);
                holder.root2.setVisibility(View.INVISIBLE);
                holder.root3.setVisibility(View.INVISIBLE);
            } else if (remainder == 2) {
                // With a remainder of 2, for example 8 entries, row 2 shows entries 6 and 7 and
                // hides only the third cell.
                holder.root.setVisibility(View.VISIBLE);
                holder.root2.setVisibility(View.VISIBLE);
                holder.root3.setVisibility(View.INVISIBLE);

                SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity = list.get(position * 3);
                BitmapHelper.getBitmapUtils().display(holder.iv_bg, circleChannelCategoryEntity.imgUrl);
                BitmapHelper.getBitmapUtils().display(holder.iv_icon, circleChannelCategoryEntity.iconUrl);
                holder.tv_name.setText(circleChannelCategoryEntity.name);

                SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity2 = list.get(position * 3+1);
                BitmapHelper.getBitmapUtils().display(holder.iv_bg2, circleChannelCategoryEntity2.imgUrl);
                BitmapHelper.getBitmapUtils().display(holder.iv_icon2, circleChannelCategoryEntity2.iconUrl);
                holder.tv_name2.setText(circleChannelCategoryEntity2.name);
            }
        }
        // 设置监听事件
        holder.root.setOnClickListener(new View.OnClickListener() {
            /**
             *
             * 1,1    0     0
             * 2,2    0     1
             * 3,3    0     2
             *
             * 1,4    1     3
             * 2,5    1     4
             * 3,6    1     5
             *
             * 1,7    2     6
             * 2,8    2     7
             * 3,9    2     8
             */
            @Override
            public void onClick(View view) {
                toList(position * 3);
            }
        });
        // Each cell's click handler recomputes its list index from the row position captured at
        // bind time, following the index table above.
        holder.root2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(position * 3 + 1);
            }
        });
        holder.root3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(position * 3 + 2);
            }
        });
        return convertView;
    }

    /**
     * Takes a list index, not a row index. Opens the category list screen with that entry's id and
     * name and with isType set to false.
     */
    private void toList(int position) {
        SearchContentDetailBean.CircleChannelCategoryEntity circleChannelCategoryEntity = list.get(position);
        Intent intent = new Intent(context, CircleSearchListActivity.class);
        intent.putExtra("categoryId",circleChannelCategoryEntity.id);
        intent.putExtra("name",circleChannelCategoryEntity.name);
        intent.putExtra("isType",false);
        context.startActivity(intent);
    }

    /**
     * Holds the three cells of one row: each has a background image, an icon, a name and a
     * clickable root container. The holder is cached in the row view's tag through getHolder.
     */
    static class ViewHolder {
        public ImageView iv_bg;
        public ImageView iv_icon;
        public TextView tv_name;
        //2
        public ImageView iv_bg2;
        public ImageView iv_icon2;
        public TextView tv_name2;
        //3
        public ImageView iv_bg3;
        public ImageView iv_icon3;
        public TextView tv_name3;
        public View root;
        public View root2;
        public View root3;

        private ViewHolder(View convertView) {
            iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_bg2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
            iv_icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
            tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            iv_bg3 = (ImageView) convertView.findViewById(R.id.iv_bg3);
            iv_icon3 = (ImageView) convertView.findViewById(R.id.iv_icon3);
            tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
            root = convertView.findViewById(R.id.root);
            root2 = convertView.findViewById(R.id.root2);
            root3 = convertView.findViewById(R.id.root3);
        }

        public static ViewHolder getHolder(View convertView) {
            // A view without a holder in its tag gets one created and stored, so the twelve
            // lookups happen once per inflated row.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
