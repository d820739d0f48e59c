package com.veltetra.uniitown.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.veltetra.uniitown.activity.NoticeDetailActivity;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.global.MyApplication;
import org.greenrobot.eventbus.EventBus;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送通知接收器：收到通知时累计未读数，点击通知时打开通知详情
 */
public class JpushNoticeReceiver extends BroadcastReceiver {
	private String extra;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
			int jpushNum = SharedPreferencesUtils.getInt(context,SharedPreferencesUtils.getString(context, "memId", "")+"jpushNum", 0);
			jpushNum++;
			SharedPreferencesUtils.putInt(context,SharedPreferencesUtils.getString(context, "memId", "")+"jpushNum",jpushNum);

			Bus_NoticeBean noticeBean = new Bus_NoticeBean();
			EventBus.getDefault().post(noticeBean);

		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject object = new JSONObject(extra);
				String url = object.getString("url");
				System.out.println("url-----------"+url);
				Intent i = new Intent(context,NoticeDetailActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("url",url+SharedPreferencesUtils.getString(context, "memId", ""));
				context.startActivity(i);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("其它-----------");

		}
	}
}
