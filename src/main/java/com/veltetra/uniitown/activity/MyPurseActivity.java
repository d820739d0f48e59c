/*
 * Shows a paged list of transactions for either the cash purse or the sugar-coin balance, with the
 * mode chosen once from the isPurseInfo intent extra. initTitle sets that mode and a default date
 * range, initTouchHeadView wires the header, both filter strips and the date dialog, and
 * getAdapter binds an adapter to the list for the current mode. Every reload goes through
 * initNetAndData, which fills the inherited requestBean from the date range, page number and
 * tabSelected and posts to one of six endpoints. onSuccess routes each reply by tag to a handler
 * that either replaces or appends list rows, depending on isLoadMore.
 */
package com.veltetra.uniitown.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.MyRecordsInfoAdapter;
import com.veltetra.uniitown.bean.MyPurseSearchBean;
import com.veltetra.uniitown.bean.MySugarCoinSearchBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.widget.CircleImageView;
import com.veltetra.uniitown.widget.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的钱包
 */
public class MyPurseActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Request tags. initNetAndData uses only the two ALL tags, for every tab, so onSuccess only
	 * has to tell purse replies from sugar-coin replies.
	 */
	private final static String PURSE_ALL_INFO = "purse_all_info";
	private final static String SUGARCOIN_ALL_INFO = "sugarcoin_all_info";
	private final static String PURSE_IN_INFO = "purse_in_info";
	private final static String SUGARCOIN_IN_INFO = "purse_in_info";
	private final static String PURSE_OUT_INFO = "purse_out_info";
	private final static String SUGARCOIN_OUT_INFO = "purse_out_info";
	private TextView tv_fromdate, tv_enddate, tv_all, tv_income, tv_outcome, tv_fromdate_hideable, tv_enddate_hideable,
			tv_all_hideable, tv_income_hideable, tv_outcome_hideable, tv_remaining_sum, tv_now_money, tv_recharge,
			tv_pullout, tv_record;
	private CircleImageView iv_head_logo;
	private ImageView backbutton;

	private MyRecordsInfoAdapter adapter;
	/**
	 * 0 means all, 1 income and 2 expense. It picks both the endpoint in initNetAndData and the
	 * highlighted child of both filter strips.
	 */
	private int tabSelected = 0;
	/**
	 * isFromdate tells the shared date dialog which end of the range to set. isLoadMore makes the
	 * next reply append to the list instead of replacing it.
	 */
	private Boolean isFromdate = true, isLoadMore = false;
	private List<MyPurseSearchBean.DataBean.SysStudentAccountDetailsBean> listdata;
	private List<MySugarCoinSearchBean.DataBean.SysStudentDealDetailsBean> listsugardata;
	/**
	 * Today's date, captured in initTitle, with curmonth 1-based (January is 1).
	 */
	private int curyear, curmonth, curday;
	/**
	 * Range ends kept as year-month-day strings without zero padding, in the form
	 * getTimeFromString parses.
	 */
	private String begindate, enddate;
	DatePickerDialog datepick_dialog;
	private MyPurseSearchBean mypursesearchbean;
	private MySugarCoinSearchBean mysugarcoinsearchbean;
	private Calendar cal;
	// 接受标记
	private Boolean isPurseInfo;
	/**
	 * Formatter for getDateToString, turning epoch milliseconds into yyyy-MM-dd HH:mm:ss in the
	 * default time zone.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public String getDateToString(long time) {
		Date d = new Date(time);
		return sf.format(d);
	}

	/**
	 * Parses the year-month-day strings held in begindate and enddate with java.sql.Date.valueOf,
	 * giving local midnight in milliseconds. A string not in that form throws
	 * IllegalArgumentException.
	 */
	public long getTimeFromString(String string) {
		Date date = java.sql.Date.valueOf(string);
		return date.getTime();
	}
	@Override
	public View getHeadview1() {
		return View.inflate(this, R.layout.listview_head_mypurse, null);
	}

	@Override
	public View getHeadview2() {
		return View.inflate(this, R.layout.view_hideable_mypurse_title, null);
	}

	@Override
	public View getHideableview() {
		return findViewById(R.id.hideable_head);
	}

	@Override
	public BaseAdapter getAdapter() {
		// The lists are created once and then kept, because the adapter holds these same list
		// objects and the handlers refill them in place.
		if (listdata == null)
			listdata = new ArrayList<>();
		if (listsugardata == null)
			listsugardata = new ArrayList<>();
		// Only the list for the current mode is passed. isPurseInfo must already be set by
		// initTitle here, since unboxing a null Boolean throws.
		if (isPurseInfo)
			adapter = new MyRecordsInfoAdapter(listdata, null, this);
		else
			adapter = new MyRecordsInfoAdapter(null, listsugardata, this);
		return adapter;
	}

	@Override
	protected void initTitle() {
		// Defaults to purse mode when the extra is absent.
		isPurseInfo = this.getIntent().getBooleanExtra("isPurseInfo", true);
		cal = Calendar.getInstance();
		curyear = cal.get(Calendar.YEAR);
		curmonth = cal.get(Calendar.MONTH) + 1;
		curday = cal.get(Calendar.DAY_OF_MONTH);
		backbutton = (ImageView) findViewById(R.id.iv_left);
		backbutton.setOnClickListener(this);
		TextView titlename = (TextView) findViewById(R.id.tv_title_left);
		titlename.setVisibility(View.VISIBLE);
		titlename.setText("钱包");
		// Used by onLoadMore to delay the next page request, so it must exist before the list can
		// load more.
		mHandler = new Handler();
	}

	@Override
	protected void initTouchHeadView(View headview1, View headview2, View hideableview) {
		// Binds the balance header, the scrolling filter header (headview2) and its pinned copy
		// (hideableview). Both copies share view ids and the same listener, so onClick treats them
		// alike, and every date label is written to both.
		tv_remaining_sum = (TextView) headview1.findViewById(R.id.tv_remaining_sum);
		tv_now_money = (TextView) headview1.findViewById(R.id.now_money);
		iv_head_logo = (CircleImageView) headview1.findViewById(R.id.iv_head_logo);
		tv_record = (TextView) headview1.findViewById(R.id.tv_record);
		tv_recharge = (TextView) headview1.findViewById(R.id.tv_recharge);
		tv_pullout = (TextView) headview1.findViewById(R.id.tv_pullout);
		tv_recharge.setOnClickListener(this);
		tv_pullout.setOnClickListener(this);
		tv_fromdate = (TextView) headview2.findViewById(R.id.tv_fromdate);
		tv_enddate = (TextView) headview2.findViewById(R.id.tv_enddate);
		tv_fromdate.setOnClickListener(this);
		tv_enddate.setOnClickListener(this);
		tv_all = (TextView) headview2.findViewById(R.id.tv_all);
		tv_income = (TextView) headview2.findViewById(R.id.tv_income);
		tv_outcome = (TextView) headview2.findViewById(R.id.tv_outcome);
		tv_all.setOnClickListener(this);
		tv_income.setOnClickListener(this);
		tv_outcome.setOnClickListener(this);
		tv_fromdate_hideable = (TextView) hideableview.findViewById(R.id.tv_fromdate);
		tv_enddate_hideable = (TextView) hideableview.findViewById(R.id.tv_enddate);
		tv_fromdate_hideable.setOnClickListener(this);
		tv_enddate_hideable.setOnClickListener(this);
		tv_all_hideable = (TextView) hideableview.findViewById(R.id.tv_all);
		tv_income_hideable = (TextView) hideableview.findViewById(R.id.tv_income);
		tv_outcome_hideable = (TextView) hideableview.findViewById(R.id.tv_outcome);
		tv_all_hideable.setOnClickListener(this);
		tv_income_hideable.setOnClickListener(this);
		tv_outcome_hideable.setOnClickListener(this);
		datepick_dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The one dialog serves both ends of the range. onClick sets isFromdate just
				// before show(), and that flag picks which end changes.
				if (isFromdate) {
					// monthOfYear is 0-based, so a month index of 2 is shown and stored as 3.
					tv_fromdate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					tv_fromdate_hideable.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					begindate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				} else {
					tv_enddate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					tv_enddate_hideable.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					enddate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				}
				// A new date of either end reloads the first page.
				requestBean.pageNum = 1;
				isLoadMore = false;
				// A load happens only when the end is strictly after the start. Equal dates give a
				// difference of 0 and show the error toast instead, but the newly picked value
				// stays stored.
				if (getTimeFromString(enddate) - getTimeFromString(begindate) > 0)
					initNetAndData();
				else
					ToastUtils.showToast("您选择的时间有误，请重新选择");
			}

		}, curyear, curmonth - 1, curday);
		// The default range runs from the 1st of the current month to today. The dialog above
		// opens on today by passing curmonth - 1, which is back on the 0-based scale.
		tv_fromdate.setText(curyear + "年" + curmonth + "月1日");
		tv_fromdate_hideable.setText(curyear + "年" + curmonth + "月1日");
		begindate = curyear + "-" + curmonth + "-1";
		tv_enddate.setText(curyear + "年" + curmonth + "月" + curday + "日");
		tv_enddate_hideable.setText(curyear + "年" + curmonth + "月" + curday + "日");
		enddate = curyear + "-" + curmonth + "-" + curday;
	}

	@Override
	public void onError() {
		// Both failure callbacks only stop the load-more footer and leave the rows already shown.
		xListView.stopLoadMore();
	}

	@Override
	public void onFailed() {
		xListView.stopLoadMore();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the recharge screen that matches the mode.
		case R.id.tv_recharge:
			if (isPurseInfo)
				startActivity(new Intent(this, MyPurseRechargeActivity.class));
			else
				startActivity(new Intent(this, MySugarcoinRechargeActivity.class));
			break;
		// Each filter tab goes through initSelectedTab, which resets to page 1 and recolours both
		// strips, before the reload.
		case R.id.tv_all:
			initSelectedTab(0);
			initNetAndData();
			break;
		case R.id.tv_income:
			initSelectedTab(1);
			initNetAndData();
			break;
		case R.id.iv_left:
			finish();
			break;
		// Opens withdrawal in purse mode and a different screen otherwise, with needMemId false in
		// both cases.
		case R.id.tv_pullout:
			intent = new Intent();
			intent.setClass(MyPurseActivity.this, isPurseInfo ? WithdrawMoneyActivity.class : MyuniiInfo_ActionActivity.class);
			intent.putExtra("needMemId", false);
			startActivity(intent);
			break;

		case R.id.tv_fromdate:
			isFromdate = true;
			datepick_dialog.show();
			break;
		case R.id.tv_enddate:
			isFromdate = false;
			datepick_dialog.show();
			break;
		case R.id.tv_outcome:
			initSelectedTab(2);
			initNetAndData();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging so the next reply replaces the list. It then greys every child of both strips
	 * and highlights the child at position. Both strips must hold TextView children in the same
	 * order, with at least position + 1 of them.
	 */
	private void initSelectedTab(int position) {
		isLoadMore = false;
		tabSelected = position;
		requestBean.pageNum = 1;
		LinearLayout selectable_tab1 = (LinearLayout) headview2.findViewById(R.id.selectable_tab);
		LinearLayout selectable_tab2 = (LinearLayout) hideableview.findViewById(R.id.selectable_tab);
		for (int i = 0; i < selectable_tab1.getChildCount(); i++) {
			TextView textview1 = (TextView) selectable_tab1.getChildAt(i);
			TextView textview2 = (TextView) selectable_tab2.getChildAt(i);
			textview1.setTextColor(getResources().getColor(R.color.black));
			textview1.setBackgroundColor(getResources().getColor(R.color.gray_up_bg_plan_attribute));
			textview2.setTextColor(getResources().getColor(R.color.black));
			textview2.setBackgroundColor(getResources().getColor(R.color.gray_up_bg_plan_attribute));
		}
		((TextView) selectable_tab1.getChildAt(position)).setTextColor(getResources().getColor(R.color.holo_blue_bright));
		((TextView) selectable_tab1.getChildAt(position)).setBackgroundColor(getResources().getColor(R.color.white));
		((TextView) selectable_tab2.getChildAt(position)).setTextColor(getResources().getColor(R.color.holo_blue_bright));
		((TextView) selectable_tab2.getChildAt(position)).setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible again, such as on return from the recharge
		// screen. The first page is reloaded and replaces the list.
		xListView.setXListViewListener(this);
		requestBean.pageNum = 1;
		isLoadMore = false;
		initNetAndData();
	}

	/**
	 * Always asks for 20 rows per page, and a tabSelected outside 0 to 2 sends nothing. The tag
	 * depends only on the mode, never on the tab.
	 */
	private void initNetAndData() {
		requestBean.beginDate = begindate;
		requestBean.endDate = enddate;
		requestBean.numPerPage = "20";
		if (isPurseInfo) {
			switch (tabSelected) {
			case 0:
				request.post(PURSE_ALL_INFO, "https://api.campus.example/campus//portal/system/account/detail/search",
						requestBean);
				break;
			case 1:
				request.post(PURSE_ALL_INFO, "https://api.campus.example/campus//portal/system/account/detail/income",
						requestBean);
				break;
			case 2:
				request.post(PURSE_ALL_INFO, "https://api.campus.example/campus//portal/system/account/detail/expend",
						requestBean);
				break;
			default:
				break;
			}
		} else {
			switch (tabSelected) {
			case 0:
				request.post(SUGARCOIN_ALL_INFO,
						"https://api.campus.example/campus//portal/system/studentdealdetail/search", requestBean);
				break;
			case 1:
				request.post(SUGARCOIN_ALL_INFO,
						"https://api.campus.example/campus//portal/system/studentdealdetail/income", requestBean);
				break;
			case 2:
				request.post(SUGARCOIN_ALL_INFO,
						"https://api.campus.example/campus//portal/system/studentdealdetail/expend", requestBean);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relabels the header for sugar-coin mode. It relies on initTouchHeadView having bound
		// these views first.
		if (!isPurseInfo) {
			tv_now_money.setText("现有糖币");
			tv_pullout.setText("免费赚糖币");
			tv_record.setText("糖币记录");
			iv_head_logo.setImageResource(R.drawable.my_sugarcoin_logo);
			// 改变titile头
			TextView titlename = (TextView) findViewById(R.id.tv_title_left);
			titlename.setVisibility(View.VISIBLE);
			titlename.setText("我的糖币");
		}
	}

	@Override
	public void onSuccess(Result result) {
		switch (result.tag) {
		case PURSE_ALL_INFO:
			handleAllInfo(result.result);
			break;
		case SUGARCOIN_ALL_INFO:
			handleSugarcoinAllInfo(result.result);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a reply with status 1 and non-null data updates the screen. Any other reply leaves the
	 * balance and the list as they were.
	 */
	private void handleAllInfo(String result) {
		mypursesearchbean = Json_U.fromJson(result, MyPurseSearchBean.class);
		int status = mypursesearchbean.getStatus();
		if (status == 1) {
			if (mypursesearchbean.getData() != null) {
				MyPurseSearchBean.DataBean databean = mypursesearchbean.getData();
				tv_remaining_sum.setText("￥" + databean.getAccount());
				// A first-page load replaces the rows and a load-more appends them. For example,
				// loading page 3 after pages 1 and 2 leaves all three pages in order.
				if (!isLoadMore)
					listdata.clear();
				if (databean.getSysStudentAccountDetails() != null)
					listdata.addAll(databean.getSysStudentAccountDetails());
				else {
					// A null detail list past page 1 means there are no more rows: the footer is
					// stopped and isLoadMore is cleared before the toast. On page 1, a null list
					// just leaves the list empty.
					if (requestBean.pageNum != 1) {
						if (isLoadMore) {
							xListView.stopLoadMore();
							isLoadMore = false;
						}
						ToastUtils.showToast("没有更多的圈子");
					}
				}
				Log.d("listdata---->", "" + listdata.size());
				tv_emptyview.setVisibility(listdata.size() != 0 ? View.GONE : View.VISIBLE);
				xListView.stopLoadMore();
				// The adapter wraps listdata itself, so notifying it is enough to show the new
				// rows.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Follows the same flow as handleAllInfo but for sugar-coin replies. Here the balance is shown
	 * as a plain number without the currency sign.
	 */
	private void handleSugarcoinAllInfo(String result) {
		mysugarcoinsearchbean = Json_U.fromJson(result, MySugarCoinSearchBean.class);
		int status = mysugarcoinsearchbean.getStatus();
		if (status == 1) {
			if (mysugarcoinsearchbean.getData() != null) {
				MySugarCoinSearchBean.DataBean databean = mysugarcoinsearchbean.getData();
				tv_remaining_sum.setText(databean.getSweetsmoney() + "");
				if (!isLoadMore)
					listsugardata.clear();
				if (databean.getSysStudentDealDetails() != null)
					listsugardata.addAll(databean.getSysStudentDealDetails());
				else {
					if (requestBean.pageNum != 1) {
						if (isLoadMore) {
							xListView.stopLoadMore();
							isLoadMore = false;
						}
						ToastUtils.showToast("没有更多的圈子");
					}
				}
				Log.d("listsugardata---->", "" + listsugardata.size());
				tv_emptyview.setVisibility(listsugardata.size() != 0 ? View.GONE : View.VISIBLE);
				xListView.stopLoadMore();
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onRefresh() {

	}
	/**
	 * Assigned in initTitle.
	 */
	private Handler mHandler;
	@Override
	public void onLoadMore() {
		// 延迟两秒后请求下一页
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the main thread after the 2000 ms delay. pageNum goes from 1 to 2, for
				// example, and isLoadMore makes the reply append.
				requestBean.pageNum++;
				isLoadMore = true;
				initNetAndData();
			}
		}, 2000);
	}

}
