/*
 * Shows a list of strings in a RecyclerView, alternating two row layouts by position parity.
 * onCreateViewHolder inflates item1_discoverlist for type 0 and item2_discoverlist for type 1, and
 * registers the adapter itself as each row's click listener. onBindViewHolder writes the string
 * into the row's text and also stores it as the row's tag. onClick reads that tag back and passes
 * it, with the view, to the registered OnRecyclerViewItemClickListener.
 */
package com.veltetra.uniitown.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetra.uniitown.R;

import java.util.ArrayList;

public class DiscoverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Public and read live, so a caller that edits it must notify the adapter itself.
     */
    public  ArrayList<String> datas = null;

    public DiscoverListAdapter(ArrayList<String> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd positions give type 1; for example, position 5 gives
        // 1 and uses the second layout.
        return position%2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        View view;
        if(viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item1_discoverlist, parent, false);
            view.setOnClickListener(this);
            holder = new ViewHolder1(view);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_discoverlist, parent, false);
            view.setOnClickListener(this);
            holder = new ViewHolder2(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed at creation by the view type, decides which text field to
        // fill; the tag is what onClick later hands out.
        if(holder instanceof ViewHolder1){
           ((ViewHolder1)holder).tv_item1.setText(datas.get(position));
           ((ViewHolder1)holder).itemView.setTag(datas.get(position));
        }else if(holder instanceof ViewHolder2){
           ((ViewHolder2)holder).textView_item2.setText(datas.get(position));
           ((ViewHolder2)holder).itemView.setTag(datas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class  ViewHolder1 extends RecyclerView.ViewHolder{
        public TextView tv_item1;
        /**
         * Both layouts are expected to contain a view with id shop_name.
         */
        public ViewHolder1(View itemView) {
            super(itemView);
            tv_item1 = (TextView)itemView.findViewById(R.id.shop_name);
        }
    }
    public static class  ViewHolder2 extends RecyclerView.ViewHolder{
        public TextView textView_item2;
        public ViewHolder2(View itemView) {
            super(itemView);
            textView_item2 = (TextView)itemView.findViewById(R.id.shop_name);
        }
    }

    /* 回调设置选项的函数 */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /* 为选项绑定回调函数 */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        // May be null, or set after rows exist; each click reads this field, so the latest
        // listener is used.
        mOnItemClickListener = listener;
    }

    //接口比较特殊，我们要让我们的主JAVA通过接口回调的形式，获取子视图item的点击结果
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , String data);
    }

    //2.在onClick中加入这个回调函数的放，当item被点击，回回调主JAVA中新的方法
    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped; the tag is the string most recently bound to
        // that row.
        if(mOnItemClickListener!=null){
            // 注意在这里通过回调把data传递出去
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }
}
