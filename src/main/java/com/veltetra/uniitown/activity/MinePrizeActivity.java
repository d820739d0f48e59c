/*
 * Shows the signed-in member's prize records as two lists and opens a detail screen for a tapped
 * row. onCreate sets up the title and back button, then initdata posts one request tagged
 * PRIZE_ONE with the member id, the page number and the page size. The reply is handled in
 * onSuccess, matched by its tag: the JSON is parsed with Gson, both lists are kept in fields, and
 * each non-empty list gets its own adapter and click listener. Both listeners read the stored list
 * by row position and pass the id, award name, formatted win date and level to
 * PrizaDetailActivity, differing only in the "prize" extra.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.MinePrizTwoAdapter;
import com.veltetra.uniitown.adapter.MinePrizeOneAdapter;
import com.veltetra.uniitown.bean.MineFollowIfBean;
import com.veltetra.uniitown.bean.MinePrizeBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.ToastUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MinePrizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag sent with the request and matched in onSuccess to route the reply to the right branch.
     */
    private static final String PRIZE_ONE = "prize_one";
    private ListView lv_prize_one;
    private ListView lv_prize_two;
    private List<MinePrizeBean.DataBean.EventPhasesDrawInfosBean> eventPhasesDrawInfos;
    private List<MinePrizeBean.DataBean.EventPhasesResultInfosBean> eventPhasesResultInfos;
    private static final int PAGE_COUNT = 10;
    /**
     * Only read when building the request, so with page size 10 the screen asks for the first 10
     * records.
     */
    private int mCurPage = 1;
    private MinePrizeBean minePrizeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_prize);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("我的中奖记录");

        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        tv_title.setVisibility(View.VISIBLE);
        lv_prize_one = (ListView) findViewById(R.id.lv_prize_one);
        lv_prize_two = (ListView) findViewById(R.id.lv_prize_two);
        initdata();
    }

    private void initdata() {
        // The request body bundles member id, current page and page size in that order.
        request.post(PRIZE_ONE, "http://api.townapp.example/app//portal/api/my/phasesdrawinfo/winrecord", new MineFollowIfBean(MyApplication.getInstance().getMemId(), mCurPage, PAGE_COUNT));
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case PRIZE_ONE:
                Gson gson = new Gson();
                minePrizeBean = gson.fromJson(result.result, MinePrizeBean.class);
                // A status of 1 counts as success; any other status only shows a failure toast and
                // leaves both lists untouched.
                if (minePrizeBean.getStatus() == 1) {
                    eventPhasesDrawInfos = minePrizeBean.getData().getEventPhasesDrawInfos();
                    eventPhasesResultInfos = minePrizeBean.getData().getEventPhasesResultInfos();

                    // A null or empty list leaves lv_prize_one without an adapter or click
                    // listener, so that list shows nothing.
                    if (eventPhasesDrawInfos != null && eventPhasesDrawInfos.size() > 0) {
                        MinePrizeOneAdapter adapter = new MinePrizeOneAdapter(this, eventPhasesDrawInfos);
                        lv_prize_one.setAdapter(adapter);

                        lv_prize_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.putExtra("prize","name1");
                                // Position indexes the field list directly, which holds because
                                // this list has no header rows added here.
                                intent.putExtra("id", eventPhasesDrawInfos.get(position).getId());
                                intent.putExtra("name", eventPhasesDrawInfos.get(position).getAwardName());
                                String time = getDateToString(eventPhasesDrawInfos.get(position).getWinTime());
                                intent.putExtra("time", time);
                                int level = eventPhasesDrawInfos.get(position).getLevel();
                                // The level is turned into a String by concatenation, so the
                                // detail screen receives for example "3" as a String extra, not an
                                // int.
                                intent.putExtra("level", ""+level);
                                intent.setClass(MinePrizeActivity.this, PrizaDetailActivity.class);
                                startActivity(intent);
                            }

                        });
                    }

                    if (eventPhasesResultInfos != null && eventPhasesResultInfos.size() > 0) {
                        MinePrizTwoAdapter adapter = new MinePrizTwoAdapter(this, eventPhasesResultInfos);
                        lv_prize_two.setAdapter(adapter);
                        lv_prize_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                // "name2" marks rows from the result list, where the other
                                // listener sends "name1" for draw-info rows.
                                intent.putExtra("prize","name2");
                                intent.putExtra("id", eventPhasesResultInfos.get(position).getId());
                                intent.putExtra("name",eventPhasesResultInfos.get(position).getAwardName());
                                String time = getDateToString(eventPhasesResultInfos.get(position).getWinTime());
                                intent.putExtra("time", time);
                                int level = eventPhasesResultInfos.get(position).getLevel();
                                intent.putExtra("level", ""+level);
                                intent.setClass(MinePrizeActivity.this, PrizaDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                } else {
                    ToastUtils.showToast("请求失败");
                }

                break;
        }
    }

    @Override
    public void onFailed() {
        // onFailed shows a connection-failure toast.
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {
    }

    //将时间戳转成字符串
    public  String getDateToString(long time) {
        // The value is taken as milliseconds since the epoch.
        Date d = new Date(time);
        // The result is a four-digit year, then a zero-padded month and day, each followed by its
        // Chinese unit character, in the device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
              finish();
                break;
        }
    }
}
