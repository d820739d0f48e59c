/*
 * Picker page backed by the server image library. It requests 20 images per page, appends each
 * page to one list and grows the grid as pages arrive. Scrolling to the end asks for the next
 * page. Tapping an image returns its url to the host activity as the "url" extra with RESULT_OK,
 * then finishes it. isLoading stays true for the whole request, so a second page is not requested
 * while one is in flight.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.PicListAdapter;
import com.veltetra.uniitown.bean.PicListBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的“有粒糖糖库”页：服务器图库，分页加载；选中后把url返回给宿主Activity
 */
public class TangGalleryFragment extends BaseFragment {

	private static final String PIC_LIST = "pic_list";
	private GridView gridView;
	private int pageNum = 1;
	private boolean isLoading = false;
	/**
	 * The adapter and the click handler share this list, so a grid position is an index into it.
	 */
	private List<PicListBean.DataEntity> list = new ArrayList<PicListBean.DataEntity>();
	private PicListAdapter picListAdapter;

	@Override
	protected View getFragmentView() {
		return View.inflate(context, R.layout.view_choosepic, null);
	}

	@Override
	protected void initView() {
		fragmentView.findViewById(R.id.iv_close).setVisibility(View.GONE);
		gridView = (GridView) fragmentView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				context.setResult(Activity.RESULT_OK, new Intent().putExtra("url", list.get(position).url));
				context.finish();
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部时加载下一页
				if (scrollState == SCROLL_STATE_IDLE && gridView.getLastVisiblePosition() >= list.size() - 1 && !isLoading) {
					pageNum++;
					initNetAndData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void initNetAndData() {
		isLoading = true;
		requestbean.pageNum = pageNum;
		requestbean.numPerPage = "20";
		request.post(PIC_LIST, "http://api.portal-host.example/service//portal/api/circle/chanlimg/list", requestbean);
	}

	@Override
	protected void onSuccess(Result result) {
		PicListBean picListBean = Json_U.fromJson(result.result, PicListBean.class);
		if (picListBean.status == 1 && picListBean.data != null) {
			list.addAll(picListBean.data);
		}
		// The adapter is created on the first reply and reused afterwards, so later pages only
		// need a change notification.
		if (picListAdapter == null) {
			picListAdapter = new PicListAdapter(context, list);
			gridView.setAdapter(picListAdapter);
		} else {
			picListAdapter.notifyDataSetChanged();
		}
		isLoading = false;
	}

	@Override
	protected void onFailed() {
		// isLoading is cleared on success, failure and error alike, so scrolling to the end can
		// start another request after any outcome.
		isLoading = false;
	}

	@Override
	protected void onError() {
		isLoading = false;
	}
}
