/*
 * Shows a bottom dialog with a grid of images loaded from the server 20 per page, and passes a
 * tapped image's url to a listener. `show` resets the list and page, then rebinds the grid
 * handlers and requests page 1. When scrolling stops at the end of the loaded items, the next page
 * is requested, with `isLoading` blocking a second request until a response or failure clears it.
 * `pageNum`, `isLoading` and `list` are shared between the scroll handler and the network
 * callbacks.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.PicListAdapter;
import com.veltetra.uniitown.bean.PicListBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.view.BaseView;
import com.veltetra.uniitown.view.DialogBottom;

import java.util.ArrayList;
import java.util.List;

public class PicChooserUtils extends BaseView implements View.OnClickListener {

	private static final String PIC_LIST = "pic_list";
	private Activity activity;
	private DialogBottom dialogBottom;
	private View contentView;
	private GridView gridView;
	/**
	 * One-based page index, raised before each next-page request and lowered again when that
	 * request fails.
	 */
	private int pageNum = 1;
	private String numPerPage = "20";
	private boolean isLoading = false;
	private List<PicListBean.DataEntity> list = new ArrayList<PicListBean.DataEntity>();
	private PicListAdapter picListAdapter;
	private OnPicChooseListener onPicChooseListener;

	public PicChooserUtils(Activity activity) {
		this.activity = activity;
		dialogBottom = new DialogBottom(activity);
		dialogBottom.setContentView(R.layout.view_choosepic);
	}

	/**
	 * Each call re-runs `initView`, so the grid handlers are rebound and page 1 is requested
	 * again.
	 */
	public void show() {
		list.clear();
		pageNum = 1;
		dialogBottom.show();
		contentView = dialogBottom.getContentView();
		initView();
	}
	
	public void dissmiss() {
		dialogBottom.dismiss();
	}

	private void initView() {
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, a tap does nothing and the dialog stays open.
				if (onPicChooseListener != null) {
					onPicChooseListener.onPicChoose(list.get(position).url);
					dialogBottom.dismiss();
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑到底部时加载下一页
					int lastPos = gridView.getLastVisiblePosition();
					// For example, with 20 items loaded, a last visible position of 19 satisfies
					// 19 >= 19, so page 2 is requested. The first-page request from `initView`
					// does not set `isLoading`.
					if (lastPos >= list.size() - 1 && isLoading == false) {
						isLoading = true;
						pageNum++;
						initNetAndData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		initNetAndData();
	}

	private void initNetAndData() {
		requestBean.pageNum = pageNum;
		requestBean.numPerPage = numPerPage;
		request.post(PIC_LIST, "http://api.portal-host.example/service//portal/api/circle/chanlimg/list",
				requestBean);
	}

	/**
	 * `isLoading` is cleared whatever the tag, so the next scroll to the end can load again.
	 */
	@Override
	public void onSuccess(Result result) {
		switch (result.tag) {
		case PIC_LIST:
			handleList(result.result);
			break;
		}
		isLoading = false;
	}

	/**
	 * The first response creates the adapter on the shared `list`; later pages only refresh it,
	 * because they are appended to that same list object.
	 */
	private void handleList(String result) {
		PicListBean picListBean = Json_U.fromJson(result, PicListBean.class);
		if (picListBean.status == 1) {
			List<PicListBean.DataEntity> data = picListBean.data;
			if (data != null && data.size() > 0) {
				if (!list.contains(data)) {
					list.addAll(data);
				}
			}
		}
		if (picListAdapter == null) {
			picListAdapter = new PicListAdapter(activity, list);
			gridView.setAdapter(picListAdapter);
		} else {
			picListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lowering the page on failure makes the next scroll to the end fetch the same page again;
	 * page 1 is never lowered.
	 */
	@Override
	public void onFailed() {
		if (pageNum > 1) {
			pageNum--;
		}
		isLoading = false;
		ToastUtils.showToast("网络异常");
	}

	@Override
	public void onError() {
		if (pageNum > 1) {
			pageNum--;
		}
		isLoading = false;
		ToastUtils.showToast("网络异常");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dialogBottom.dismiss();
			break;
		}
	}
	
	public interface OnPicChooseListener{
		void onPicChoose(String url);
	}

	public void setOnPicChooseListener(OnPicChooseListener onPicChooseListener) {
		this.onPicChooseListener = onPicChooseListener;
	}
	
	

}
