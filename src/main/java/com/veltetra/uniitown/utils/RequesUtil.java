/*
 * Sends "zan" or "hei" actions for a post and passes the updated counts to a listener. Network
 * results come back as `Handler` messages, whose `what` code (SUCCESS, FAILED or ERROR) selects
 * one of the private callbacks. `mCurAction` holds the last action sent and is what the listener
 * receives, so overlapping calls report whichever action was sent last.
 */
package com.veltetra.uniitown.utils;

import android.os.Handler;
import android.os.Message;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.ActionBean;
import com.veltetra.uniitown.bean.ActionRequestBean;
import com.veltetra.uniitown.bean.CirclePostInfoEntity;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;

public class RequesUtil {
	/**
	 * Each action code is also used as the request tag.
	 */
	public static final String ACTION_ZAN = "0";// 赞
	public static final String ACTION_HEI = "1";// 不赞
	private ActionCompleteListener mListener;
	private String mCurAction;
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int ERROR = 3;

	/**
	 * The no-argument `Handler` binds to the Looper of the thread that creates this object, so
	 * that thread must have one, and the callbacks run on it.
	 */
	private Handler handlerForNet = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Result result = (Result) msg.obj;
				onSuccess(result);
				break;
			case FAILED:
				onFailed();
				break;
			case ERROR:
				onError();
				break;
			}

		};
	};
	private final Request mRequest = new Request(handlerForNet);

	/**
	 * Any action other than the two constants sends nothing and leaves `mCurAction` unchanged.
	 */
	public void actionZan(String postId, String action) {
		switch (action) {
		case ACTION_ZAN:
			mRequest.post(ACTION_ZAN,
					"http://api.portal-host.example/service//portal/api/circle/channelpostinfo/recommend",
					new ActionRequestBean(new CirclePostInfoEntity(
							MyApplication.getInstance().getMemId(), postId)));
			mCurAction = ACTION_ZAN;
			break;
		case ACTION_HEI:
			mRequest.post(ACTION_HEI,
					"http://api.portal-host.example/service//portal/api/circle/channelpostinfo/noreconmmend",
					new ActionRequestBean(new CirclePostInfoEntity(MyApplication.getInstance()
							.getMemId(), postId)));
			mCurAction = ACTION_HEI;
			break;
		}
	}

	private void onError() {
		ToastUtils.showToast("网络错误");
	}

	private void onFailed() {
		ToastUtils.showToast("网络异常");
	}

	/**
	 * On status 1 with data, the listener gets the add and subtract counts plus the current
	 * action, and the server message is shown as a coloured toast. Without a listener, only a
	 * reminder toast appears. Any other status shows the server message.
	 */
	private void onSuccess(Result result) {
		ActionBean ab = Json_U.fromJson(result.result, ActionBean.class);
		if (ab.getStatus() == 1 && ab.getData() != null) {
			String recommendAdd = ab.getData().getRecommendAdd();
			String recommendSub = ab.getData().getRecommendSub();
			if (mListener == null) {
				ToastUtils.showToast("set Listener");
			} else {
				mListener.onActionComplete(recommendAdd, recommendSub, mCurAction);
				ToastUtils.showCusToast_color(ab.getMsg(), R.color.tang_reduce);
			}
		} else {
			ToastUtils.showToast(ab.getMsg());
		}
	}

	public interface ActionCompleteListener {
		void onActionComplete(String recommendAdd, String recommendSub, String action);
	}

	public void setActionCompleteListener(ActionCompleteListener listener) {
		this.mListener = listener;
	}
}
