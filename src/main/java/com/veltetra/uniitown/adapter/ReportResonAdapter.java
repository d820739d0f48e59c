/*
 * Lists report reasons, one reasonReasonContent per row of adapter_string, with the position as
 * the item id. getItem returns the whole DataEntity, so the caller can read the chosen reason.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.ReportReasonBean;

import java.util.List;

/**
 * 举报理由列表，每行一条理由。
 */
public class ReportResonAdapter extends BaseAdapter {

    private List<ReportReasonBean.DataEntity> list;
    private Context context;

    public ReportResonAdapter(Context context, List<ReportReasonBean.DataEntity> list) {
        this.context = context;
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
            // Only new rows are inflated; recycled rows keep their view and get only their text
            // replaced.
            convertView = View.inflate(context, R.layout.adapter_string, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).reasonReasonContent);
        return convertView;
    }
}
