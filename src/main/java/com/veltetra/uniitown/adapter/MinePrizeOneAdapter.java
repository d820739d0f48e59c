/*
 * Lists prize records with award name, level and win date, reusing rows through a ViewHolder tag.
 * The list is typed with a wildcard so that subclasses such as MinePrizTwoAdapter can pass lists
 * of subtypes of EventPhasesDrawInfosBean.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.MinePrizeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的中奖记录：抽奖中奖的列表，每行奖品名、几等奖、中奖日期。
 */
public class MinePrizeOneAdapter extends BaseAdapter {

    /**
     * Because of the wildcard, items can only be read from this list, never added.
     */
    private List<? extends MinePrizeBean.DataBean.EventPhasesDrawInfosBean> list;
    private Context context;

    public MinePrizeOneAdapter(Context context, List<? extends MinePrizeBean.DataBean.EventPhasesDrawInfosBean> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_mine_prize, null);
            holder = new ViewHolder();
            holder.tv_award_name = (TextView) convertView.findViewById(R.id.tv_award_name);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tv_win_time = (TextView) convertView.findViewById(R.id.tv_win_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MinePrizeBean.DataBean.EventPhasesDrawInfosBean bean = list.get(position);
        holder.tv_award_name.setText(bean.getAwardName());
        // String.valueOf stops setText(int) from treating the level as a string resource id.
        holder.tv_level.setText(String.valueOf(bean.getLevel()));
        // getWinTime is taken as milliseconds since the epoch, as Date(long) expects, and
        // formatted in the device's default time zone.
        holder.tv_win_time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(bean.getWinTime())));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_award_name, tv_level, tv_win_time;
    }
}
