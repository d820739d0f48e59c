/*
 * Parses channel JSON and picks an ad view: when adMarks is "1" it inflates the game ad layout for
 * type "8" and the general ad layout for any other type; in every other case it returns null.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.MultiMediaBean;

public class ADUtils {
    public static View getNews(Context context, String json) {
        View view = null;
        MultiMediaBean multiMediaBean = Json_U.fromJson(json, MultiMediaBean.class);
        // data must be present in the parsed JSON; only channelInfor may be absent, which gives
        // null, as does adMarks "0".
        MultiMediaBean.MultiMediaListBean channelInfor = multiMediaBean.data.channelInfor;
        if (channelInfor != null) {
            String adMarks = channelInfor.adMarks;
            if ("1".equals(adMarks)) {
                String type = channelInfor.type;
                // 圈子    游戏资讯
                if ("8".equals(type)) {
                    view = View.inflate(context, R.layout.ad_layout_game, null);
                } else {
                    view = View.inflate(context, R.layout.ad_layout, null);
                }
            }
        }
        return view;
    }
}
