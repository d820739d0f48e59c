/*
 * Shows one circle channel, chosen by the "id" intent extra: a list header with the channel's
 * details, a grid of online members' avatars, a QR code and share buttons, and a list of related
 * channels below it. onCreate posts the "check_concern" and "get_onlines" requests, and onSuccess
 * handles each reply by its tag. A successful "check_concern" reply fills circleChannelInfor and
 * then posts "friendship", which fills the channel list. Most click handlers and the QR save task
 * read circleChannelInfor, so they rely on that first reply having arrived. The follow button
 * switches between two requests according to isConcerned, and a result code of 1 from the
 * management screen reloads everything.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.CheckConcernBean;
import com.veltetra.uniitown.bean.CircleChannelInforsEntity;
import com.veltetra.uniitown.bean.FriendShipCircleBean;
import com.veltetra.uniitown.bean.OnlineCountsBackBean;
import com.veltetra.uniitown.bean.OnlineCountsBackBean.DataEntity;
import com.veltetra.uniitown.bean.OnlineCountsBean;
import com.veltetra.uniitown.bean.OnlyIdBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.VoteBackBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ShareMethodUtils;
import com.veltetra.uniitown.utils.ThreadUtil;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.view.DialogCenter_center;
import com.veltetra.uniitown.view.MyGridVeiw;
import com.veltetra.uniitown.widget.LoadMoreListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CirclePropertyActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Message codes that the background QR save task sends to mHandler, so that toasts and dialog
	 * changes happen on the UI thread.
	 */
	private static final int SAVE_FAILED = 2;
	private static final int SAVE_FINISH = 1;
	private LoadMoreListView mListView;
	private ArrayList<CircleChannelInforsEntity> mListData;
	private MyGridVeiw mGridView;
	private ImageView qr_code, mBg;
	private TextView mTvTitle, mTvConcern, mTvDescription, mTvCreater,
			mTitleLeft, mTvTitle2, tv_online_count;
	private DialogCenter_center mDialogQr, mDialogSaveQr;
	private ImageView mDialogQrImg;
	/**
	 * mChanelId comes from the launching intent. mMemId is the creator's member id from the
	 * details reply; it is compared with the current user to decide whether the manage button
	 * appears.
	 */
	private String mChanelId, mMemId;
	/**
	 * Starts false and becomes true when the details reply has flag 1 or a follow request
	 * succeeds. It chooses which request the follow button sends.
	 */
	private boolean isConcerned;
	private MyListAdapter mAdapter;
	private MyGridAdapter mGridAdapter;
	/**
	 * Null until the first successful "check_concern" reply, and replaced by each later one.
	 */
	private CheckConcernBean.Data.CircleChannelInfor circleChannelInfor;
	/**
	 * Created while the activity is being built, so it is bound to the main thread's looper and
	 * can safely touch views for the worker thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_FAILED:
				ToastUtils.showToast("保存失败");
				break;

			case SAVE_FINISH:
				String path = (String) msg.obj;
				ToastUtils.showToast("图片以保存到：" + path);
				mDialogSaveQr.dismiss();
				break;
			}
		}
	};

	/**
	 * Views and dialogs are set up before the requests go out because their replies write into
	 * those views. The details request fills channelId and leaves chalId null; the follow requests
	 * in onClick do the opposite.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listlayout_title);
		mChanelId = getIntent().getStringExtra("id");
		assignViews();
		initTitle();
		initDialog();
		request.post("check_concern", "http://api.circles.example/app//portal/api/circle/channelinfo/findchanldetails",
				new ConcernRequesBean(
						MyApplication.getInstance().getMemId(), mChanelId, null));
		// The two numbers are passed to OnlineCountsBean as they stand; the reply fills
		// mOnlineUserInfos for the avatar grid.
		request.post("get_onlines", "http://api.circles.example/app//portal/api/circle/channelinfo/online",new OnlineCountsBean(mChanelId, 1, 12));
	}

	/**
	 * Builds two dialogs. In mDialogQr, a tap on the image closes it and a long press opens
	 * mDialogSaveQr. mDialogSaveQr's save action downloads the QR image and writes it to external
	 * storage.
	 */
	private void initDialog() {
		mDialogQr = new DialogCenter_center(CirclePropertyActivity.this);
		mDialogQr.setOnTouchOutsideCancle(true);
		View qrView = View.inflate(CirclePropertyActivity.this,
				R.layout.qr_layout, null);
		View qrBase = qrView.findViewById(R.id.rl_qr_base);
		// Sets the QR area's height to the screen width, so with MATCH_PARENT width the area is a
		// square as wide as the screen.
		qrBase.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(CirclePropertyActivity.this)));
		mDialogQrImg = (ImageView) qrView.findViewById(R.id.qr_code);
		mDialogQr.setContentView(qrView);
		mDialogQrImg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				mDialogSaveQr.show();
				return true;
			}
		});
		mDialogQrImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogQr.dismiss();
			}
		});
		mDialogSaveQr = new DialogCenter_center(CirclePropertyActivity.this);
		mDialogSaveQr.setOnTouchOutsideCancle(true);
		View view = View
				.inflate(CirclePropertyActivity.this, R.layout.dialog_save_qr,
						null);
		view.findViewById(R.id.tv_save).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The download and file write block, so they run on the pool thread and
						// report back only through mHandler messages.
						ThreadUtil.getThreadPool().execute(new Runnable() {

							@Override
							public void run() {
								try {
									Bitmap bitmap = GetImgUtil
											.getBitmap(circleChannelInfor.qrcodeImgUrl);
									// A null download sends SAVE_FAILED. An IOException is only
									// printed and sends no message, so the save dialog stays open.
									if (bitmap == null) {
										mHandler.sendEmptyMessage(SAVE_FAILED);
									} else {
										ByteArrayOutputStream os = new ByteArrayOutputStream();
										// Compresses to JPEG at quality 100 in memory, then writes
										// all the bytes to the file at once.
										bitmap.compress(CompressFormat.JPEG, 100,
												os);
										// The file is named after the channel id: for id "42" it
										// becomes unitown_42.jpg in the external storage root.
										// Saving the same channel again writes to the same path.
										String path = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/unitown_"
												+ circleChannelInfor.id + ".jpg";
										FileOutputStream fos = new FileOutputStream(
												path);
										fos.write(os.toByteArray());
										fos.flush();
										fos.close();
										GetImgUtil.sdScan(new File(path));
										Message msg = Message.obtain();
										msg.obj = path;
										msg.what = SAVE_FINISH;
										mHandler.sendMessage(msg);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
		view.findViewById(R.id.tv_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialogSaveQr.dismiss();

					}
				});
		mDialogSaveQr.setContentView(view);

	}

	private void initTitle() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		mTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTitleLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * The header must be added before any adapter is set, because older ListView versions reject
	 * addHeaderView after setAdapter. Since the header takes list position 0, onItemClick
	 * subtracts one to find a data row.
	 */
	private void assignViews() {
		mListView = (LoadMoreListView) findViewById(R.id.lv_list);
		mListView.setLoading(false);
		View header = View.inflate(CirclePropertyActivity.this,
				R.layout.header_circle_property, null);
		mListView.addHeaderView(header);
		mListView.setOnItemClickListener(this);
		mBg = (ImageView) findViewById(R.id.iv_bg);
		mGridView = (MyGridVeiw) header.findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new GridItemClick());
		mGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The avatar grid sits inside the list header, so this asks the list not to
				// intercept the grid's touch events. Returning false still lets the grid handle
				// the event itself.
				mGridView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mTvTitle = (TextView) header.findViewById(R.id.tv_circle_name);
		mTvTitle2 = (TextView) header.findViewById(R.id.tv_chanel_name);
		mTvCreater = (TextView) header.findViewById(R.id.tv_creater);
		mTvDescription = (TextView) header.findViewById(R.id.tv_description);
		tv_online_count = (TextView) header.findViewById(R.id.tv_online_count);
		mTvConcern = (TextView) header.findViewById(R.id.tv_concern);
		qr_code = (ImageView) header.findViewById(R.id.qr_code);
		header.findViewById(R.id.tv_showall).setOnClickListener(this);
		header.findViewById(R.id.wechat).setOnClickListener(this);
		header.findViewById(R.id.wechat_space).setOnClickListener(this);
		header.findViewById(R.id.qq_friend).setOnClickListener(this);
		header.findViewById(R.id.qq_space).setOnClickListener(this);
		qr_code.setOnClickListener(this);
		mTvConcern.setOnClickListener(this);

	}

	@Override
	public void onSuccess(Result result) {
		switch (result.tag) {
		case "check_concern":
			CheckConcernBean checkConcernBean = Json_U.fromJson(result.result,
					CheckConcernBean.class);
			if (checkConcernBean.status == 1) {
				circleChannelInfor = checkConcernBean.data.circleChannelInfor;
				mMemId = circleChannelInfor.memId;
				BitmapHelper.getBitmapUtils().display(mBg, circleChannelInfor.img);
				BitmapHelper.getBitmapUtils().display(qr_code,
						circleChannelInfor.qrcodeImgUrl);
				// The related-channel request is chained here, so the list loads only after the
				// details reply succeeds.
				request.post("friendship", "http://api.circles.example/app//portal/api/circle/channelinfo/findfriendchanl",
						new OnlyIdBean(mChanelId));
				tv_online_count.setText(circleChannelInfor.userNum);
				TextView right = (TextView) findViewById(R.id.tv_right);
				// The "管理" (manage) button is shown only when the current user created the
				// channel; its click arrives through rl_right.
				if (mMemId.equals(MyApplication.getInstance().getMemId())) {
					right.setVisibility(View.VISIBLE);
					right.setBackgroundResource(R.color.maincolor);
					right.setTextSize(14);
					right.setText("管理");
					right.setTextColor(getResources().getColor(R.color.white));
					findViewById(R.id.rl_right).setOnClickListener(this);
				} else {
					right.setVisibility(View.GONE);
				}
				mTitleLeft.setText(circleChannelInfor.name);
				mTvTitle.setText(circleChannelInfor.name);
				mTvTitle2.setText(circleChannelInfor.name);
				mTvDescription.setText(circleChannelInfor.description);
				mTvCreater.setText(circleChannelInfor.nickname);
				// A flag of 1 means the user already follows the channel. Any other value changes
				// only the label and leaves isConcerned as it was.
				if (checkConcernBean.data.circleChannelInfor.flag == 1) {
					mTvConcern.setText("取消关注");
					isConcerned = true;
				} else {
					mTvConcern.setText("关注圈子");
				}
			}
			break;

		case "friendship":
			FriendShipCircleBean friendShipCircleBean = Json_U.fromJson(
					result.result, FriendShipCircleBean.class);
			if (friendShipCircleBean.status == 1) {
				// Replaces the field with the reply's list. The adapter reads the field on each
				// call, so notifyDataSetChanged is enough once the adapter exists.
				mListData = friendShipCircleBean.data;
				if (mListData != null && mListData.size() == 0) {
				}
				if (mAdapter == null) {
					mAdapter = new MyListAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case "get_onlines":
			OnlineCountsBackBean onlineCountsBackBean = Json_U.fromJson(
					result.result, OnlineCountsBackBean.class);
			if (onlineCountsBackBean.status == 1) {
				mOnlineUserInfos = onlineCountsBackBean.data;
				if (mGridAdapter == null) {
					mGridAdapter = new MyGridAdapter();
					mGridView.setAdapter(mGridAdapter);
				} else {
					mGridAdapter.notifyDataSetChanged();
				}
			}
			break;
		// onClick sends this tag with the add-attention request, so a success here switches the
		// button to the followed state.
		case "cancel_concern":
			VoteBackBean voteBackBean = Json_U.fromJson(result.result,
					VoteBackBean.class);
			if (voteBackBean.status == 1) {
				mTvConcern.setText("取消关注");
				isConcerned = true;
				ToastUtils.showToast("关注成功");
			}
			break;
		// onClick sends this tag with the cancel-attention request, so a success here switches
		// back to not followed.
		case "concern":
			VoteBackBean voteBackBean1 = Json_U.fromJson(result.result,
					VoteBackBean.class);
			if (voteBackBean1.status == 1) {
				mTvConcern.setText("关注圈子");
				isConcerned = false;
				ToastUtils.showToast("取消关注成功");
			}
			break;
		}

	}

	@Override
	public void onFailed() {
		ToastUtils.showToast("网络错误");

	}

	@Override
	public void onError() {
		ToastUtils.showToast("网络异常");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_showall:
			Intent intent2 = new Intent(CirclePropertyActivity.this, AllOnlineUserActivity.class);
			intent2.putExtra("name", circleChannelInfor.name);
			intent2.putExtra("id", mChanelId);
			intent2.putExtra("userNum", circleChannelInfor.userNum);
			startActivity(intent2);
			break;
		case R.id.qr_code:
			Intent intent = new Intent(CirclePropertyActivity.this,
					QRActivity.class);
			intent.putExtra("qrcodeImgUrl", circleChannelInfor.qrcodeImgUrl);
			intent.putExtra("name", circleChannelInfor.name);
			intent.putExtra("description", circleChannelInfor.description);
			startActivity(intent);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_concern:
			// Both requests put the channel id in the third argument, chalId, and leave channelId
			// null.
			if (isConcerned) {
				request.post("concern",
						"http://api.circles.example/app//portal/api/circle/channelinfo/cancelchanlattention",
						new ConcernRequesBean(
								MyApplication.getInstance().getMemId(), null, mChanelId));
			} else {
				request.post("cancel_concern", "http://api.circles.example/app//portal/api/circle/channelinfo/addchanlattention", new ConcernRequesBean(
						MyApplication.getInstance().getMemId(), null, mChanelId));
			}
			break;
		case R.id.wechat:
			ShareMethodUtils.showWeiXin_url(circleChannelInfor.qrcodeImgUrl, circleChannelInfor.name, circleChannelInfor.description, circleChannelInfor.qrcodeImgUrl);
			break;
		case R.id.wechat_space:
			ShareMethodUtils.showWeiXinZone_url(circleChannelInfor.qrcodeImgUrl, circleChannelInfor.name, circleChannelInfor.qrcodeImgUrl);
			break;
		case R.id.qq_friend:
			ShareMethodUtils.showQQ_url(circleChannelInfor.qrcodeImgUrl, circleChannelInfor.name, circleChannelInfor.description, circleChannelInfor.qrcodeImgUrl);
			break;
		case R.id.qq_space:
			ShareMethodUtils.showQQZone_Url(circleChannelInfor.qrcodeImgUrl, circleChannelInfor.name, circleChannelInfor.description, circleChannelInfor.qrcodeImgUrl);
			break;
		case R.id.rl_right:
			Intent intent1 = new Intent(CirclePropertyActivity.this,
					CircleManageActivity.class);
			intent1.putExtra("id", mChanelId);
			// Request code 0; onActivityResult checks only the result code.
			startActivityForResult(intent1, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 clears and refreshes the related list, then reloads the details. That
		// reply in turn re-requests the "friendship" list.
		if (resultCode == 1) {
			// The friend circles may not have come yet
			if (mListData != null) {
				mListData.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			request.post("check_concern", "http://api.circles.example/app//portal/api/circle/channelinfo/findchanldetails",
					new ConcernRequesBean(
							MyApplication.getInstance().getMemId(), mChanelId, null));
		}
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until the first "friendship" reply sets mListData.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CircleHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_circlepage, null);
				holder = new CircleHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CircleHolder) convertView.getTag();
			}
			// Rows are recycled through the holder stored in the view tag, so setData must set
			// every field that can change.
			holder.setData(mListData.get(position));
			return convertView;
		}

	}

	public class ConcernRequesBean {
		String memId, channelId, chalId;

		public ConcernRequesBean(String memId, String chanel, String chal) {
			this.memId = memId;
			this.channelId = chanel;
			this.chalId = chal;
		}

	}

	public class CircleHolder {
		ImageView iv_main;
		ImageView img_bottom;
		TextView tv_title;
		TextView tv_person;
		TextView tv_posts;
		View line;
		View alpha_layout;

		/**
		 * Stores itself as the view's tag, just as getView does.
		 */
		public CircleHolder(View convertView) {
			iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
			img_bottom = (ImageView) convertView.findViewById(R.id.img_bottom);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_posts = (TextView) convertView.findViewById(R.id.tv_posts);
			line = convertView.findViewById(R.id.line);
			alpha_layout = convertView.findViewById(R.id.alpha_layout);
			iv_main.setScaleType(ScaleType.CENTER_CROP);
			convertView.setTag(this);
		}

		/**
		 * Color.parseColor expects strings such as "#FF5722" and throws IllegalArgumentException
		 * on a format it does not know. The colour is applied only when both the attribute and its
		 * side colour are present.
		 */
		public void setData(CircleChannelInforsEntity entity) {
			BitmapHelper.getBitmapUtils().display(iv_main, entity.getImg());
			BitmapHelper.getBitmapUtils().display(img_bottom,
					entity.getChannelCategory().getIconUrl());
			tv_posts.setText(String.valueOf(entity.getPosts()));
			if (entity.getCircleChannelAttribute() != null
					&& entity.getCircleChannelAttribute().getSideColor() != null) {
				tv_posts.setTextColor(Color.parseColor(entity
						.getCircleChannelAttribute().getSideColor()));
				line.setBackgroundColor(Color.parseColor(entity
						.getCircleChannelAttribute().getSideColor()));
			}

			tv_title.setText(String.valueOf(entity.getName()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position != 0) {
			// Tapping the first channel row gives position 1, which maps to mListData index 0. The
			// channel type is passed on as a string.
			final String circleId = mListData.get(position - 1).getId();
			int type = mListData.get(position - 1).getType();
			Intent intent = new Intent(this, CircleCategoryContentActivity.class);
			intent.putExtra("id", circleId);
			intent.putExtra("type", type + "");
			startActivity(intent);
		}
	}
		
	/**
	 * Set as the grid's adapter only after a successful "get_onlines" reply, by which point
	 * mOnlineUserInfos has been assigned.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOnlineUserInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mOnlineUserInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataEntity dataEntity = mOnlineUserInfos.get(position);
			// Creates a new 40dp square ImageView for every cell and does not reuse convertView.
			ImageView iv = new ImageView(getApplicationContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Dip2PxUtils.dip2px(getApplicationContext(),40),Dip2PxUtils.dip2px(getApplicationContext(),40));
			iv.setLayoutParams(params);
			iv.setScaleType(ScaleType.CENTER_CROP);
			BitmapHelper.getBitmapUtils().display(iv, dataEntity.picUrl);
			return iv;
		}

	}

	/**
	 * Filled from the "get_onlines" reply and read by MyGridAdapter and GridItemClick.
	 */
	private List<DataEntity> mOnlineUserInfos;

	/**
	 * The grid has no header, so position indexes mOnlineUserInfos directly. The tapped member's
	 * id goes to the user info screen with isUserInfo set to true.
	 */
	private class GridItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startActivity(new Intent(CirclePropertyActivity.this,
					UserInfoActivity.class).putExtra("memId",
					mOnlineUserInfos.get(position).id).putExtra("isUserInfo",
					true));
		}
	}
}
