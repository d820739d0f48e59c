/*
 * Builds the sugar-coin screen's title bar, filter labels and record list, and handles their taps
 * locally. onCreate inflates the layout, and inittitle looks up every view field and registers
 * this activity as the click listener. The three result callbacks have empty bodies, so no reply
 * changes the screen. onClick treats the pay, income and all labels as a tab group that moves one
 * highlight between them. Taps on the record row use the selected flag to show or hide the list.
 */
package com.veltetra.uniitown.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;

/**
 * @desc 糖币的界面
 */
public class MineSuagerCoinActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRecharge;
    /**
     * True while the record list is collapsed and the arrow image is in its selected state; it
     * starts false.
     */
    private boolean selected;
    private TextView tvsugercoin;
    private TextView tvall;
    private TextView tvincome;
    private TextView tvpay;
    private RelativeLayout rlrecord;
    private TextView tvfree;
    private ListView lvlistview;
    private LinearLayout ll_listview;
    private ImageView iv_coin_up;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_coin);
        inittitle();
    }

    private void inittitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("我的糖币");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        // The right-hand title image is made visible and sent to this activity's onClick.
        iv_right.setOnClickListener(this);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        tvpay = (TextView) findViewById(R.id.tv_pay);
        tvincome = (TextView) findViewById(R.id.tv_income);
        tvall = (TextView) findViewById(R.id.tv_all);
        rlrecord = (RelativeLayout) findViewById(R.id.rl_record);
        tvfree = (TextView) findViewById(R.id.tv_free);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvsugercoin = (TextView) findViewById(R.id.tv_suger_coin);
        lvlistview = (ListView) findViewById(R.id.lv_listview);
        iv_coin_up = (ImageView) findViewById(R.id.iv_coin_up);
        ll_listview = (LinearLayout) findViewById(R.id.ll_listview);

        // All five controls share this activity's onClick, which tells them apart by view id.
        tvall.setOnClickListener(this);
        tvincome.setOnClickListener(this);
        tvpay.setOnClickListener(this);
        rlrecord.setOnClickListener(this);
        iv_coin_up.setOnClickListener(this);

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_pay:
                // Each tab case colours the tapped label #00bcdd and resets the other two to
                // black, so after any tab tap exactly one label is highlighted.
                tvpay.setTextColor(Color.parseColor("#00bcdd"));
                tvincome.setTextColor(Color.BLACK);
                tvall.setTextColor(Color.BLACK);
                break;
            case R.id.tv_income:
                tvincome.setTextColor(Color.parseColor("#00bcdd"));
                tvall.setTextColor(Color.BLACK);
                tvpay.setTextColor(Color.BLACK);
                break;
            case R.id.tv_all:
                tvall.setTextColor(Color.parseColor("#00bcdd"));
                tvincome.setTextColor(Color.BLACK);
                tvpay.setTextColor(Color.BLACK);
                break;
            case R.id.rl_record:
                // The flag flips on every tap: from false the list and its container are set GONE
                // and the arrow selected; the next tap makes them VISIBLE again and clears the
                // arrow.
                if (selected) {
                    iv_coin_up.setSelected(false);
                    selected = false;
                    ll_listview.setVisibility(View.VISIBLE);
                    lvlistview.setVisibility(View.VISIBLE);
                } else {
                    iv_coin_up.setSelected(true);
                    selected = true;
                    ll_listview.setVisibility(View.GONE);
                    lvlistview.setVisibility(View.GONE);
                }

                break;
        }
    }
}
