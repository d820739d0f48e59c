/*
 * Shows a centred "more" menu for one post with report, shield, delete and go-to-circle buttons,
 * choosing which appear by comparing the logged-in member id with the post author's id. A `show`
 * overload must run before any click, because it stores the author, channel and post ids that
 * every request uses and sets `isReport`, which decides what the report button does. Clicks send
 * tagged POST requests through the inherited `request`/`requestBean`, and `onSuccess` routes each
 * response by tag to a handler that shows a toast and notifies the shield or delete listener.
 * Reporting opens a second dialog listing reasons fetched from the server; picking the last reason
 * opens a third dialog for typed text.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.adapter.ReportResonAdapter;
import com.veltetra.uniitown.bean.ReportReasonBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.view.BaseView;
import com.veltetra.uniitown.view.DialogCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreUtils extends BaseView implements View.OnClickListener {
	private Activity activity;
	private final DialogCenter dialogCenter;
	private TextView tv_shield, tv_report, tv_gocircle;
	/**
	 * Compared with `memId` in both `show` overloads to tell the user's own posts from others'.
	 */
	private String memId_post;// 发帖人的id
	private String chalId;
	private String postId;
	private static final String REPORT_REASON = "report_reason";
	private static final String REPORT = "report";
	private static final String SHIELD = "shield";
	private static final String DELETE = "delete";
	/**
	 * Set only by the two-argument constructor and read only by the four-argument `show`, where it
	 * decides whether the go-to-circle button is visible.
	 */
	private boolean fromMine = false;// 是否在我的帖子里面点击更多
	private ListView listView2;
	/**
	 * Reasons for the current report dialog: cleared by `show`, filled by `handleReportReson`, and
	 * its last entry is always treated as the free-text reason.
	 */
	private List<ReportReasonBean.DataEntity> list2 = new ArrayList<ReportReasonBean.DataEntity>();
	private DialogCenter dialogCenter2;
	private DialogCenter dialogCenter3;
	/**
	 * Rewritten by every `show` call; `handleReportOrDelete` reads it to either open the reason
	 * list or send a delete request.
	 */
	private boolean isReport = true;//是否为举报，否则为删除
	/**
	 * Set only by the four-argument `show` and passed as the "type" extra when opening the circle
	 * screen; the three-argument `show` leaves the previous value in place.
	 */
	private String type;//模块，可能为帖子或者搞笑，
	/**
	 * Read once in the constructor and never refreshed here, so every request and the ownership
	 * check use the member id current at construction.
	 */
	private String memId;

	
	public interface OnDeleteComplete {
		void deleteComplete(String postId);
	};
	

	/**
	 * Builds the menu dialog, which closes on an outside touch, and leaves `fromMine` false.
	 */
	public MoreUtils(Activity activity) {
		this.activity = activity;
		memId = MyApplication.getInstance().getMemId();
		dialogCenter = new DialogCenter(activity);
		dialogCenter.setOnTouchOutsideCancle(true);
		dialogCenter.setContentView(R.layout.view_reportpost);
		initView();
	}

	public MoreUtils(Activity activity, boolean fromMine) {
		this.activity = activity;
		this.fromMine = fromMine;
		memId = MyApplication.getInstance().getMemId();
		dialogCenter = new DialogCenter(activity);
		dialogCenter.setOnTouchOutsideCancle(true);
		dialogCenter.setContentView(R.layout.view_reportpost);
		initView();
	}

	/**
	 * Binds the three menu buttons once; this object handles all their clicks in `onClick`.
	 */
	private void initView() {
		View contentView = dialogCenter.getContentView();
		tv_shield = (TextView) contentView.findViewById(R.id.tv_shield);
		tv_shield.setOnClickListener(this);
		tv_report = (TextView) contentView.findViewById(R.id.tv_report);
		tv_report.setOnClickListener(this);
		tv_gocircle = (TextView) contentView.findViewById(R.id.tv_gocircle);
		tv_gocircle.setOnClickListener(this);
	}

	/**
	 * Never changes `tv_gocircle` or `type`, so both keep whatever the layout or an earlier call
	 * left. For example, with `memId` "5" and `memId_post` "5", the button reads delete, shield is
	 * hidden and `isReport` becomes false. The rounded-bottom background moves between `tv_report`
	 * and `tv_shield` depending on which of them is shown.
	 */
	public void show(String memId_post, String chalId, String postId) {
		list2.clear();
		this.memId_post = memId_post;
		this.chalId = chalId;
		this.postId = postId;
		if (memId.equals(memId_post)) {// 如果是自己  显示删除，不显示屏蔽
			tv_report.setText("删除");
			tv_report.setBackgroundResource(R.drawable.shape_rectangle_radius_bottom_hintcolor);
			tv_shield.setVisibility(View.GONE);
			isReport = false;
		} else {// 如果是别人，显示举报和屏蔽，不显示删除
			tv_report.setText("举报");
			tv_report.setBackgroundColor(activity.getResources().getColor(R.color.hint_color));
			tv_shield.setVisibility(View.VISIBLE);
			tv_shield.setBackgroundResource(R.drawable.shape_rectangle_radius_bottom_hintcolor);
			isReport = true;
		}
		dialogCenter.show();
	}

	/**
	 * Chooses among four layouts by ownership and `fromMine`; only an own post opened outside "my
	 * posts" hides the go-to-circle button together with shield.
	 */
	public void show(String memId_post, String chalId, String postId, String type) {
		list2.clear();
		this.memId_post = memId_post;
		this.chalId = chalId;
		this.postId = postId;
		this.type = type;
		if (memId.equals(memId_post)) {// 如果是自己
			if (fromMine) {// 如果是在我的帖子那边点击更多
				tv_report.setText("删除");
				tv_report.setBackgroundColor(activity.getResources().getColor(R.color.hint_color));
				tv_shield.setVisibility(View.GONE);
				tv_gocircle.setVisibility(View.VISIBLE);
				isReport = false;
			} else {// 不是在我的帖子那边点击更多，只显示删除
				tv_report.setText("删除");
				tv_report.setBackgroundResource(R.drawable.shape_rectangle_radius_bottom_hintcolor);
				tv_shield.setVisibility(View.GONE);
				tv_gocircle.setVisibility(View.GONE);
				isReport = false;
			}
		} else {// 如果是别人
			if (fromMine) {// 在我的帖子那边点击
				tv_report.setText("举报");
				tv_report.setBackgroundColor(activity.getResources().getColor(R.color.hint_color));
				tv_shield.setVisibility(View.VISIBLE);
				tv_shield.setBackgroundColor(activity.getResources().getColor(R.color.hint_color));
				tv_gocircle.setVisibility(View.VISIBLE);
				isReport = true;
			} else {
				tv_report.setText("举报");
				tv_report.setBackgroundColor(activity.getResources().getColor(R.color.hint_color));
				tv_shield.setVisibility(View.VISIBLE);
				tv_shield.setBackgroundResource(R.drawable.shape_rectangle_radius_bottom_hintcolor);
				tv_gocircle.setVisibility(View.GONE);
				isReport = true;
			}
		}
		dialogCenter.show();
	}

	@Override
	public void onSuccess(Result result) {
		// Tags not listed here are ignored.
		switch (result.tag) {
		case REPORT_REASON:
			handleReportReson(result.result);
			break;
		case REPORT:
			handleReportResult(result.result);
			break;
		case SHIELD:
			handleShieldResult(result.result);
			break;
		case DELETE:
			handleDeleteResult(result.result);
			break;
		}
	}

	/**
	 * On status 1, notifies the listener with the `postId` stored by the last `show`, then shows a
	 * toast; a JSON parse error is only printed and shows no toast.
	 */
	private void handleDeleteResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int status = json.getInt("status");
			if (status == 1) {
				if (onDeleteCompleteListener != null)
					onDeleteCompleteListener.deleteComplete(postId);
				ToastUtils.showToast("删除成功");
			}else{
				ToastUtils.showToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handleShieldResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int status = json.getInt("status");
			if (status == 1) {
				if (onSheildComplete != null)
					onSheildComplete.sheildComplete(postId);
				ToastUtils.showToast("屏蔽成功");
			}else{
				ToastUtils.showToast("屏蔽失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only success produces a toast; any other status is silent.
	 */
	private void handleReportResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int status = json.getInt("status");
			if (status == 1) {
				ToastUtils.showToast("举报成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fresh adapter is set even when nothing was added, so the list shows empty. `listView2` is
	 * already assigned because `initView2` binds it before sending the request that leads here.
	 */
	private void handleReportReson(String result) {
		ReportReasonBean rpBean = Json_U.fromJson(result, ReportReasonBean.class);
		if (rpBean.status == 1) {
			List<ReportReasonBean.DataEntity> data = rpBean.data;
			if (data != null && data.size() > 0)
				list2.addAll(data);
		}
		ReportResonAdapter adapter = new ReportResonAdapter(activity, list2);
		listView2.setAdapter(adapter);
	}

	/**
	 * Network failure and error are ignored here, so any open dialog stays as it is.
	 */
	@Override
	public void onFailed() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report:// 删除或者举报
			handleReportOrDelete();
			break;
		case R.id.tv_shield:// 屏蔽
			// The shield request is sent and the menu closes without waiting for the result, which
			// arrives later under the SHIELD tag.
			initShield();
			dialogCenter.dismiss();
			break;
		case R.id.tv_gocircle:
			Intent intent = new Intent(activity, CircleCategoryContentActivity.class);
			intent.putExtra("id", chalId);
			intent.putExtra("type", type);
			activity.startActivity(intent);
			dialogCenter.dismiss();
			break;
		}
	}

	/**
	 * `requestBean` is the shared inherited bean, so fields set by earlier requests, such as `id`
	 * from a delete, stay on it alongside this entity.
	 */
	private void initShield() {
		RequestBean.CircleMemberShieldPostEntity sp = new RequestBean().new CircleMemberShieldPostEntity();
		sp.chanlId = chalId;
		sp.memId = memId;
		sp.postId = postId;
		requestBean.circleMemberShieldPost = sp;
		request.post(SHIELD,
				"http://api.portal-host.example/service//portal/api/circle/membershieldpost/create", requestBean);
	}

	private void handleReportOrDelete() {
		if (isReport) {
			dialogCenter.dismiss();
			// A new reason dialog is built on each report, so `listView2` and its click handler
			// are rebound every time.
			dialogCenter2 = new DialogCenter(activity);
			dialogCenter2.setOnTouchOutsideCancle(true);
			dialogCenter2.setContentView(R.layout.view_reportpost_reasonid);
			initView2(dialogCenter2.getContentView());
			dialogCenter2.show();
		} else {
			// The delete sends only the post id; the menu closes at once and the outcome comes
			// back through `onSuccess` with the DELETE tag.
			requestBean.id = postId;
			request.post(DELETE,
					"http://api.portal-host.example/service//portal/api/circle/channelpostinfo/delete",
					requestBean);
			dialogCenter.dismiss();
		}
	}

	/**
	 * Binds the list click handler first, then requests the reasons; the list fills only when
	 * `handleReportReson` runs. For example, with four reasons, positions 0 to 2 submit their
	 * reason id at once and position 3 opens the text input.
	 */
	private void initView2(View contentView) {
		listView2 = (ListView) contentView.findViewById(R.id.listview);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一项为自定义理由，弹出输入框
				if (position == list2.size() - 1) {
					dialogCenter2.dismiss();
					// Unlike the other dialogs, this input dialog is not set to close on an
					// outside touch.
					dialogCenter3 = new DialogCenter(activity);
					dialogCenter3.setContentView(R.layout.view_reportpost_reason_input);
					initView3(dialogCenter3.getContentView());
					dialogCenter3.show();
				} else {
					RequestBean.CircleReportContentEntity re = new RequestBean().new CircleReportContentEntity();
					re.chalId = chalId;
					re.postId = postId;
					re.reasonId = list2.get(position).id;
					re.memId = memId;
					requestBean.circleReportContent = re;
					request.post(REPORT,
							"http://api.portal-host.example/service//portal/api/circle/reportcontent/create",
							requestBean);
					dialogCenter2.dismiss();
				}
			}
		});
		request.post(REPORT_REASON,
				"http://api.portal-host.example/service//portal/api/circle/reportreason/list", requestBean);
	}

	/**
	 * Cancel closes the dialog and hides the keyboard. Confirm sends the trimmed text with the id
	 * of the last reason in `list2`, then does the same.
	 */
	private void initView3(View contentView) {
		final EditText et_content = (EditText) contentView.findViewById(R.id.et_content);
		contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCenter3.dismiss();
				InputUtils.hideInput(activity, et_content);
			}
		});
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				RequestBean.CircleReportContentEntity re = new RequestBean().new CircleReportContentEntity();
				re.chalId = chalId;
				re.postId = postId;
				re.reasonId = list2.get(list2.size() - 1).id;
				re.memId = memId;
				re.content = content;
				requestBean.circleReportContent = re;
				request.post(REPORT,
						"http://api.portal-host.example/service//portal/api/circle/reportcontent/create",
						requestBean);
				dialogCenter3.dismiss();
				InputUtils.hideInput(activity, et_content);
			}
		});
	}

	/**
	 * Both stay null until set; the result handlers check for null before calling them.
	 */
	private OnDeleteComplete onDeleteCompleteListener;
	private OnSheildComplete onSheildComplete;

	public interface OnSheildComplete {
		void sheildComplete(String postId);
	};

	public void setOnSheildCompleteListener(OnSheildComplete onSheildComplete) {
		this.onSheildComplete = onSheildComplete;
	}

	public void setOnDeleteCompleteListener(OnDeleteComplete onDeleteCompleteListener) {
		this.onDeleteCompleteListener = onDeleteCompleteListener;
	}

}
