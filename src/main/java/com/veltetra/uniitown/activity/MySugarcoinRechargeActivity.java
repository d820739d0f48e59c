/*
 * Shows a fixed three-column grid of coin packs, each pairing a coin amount with its price label.
 * The packs come from two parallel arrays that initData joins into a map keyed by coin amount, and
 * the adapter is built from that map. onCreate must run initData before initXRecycleView, or the
 * adapter would receive a null map. The back arrow and the back key both close the screen, and the
 * inherited network callbacks do nothing here.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.SugarCoinRechargeAdapter;
import com.veltetra.uniitown.bean.Result;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class MySugarcoinRechargeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backbutton;
    private XRecyclerView xrecycleview;
    private SugarCoinRechargeAdapter adapter;
    private Map<Integer,String> map;

    /**
     * Parallel to arr_money by index, so 50 coins pairs with the 5.00 price label; both arrays
     * hold nine entries.
     */
    private Integer[] arr_sugarcoin = {10,20,30,50,100,200,300,500,1000};
    private String[] arr_money = {"售价：1.00元","售价：2.00元","售价：3.00元","售价：5.00元","售价：10.00元","售价：20.00元","售价：30.00元","售价：50.00元","售价：100.00元"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sugarcoin_recharge);
        initTitle();
        initData();
        initXRecycleView();
    }


    private void initXRecycleView() {
        xrecycleview = (XRecyclerView) findViewById(R.id.xrecyclerview_sugarcoin_recharge);
        // Pull-to-refresh is turned off because the grid shows only this local data.
        xrecycleview.setPullRefreshEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        xrecycleview.setLayoutManager(layoutManager);
        adapter = new SugarCoinRechargeAdapter(map);
        xrecycleview.setAdapter(adapter);
    }


    /**
     * The loop bound comes from arr_sugarcoin, so arr_money must be at least as long. A repeated
     * coin amount would replace the earlier label, since the map keeps one value per key.
     */
    private void initData() {
        map = new HashMap<>();
        for (int i=0;i<arr_sugarcoin.length;i++){
            map.put(arr_sugarcoin[i],arr_money[i]);
        }
    }


    private void initTitle() {
        backbutton = (ImageView) findViewById(R.id.iv_left);
        backbutton.setOnClickListener(this);
        TextView titlename = (TextView) findViewById(R.id.tv_title_left);
        titlename.setVisibility(View.VISIBLE);
        titlename.setText("购买糖币");
    }


    @Override
    public void onSuccess(Result result) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_left:
                finish();
                break;
        }
    }
}
