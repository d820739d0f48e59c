/*
 * Shows recharge packages in a RecyclerView, with the map's keys as coin amounts and its values as
 * price text. The keys are copied and sorted once in the constructor, and each position looks up
 * its price in the map by the sorted key.
 */
package com.veltetra.uniitown.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetra.uniitown.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 购买糖币的套餐格子：糖币数量和售价，按糖币数量从小到大排列。
 */
public class SugarCoinRechargeAdapter extends RecyclerView.Adapter<SugarCoinRechargeAdapter.ViewHolder> {

    private Map<Integer, String> map;
    /**
     * Snapshot of the keys at construction; keys added to map later are not shown.
     */
    private List<Integer> coins;

    /**
     * @param map 糖币数量 → 售价文字
     */
    public SugarCoinRechargeAdapter(Map<Integer, String> map) {
        this.map = map;
        // HashMap 没有顺序，按数量排序后显示
        coins = new ArrayList<Integer>(map.keySet());
        // Sorts in ascending Integer order, e.g. keys {100, 10, 50} show as 10, 50, 100.
        Collections.sort(coins);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sugarcoin_recharge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer coin = coins.get(position);
        // String.valueOf avoids setText(int), which would treat the amount as a resource id.
        holder.tv_coin.setText(String.valueOf(coin));
        holder.tv_price.setText(map.get(coin));
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coin, tv_price;

        ViewHolder(View itemView) {
            super(itemView);
            tv_coin = (TextView) itemView.findViewById(R.id.tv_coin);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
