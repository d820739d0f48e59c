package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Request;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public abstract class BaseFragment extends Fragment implements
		ScrollableHelper.ScrollableContainer {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int ERROR = 3;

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
		}
	};
	protected View fragmentView;
	protected Activity context;
	protected Request request;
	protected RequestBean requestbean;
	protected String memId;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		request = new Request(handlerForNet);
		requestbean = new RequestBean();
		memId = SharedPreferencesUtils.getString(context, "memId", "");
		requestbean.memId = memId;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = getFragmentView();
		initView();// 初始化控件
		return fragmentView;
	}

	protected abstract View getFragmentView();

	protected abstract void initView();

	protected abstract void initNetAndData();

	protected abstract void onSuccess(Result result);

	protected abstract void onFailed();

	protected abstract void onError();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    //请求网络
		initNetAndData();
		super.onActivityCreated(savedInstanceState);
	}

	protected void init4ScrollableLayout() {
	}

	@Override
	public void onDestroy() {
		request.stop();
		super.onDestroy();
	}


	@Override
	public View getScrollableView() {
		
		return null;
	}


    public void onRefreshing(){}
}
