/*
 * Lists CityBean.DataBean entries for a province, city or area picker, one name per row of
 * adapter_string. The list reference is kept, not copied, so changes to it show after
 * notifyDataSetChanged.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.CityBean;

import java.util.List;

/**
 * 选择地区（省、市、区）的列表，每行一个地区名。
 */
public class ChooseAdrAdapter extends BaseAdapter {

    private List<CityBean.DataBean> list;
    private Context context;

    public ChooseAdrAdapter(List<CityBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position serves as the id; the region's own id is read from the item returned by
        // getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only their text is rewritten.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_string, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
