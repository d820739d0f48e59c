/*
 * Shows each string of the shared list in a row of adapter_string, inflating a row only when none
 * is being recycled. Because the list is stored by reference, the count and text follow the
 * caller's current list.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;

import java.util.List;

/**
 * 一行一条文字的列表（学校名）。调用方改了 list 后 notifyDataSetChanged 即可。
 */
public class StringAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public StringAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the String itself, so callers can cast getItem straight to String.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_string, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position));
        return convertView;
    }
}
