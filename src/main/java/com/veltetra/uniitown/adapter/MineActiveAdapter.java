/*
 * Lists the member's activities, showing each one's image, title, start-end time, views, planned
 * headcount and applied headcount. The adapter owns a BitmapUtils built from the constructor's
 * Context to load images, and getView reuses inflated rows through the ViewHolder tag. Every shown
 * value comes from the entry's getEventPhasesApply object, which must be non-null.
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
import com.veltetra.uniitown.bean.MyActiviteBbean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MineActiveAdapter extends BaseAdapter{
    private Context context;
    private List<MyActiviteBbean.DataBean> list;
    /**
     * Image loader created per adapter instance from the given Context.
     */
    private BitmapUtils mBitmapUtil;

    public MineActiveAdapter(Context context, List<MyActiviteBbean.DataBean> list){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflating with a null parent means the root layout parameters in the layout file are
            // not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.fragment_activttyitem,null);
            viewHolder.imagurl=(ImageView)convertView.findViewById(R.id.iv_active_img);
            viewHolder.title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.startend=(TextView)convertView.findViewById(R.id.tv_start_end);
            viewHolder.views=(TextView)convertView.findViewById(R.id.tv_views);
            viewHolder.planPeoples=(TextView)convertView.findViewById(R.id.tv_planPeoples);
            viewHolder.applyPeoples=(TextView)convertView.findViewById(R.id.tv_applyPeoples);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        mBitmapUtil.display(viewHolder.imagurl,list.get(position).getEventPhasesApply().getImgUrl());
        viewHolder.title.setText(list.get(position).getEventPhasesApply().getTitle());
        // Start and end are joined with a hyphen exactly as given; for example, "9:00" and "11:00"
        // show as "9:00-11:00".
        viewHolder.startend.setText(list.get(position).getEventPhasesApply().getStartTime()+"-"+list.get(position).getEventPhasesApply().getEndTime());
        // Concatenating with "" turns each count into text, so setText takes the CharSequence
        // overload; a bare int would be read as a string resource id.
        viewHolder.views.setText(""+list.get(position).getEventPhasesApply().getViews());
        viewHolder.planPeoples.setText(""+list.get(position).getEventPhasesApply().getPlanPeoples());
        viewHolder.applyPeoples.setText(""+list.get(position).getEventPhasesApply().getApplyPeoples());
        return convertView;
    }

    static class ViewHolder{
        public ImageView imagurl;
        public TextView title, startend,views,planPeoples,applyPeoples;

    }
}
