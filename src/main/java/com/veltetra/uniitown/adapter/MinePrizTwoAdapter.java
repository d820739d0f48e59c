/*
 * Reuses MinePrizeOneAdapter's rows for activity results; this compiles only because
 * EventPhasesResultInfosBean extends EventPhasesDrawInfosBean.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;

import com.veltetra.uniitown.bean.MinePrizeBean;

import java.util.List;

/**
 * 我的中奖记录：活动结果的列表，行与抽奖中奖列表相同。
 */
public class MinePrizTwoAdapter extends MinePrizeOneAdapter {

    public MinePrizTwoAdapter(Context context, List<MinePrizeBean.DataBean.EventPhasesResultInfosBean> list) {
        super(context, list);
    }
}
