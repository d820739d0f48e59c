/*
 * Lists the reported posts of one channel for moderation, using a paged load-more list. getData
 * posts the member id, channel id, page size, type and current page under the "TextCircleContent"
 * tag. parseTextContent adds each page to mTextInfos, decides whether more can load, and then
 * creates or refreshes the adapter. Each row's holder has block and ignore buttons that post the
 * post's id under "pingbi" or "hulue", and a successful reply removes that post from the list.
 * mCurInfo records the row that was acted on and links a holder click to the later onSuccess. max,
 * the text length above which a post folds, is recomputed by every new holder.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.OnlyIdBean;
import com.veltetra.uniitown.bean.ReportsTextBackBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.StudentEntity;
import com.veltetra.uniitown.bean.TextCircleRequestBean;
import com.veltetra.uniitown.bean.TextPostInfos;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManageActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.LoadMoreListener {
	private String mChanelId;
	/**
	 * Sets the page size sent to the server and is also the row count below which loading more is
	 * switched off.
	 */
	private static final int PAGE_COUNT = 5;
	/**
	 * Counts pages from 1 and is raised before each load-more request; nothing here resets it.
	 */
	private int mCurPage = 1;
	private List<TextPostInfos> mTextInfos = new ArrayList<>();
	private LoadMoreListView mListView;
	private TextCircleAdapter mTextAdapter;
	private String mType;
	private String mTitle;
	private String mImg;
	private TextPostInfos mCurInfo;
	/**
	 * Written by each TextCircleHolder constructor as characters per line times three, and read in
	 * setData to decide whether a post folds.
	 */
	private int max;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		mChanelId = getIntent().getStringExtra("id");
		mType = getIntent().getStringExtra("type");
		mTitle = getIntent().getStringExtra("title");
		mImg = getIntent().getStringExtra("img");

		assignViews(); initTitle();

		getData();
	}

	private void getData() {
		request.post("TextCircleContent", "http://api.campus.example/campus//portal/api/circle/channelpostinfo/reportpost",
				new TextCircleRequestBean(MyApplication.getInstance().getMemId(),
						mChanelId, PAGE_COUNT, mType, mCurPage));

	}

	/**
	 * Every tag other than the content tag is handled as a block or ignore reply.
	 */
	@Override public void onSuccess(Result result) {
		switch (result.tag) {
			case "TextCircleContent":
				parseTextContent(result.result);
				break;
			default:
				try {
					if (new JSONObject(result.result).getInt("status") == 1) {
						if (result.tag.equals("pingbi"))
							ToastUtils.showToast("屏蔽成功");
						else
							ToastUtils.showToast("忽略成功");
						// mCurInfo holds the row whose button was pressed last, so that row is the
						// one removed.
						mTextInfos.remove(mCurInfo);
						mTextAdapter.notifyDataSetChanged();
						// Once fewer than PAGE_COUNT rows remain, loading more stops; for example,
						// removing one of five rows leaves four, which turns loading off.
						if (mTextAdapter.getCount() < PAGE_COUNT)
							mListView.setLoading(false);
					} else {
						// Only the "hulue" tag shows the ignore-failed text; every other tag shows
						// the block-failed text.
						if (result.tag.equals("hulue"))
							ToastUtils.showToast("忽略失败");
						else
							ToastUtils.showToast("屏蔽失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private void parseTextContent(String result) {
		ReportsTextBackBean reportsTextBackBean = Json_U.fromJson(result, ReportsTextBackBean.class);
		// Only status 1 is handled; any other status leaves the list, the adapter and the loading
		// state unchanged.
		if (reportsTextBackBean.status == 1) {
			// 获得服务器返回的数据data
			ArrayList<TextPostInfos> tmpInfos = reportsTextBackBean.data;
			mTextInfos.addAll(tmpInfos);
			// Loading stops when the total is below the page size or a page comes back empty. For
			// example, a first page of 3 posts gives 3 < 5, so loading stops. Two full pages give
			// 10 posts, so loading stays on, and a later empty page turns it off.
			if (mTextInfos.size() < PAGE_COUNT ||
					(mTextInfos.size() > 0 && tmpInfos.size() == 0))
				mListView.setLoading(false);
			else
				mListView.setLoading(true);
			// 第一次设置适配器
			if (mTextAdapter == null) {
				mTextAdapter = new TextCircleAdapter();
				mListView.setAdapter(mTextAdapter);
				// 刷新
			} else {
				mTextAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override public void onFailed() {
		ToastUtils.showToast("网络错误");
	}

	@Override public void onError() {ToastUtils.showToast("网络异常");}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
		}
	}

	@Override public void onLoadMore() {
		// The page number is raised before the request, so the next post asks for the following
		// page.
		mCurPage++; getData();
	}

	private void assignViews() {
		mListView = (LoadMoreListView) findViewById(R.id.lv_list);
		mListView.setOnLoadMoreListener(this);
		ImageView bg = (ImageView) findViewById(R.id.iv_bg);
		// Shows the background image from the intent's "img" extra, which onCreate stores before
		// assignViews runs.
		BitmapHelper.getBitmapUtils().display(bg, mImg);
	}

	private void initTitle() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title_left);
		title.setVisibility(View.VISIBLE);
		title.setText(mTitle);
		TextView title2 = (TextView) findViewById(R.id.tv_title_des);
		title2.setVisibility(View.VISIBLE);
		title2.setText("举报管理：");
	}

	class TextCircleAdapter extends BaseAdapter {
		@Override public int getCount() {return mTextInfos.size();}

		@Override public TextPostInfos getItem(int position) {return mTextInfos.get(position);}

		@Override public long getItemId(int position) {return position;}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			TextCircleHolder holder;
			// A new row view gets a holder stored in its tag, and a recycled view reuses that
			// holder, so the findViewById calls run once per view.
			if (convertView == null) {
				convertView = View.inflate(ReportManageActivity.this, R.layout.item_text_circle, null);
				holder = new TextCircleHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TextCircleHolder) convertView.getTag();
			}
			holder.setData(getItem(position), position);
			return convertView;
		}
	}

	class TextCircleHolder implements View.OnClickListener {
		ImageView iv_user_head;
		ImageView iv_main;
		TextView user_name;
		TextView time;
		TextView tv_scholl;
		View ll_bottom2;
		TextView tv_content;
		TextView tv_content2;
		TextView tv_quanbu;
		private TextPostInfos mInfo;

		public TextCircleHolder(View convertView) {
			iv_user_head = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			iv_main = (ImageView) convertView
					.findViewById(R.id.iv_main);
			user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			time = (TextView) convertView.findViewById(R.id.createtime);
			tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
			tv_quanbu = (TextView) convertView.findViewById(R.id.tv_quanbu);
			// Hides the normal bottom bar and the arrow, and shows the moderation bar with block
			// and ignore.
			convertView.findViewById(R.id.rl_bottom1).setVisibility(View.GONE);
			convertView.findViewById(R.id.iv_down).setVisibility(View.GONE);
			ll_bottom2 = convertView.findViewById(R.id.ll_bottom2);
			ll_bottom2.setVisibility(View.VISIBLE);
			ll_bottom2.findViewById(R.id.pingbi).setOnClickListener(this);
			ll_bottom2.findViewById(R.id.hulue).setOnClickListener(this);
			int measuredWidth = MyApplication.getInstance().getTextWidth();
			float textSize = tv_content.getTextSize();
			// Estimates how many characters fit on one line from the pixel width divided by the
			// pixel text size. For example, 1000 px / 40 px gives 25 per line, so max becomes 75.
			int countPreLine = (int) (measuredWidth / textSize);
			max = countPreLine * 3;
		}

		public void setData(TextPostInfos info, int position) {
			mInfo = info;
			StudentEntity student = info.getStudent();
			if (student != null)
				BitmapHelper.getBitmapUtils().display(iv_user_head,
						student.getPicUrl());
			if (student != null) {
				user_name.setText(student.getNickname());
				tv_scholl.setText(student.getSchoolinfo().getName());
			}
			time.setText(info.timeStamp);
			tv_content.setText(info.getContent());
			tv_content2.setText(info.getContent());
			// Estimates the character count as half the byte length in the default charset. For
			// example, 100 characters of 3 bytes each in UTF-8 give 300 / 2 = 150, which is over
			// 75, so the post folds.
			int length = info.getContent().getBytes().length;
			length = length / 2;
			if (length > max) {// 超过三行内容了 就要执行展开收缩的逻辑
				tv_quanbu.setVisibility(View.VISIBLE);
				// The expanded flag lives on the data item, so a recycled view shows each post's
				// own state.
				if (info.expended) {
					tv_content.setVisibility(View.GONE);
					tv_content2.setVisibility(View.VISIBLE);
					tv_quanbu.setText("收起");
				} else {
					tv_content.setVisibility(View.VISIBLE);
					tv_content2.setVisibility(View.GONE);
					tv_quanbu.setText("全部");
				}
			} else {// 显示正常即可；
				tv_content2.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.GONE);
				tv_quanbu.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so it always flips the flag of the post
			// currently shown in this row.
			tv_quanbu.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (info.expended) {
						tv_content.setVisibility(View.VISIBLE);
						tv_content2.setVisibility(View.GONE);
						tv_quanbu.setText("全部");
					} else {
						tv_content.setVisibility(View.GONE);
						tv_content2.setVisibility(View.VISIBLE);
						tv_quanbu.setText("收起");
					}
					info.expended = !info.expended;
				}
			});
			// Type "1" means posts with images; the image height is set to half the screen width.
			// Other types leave iv_main untouched.
			if (mType.equals("1")) {// 如果是图片；
				ViewGroup.LayoutParams lp = iv_main.getLayoutParams();
				lp.height = ScreenUtils
						.getScreenWidth(ReportManageActivity.this) / 2;
				iv_main.setLayoutParams(lp);
				BitmapHelper.getBitmapUtils().display(iv_main,
						info.getImgUrl());
			}
		}

		@Override public void onClick(View v) {
			// Recorded before posting so that onSuccess knows which row to remove when the reply
			// arrives.
			mCurInfo = mInfo;
			switch (v.getId()) {
				case R.id.pingbi:
					// 调用屏蔽的接口。
					request.post("pingbi", "http://api.campus.example/campus//portal/api/circle/channelpostinfo/shieldreport", new OnlyIdBean(mInfo.getId()));
					break;
				case R.id.hulue:
					// 调用忽略的接口。
					request.post("hulue", "http://api.campus.example/campus//portal/api/circle/channelpostinfo/ignorereport", new OnlyIdBean(mInfo.getId()));
					break;
			}

		}
	}
}
