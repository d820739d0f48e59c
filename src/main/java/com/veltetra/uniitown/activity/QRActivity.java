/*
 * Shows a circle's QR code image loaded from the URL in the intent. It offers four share buttons,
 * each passing that same URL as both the image and the link. A long press opens a dialog that
 * saves the image. Saving runs on a pool thread: it fetches the bitmap, encodes it as JPEG, writes
 * it to external storage under a time-based name, requests a media scan, and reports back through
 * mHandler. mHandler shows toasts on the main thread and closes the dialog when the save succeeds.
 * The base-class network callbacks do nothing here, because this screen posts no requests.
 */
package com.veltetra.uniitown.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.ShareMethodUtils;
import com.veltetra.uniitown.utils.ThreadUtil;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.view.DialogCenter_center;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享圈子的二维码页面，长按可保存二维码
 */
public class QRActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mQr;
	private String qrcodeImgUrl;
	private DialogCenter_center mDialogSaveQr;
	private String name;
	private String description;


	private static final int SAVE_FINISH = 1;
	private static final int SAVE_FAILED = 2;

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so messages
	 * from the worker thread are handled on the main thread, where toasts and the dialog can be
	 * touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SAVE_FINISH:
					// obj holds the absolute path of the saved file, set by the worker just before
					// sending.
					String path = (String) msg.obj;
					ToastUtils.showToast("图片以保存到：" + path);
					mDialogSaveQr.dismiss();
					break;
				case SAVE_FAILED:
					ToastUtils.showToast("保存失败");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		assignViews();
		initTitle();
		// The dialog must exist before a long press can show it. The save handler reads
		// qrcodeImgUrl only when clicked, so the URL can be assigned afterwards.
		initSaveQrDialog();
		qrcodeImgUrl = getIntent().getStringExtra("qrcodeImgUrl");
		name = getIntent().getStringExtra("name");
		description = getIntent().getStringExtra("description");

		BitmapHelper.getBitmapUtils().display(mQr, qrcodeImgUrl);

		//图片的长按监听
		mQr.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mDialogSaveQr.show();
				// Returning false leaves the long press unconsumed, so the view may still run its
				// own long-press handling.
				return false;
			}
		});

	}

	private void initSaveQrDialog() {
		mDialogSaveQr = new DialogCenter_center(this);
		mDialogSaveQr.setOnTouchOutsideCancle(true);
		View view = View.inflate(this, R.layout.dialog_save_qr, null);
		view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadUtil.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// The image is fetched here on the pool thread rather than in the
							// click handler. A null bitmap sends SAVE_FAILED, which shows a toast
							// but leaves the dialog open.
							Bitmap bitmap = GetImgUtil.getBitmap(qrcodeImgUrl);
							if (bitmap == null) {
								mHandler.sendEmptyMessage(SAVE_FAILED);
							} else {
								ByteArrayOutputStream os = new ByteArrayOutputStream();
								// Quality 100 is the highest JPEG setting, and the whole encoded
								// image is held in memory before it is written out.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
								// The millisecond timestamp gives each save a new file name in the
								// storage root, so earlier saves are never overwritten.
								String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unitown_" + System.currentTimeMillis() + ".jpg";
								FileOutputStream fos = new FileOutputStream(path);
								fos.write(os.toByteArray());
								fos.flush();
								fos.close();
								// The scan registers the new file with the media store so that
								// gallery apps can list it.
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
		view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogSaveQr.dismiss();
			}
		});
		mDialogSaveQr.setContentView(view);
	}

	private void initTitle() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		TextView title_left = ((TextView) findViewById(R.id.tv_title_left));
		title_left.setVisibility(View.VISIBLE);
		title_left.setText("分享圈子");
	}

	private void assignViews() {
		mQr = (ImageView) findViewById(R.id.iv_qr);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechat_space).setOnClickListener(this);
		findViewById(R.id.qq_friend).setOnClickListener(this);
		findViewById(R.id.qq_space).setOnClickListener(this);

	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.wechat:
				ShareMethodUtils.showWeiXin_url(qrcodeImgUrl, name, description, qrcodeImgUrl);
				break;

			case R.id.wechat_space:
				// The moments variant takes no description, unlike the other three share calls.
				ShareMethodUtils.showWeiXinZone_url(qrcodeImgUrl, name, qrcodeImgUrl);
				break;

			case R.id.qq_friend:
				ShareMethodUtils.showQQ_url(qrcodeImgUrl, name, description, qrcodeImgUrl);
				break;

			case R.id.qq_space:
				ShareMethodUtils.showQQZone_Url(qrcodeImgUrl, name, description, qrcodeImgUrl);
				break;

			case R.id.iv_left:
				finish();
				break;
		}
	}
}
