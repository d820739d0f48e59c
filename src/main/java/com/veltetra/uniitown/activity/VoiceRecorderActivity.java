/*
 * Records one microphone clip to a fixed file on external storage, plays it back, and lets the
 * user pick a cover image, then returns the clip path and cover source to the caller with result
 * code 100. The recorder is set up and prepared in onCreate; the flags isStarting (recorder
 * running) and isLock (a recording was started on this screen) allow it to start only once. A
 * Handler loop ticks every 200 ms while recording or playing, showing the time since startTime and
 * redrawing five 12-segment level columns. The cover arrives either as a URL (netUrl) or as a
 * bitmap decoded from the crop file (coverBitmap), and complete() needs a cover and a recorded
 * file before it returns.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.MultiUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频录制界面
 */
public class VoiceRecorderActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	private LinearLayout ll_show1;
	private LinearLayout ll_show2;
	private LinearLayout ll_show3;
	private LinearLayout ll_show4;
	private LinearLayout ll_show5;
	private ImageView iv_recorder;
	private MediaRecorder mediaRecorder;
	/**
	 * Fixed path under the external storage root, so every visit writes the same file; the back
	 * icon deletes it and complete() hands it to the caller.
	 */
	private String recorderPath;
	private TextView tv_time;
	/**
	 * Stays null until recording starts; startMusic treats null as "nothing to play".
	 */
	private String musicPath;
	private boolean isStarting = false;
	/**
	 * Set when recording starts and never cleared, so startRecorder refuses a second start and
	 * complete() can tell a clip made on this screen from a leftover file at the same path.
	 */
	private boolean isLock;// 加锁
	private MediaPlayer mediaPlayer;
	/**
	 * True until the first play tap; only that tap sets the data source and prepares the player,
	 * and later taps just pause or resume.
	 */
	private boolean isFirst = true;
	/**
	 * Base for the elapsed time label; reset when recording starts, on the first play and on a
	 * replay after completion.
	 */
	private long startTime;
	/**
	 * Set by onCompletion so the next play tap restarts the clock from zero.
	 */
	private boolean isComplete;
	private ImageView iv_start;
	private String netUrl;
	/**
	 * 上次音量分贝值
	 */
	private int mPreviousVUMax1;// 分贝值 1
	/**
	 * Peak markers for columns 2 to 5, like the first: each jumps to the current level plus its
	 * own offset when the level reaches it, and otherwise falls one step per tick.
	 */
	private int mPreviousVUMax2;// 分贝值 2
	private int mPreviousVUMax3;// 分贝值 3
	private int mPreviousVUMax4;// 分贝值 4
	private int mPreviousVUMax5;// 分贝值 5
	private ImageView iv_cover;
	private Bitmap coverBitmap;
	private ImageView iv_bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_recorder);
		initTitle();
		initView();
		// finish() inside initMediaRecorder does not return from onCreate, so the player is still
		// created and onDestroy can release both.
		initMediaRecorder();
		initMediaPlayer();
	}

	/**
	 * 初始化音频播放器
	 */
	private void initMediaPlayer() {
		// The null check keeps a second call from replacing a player that is already set up.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
		}
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
		tv_title.setText("音频录制");
		tv_title.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the back icon deletes the clip so an abandoned recording is not kept
				// at the shared path.
				File file = new File(recorderPath);
				if (file.exists()) {
					file.delete();
				}
				finish();
			}
		});
	}

	/**
	 * 初始化音频录制器
	 */
	private void initMediaRecorder() {
		recorderPath = Environment.getExternalStorageDirectory()
				+ "/voicerecorder.mp4";
		mediaRecorder = new MediaRecorder();
		// MediaRecorder requires this order: source, then output format, then encoder and output
		// file, then prepare().
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(recorderPath);
		try {
			// Prepared once here; after stop() a MediaRecorder must be configured again before
			// another start, and nothing here does that, which is why isLock blocks a second
			// recording.
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// An unprepared recorder cannot start, so the screen closes.
			ToastUtils.showToast("无法录音");
			finish();
		}
	}

	private void initView() {
		ll_show1 = (LinearLayout) findViewById(R.id.ll_show1);
		ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
		ll_show3 = (LinearLayout) findViewById(R.id.ll_show3);
		ll_show4 = (LinearLayout) findViewById(R.id.ll_show4);
		ll_show5 = (LinearLayout) findViewById(R.id.ll_show5);
		iv_recorder = (ImageView) findViewById(R.id.iv_recorder);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		iv_start = (ImageView) findViewById(R.id.iv_start);
		iv_start.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		findViewById(R.id.tv_complete).setOnClickListener(this);
		findViewById(R.id.iv_choose).setOnClickListener(this);
		iv_recorder.setOnClickListener(this);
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

	/**
	 * 开始或者停止录音
	 */
	public void startRecorder() {
		// Three cases: never recorded starts recording, recording stops it, and
		// recorded-and-stopped only shows a toast.
		if (!isStarting && !isLock) {
			// 可以开启录音
			musicPath = recorderPath;
			startTime = System.currentTimeMillis();
			iv_recorder.setSelected(true);
			isStarting = true;
			isLock = true;
			mediaRecorder.start();
			// Starts the 200 ms tick loop, which keeps rescheduling itself until its messages are
			// removed.
			handler.sendEmptyMessage(0);
		} else if (isStarting) {
			// 停止录音
			iv_recorder.setSelected(false);
			isStarting = false;
			mediaRecorder.stop();
			handler.removeCallbacksAndMessages(null);
		} else {
			// 录音完成
			ToastUtils.showToast("录制已完成");
		}
	}

	/**
	 * 选择图片
	 */
	public void choose() {
		MultiUtil.getImage(this, true, 2, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first switch handles only IMG_GET. With data it takes a cover URL; without data it
		// reads the cropped file. Either way it clears the other cover source, so exactly one of
		// coverBitmap and netUrl is set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PicturePreviewActivity.IMG_GET:
				if (data != null) {
					String url = data.getStringExtra("url");
					BitmapHelper.getBitmapUtils().display(iv_cover, url);
					BitmapHelper.getBitmapUtils().display(iv_bg, url);
					netUrl = url;
					coverBitmap = null;
				} else {
					coverBitmap = GetImgUtil.parseUri(Uri
							.fromFile(GetImgUtil.CROP_IMG_DIR));
					iv_cover.setImageBitmap(coverBitmap);
					iv_bg.setImageBitmap(coverBitmap);
					netUrl = null;
				}
				break;
			}

			// Request chain for a local cover: 10 crops the URI returned in data, 11 crops the
			// file at CATCH_IMAGE_DIR, 3 sends the cropped file to ImgEditActivity as request 13,
			// and 13 loads the edited crop file as the cover.
			switch (requestCode) {
			case 3:
				Intent intent = new Intent(VoiceRecorderActivity.this,
						ImgEditActivity.class);
				intent.putExtra("img_path",
						GetImgUtil.CROP_IMG_DIR.getAbsolutePath());
				startActivityForResult(intent, 13);
				break;
			case 10:
				// Request 10 reads data.getData(), so it depends on the result carrying an intent.
				GetImgUtil.cropPhoto(this, data.getData(), 2, 1);
				break;
			case 11:
				GetImgUtil.cropPhoto(this,
						Uri.fromFile(GetImgUtil.CATCH_IMAGE_DIR), 2, 1);
				break;
			case 13:
				coverBitmap = GetImgUtil.parseUri(Uri
						.fromFile(GetImgUtil.CROP_IMG_DIR));
				iv_cover.setImageBitmap(coverBitmap);
				iv_bg.setImageBitmap(coverBitmap);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			complete();
			break;
		case R.id.iv_start:
			startMusic();
			break;
		case R.id.iv_choose:
			choose();
			break;
		case R.id.iv_recorder:
			startRecorder();
			break;
		}
	}

	/**
	 * 开始或暂停播放录音
	 */
	private void startMusic() {
		if (musicPath == null) {
			ToastUtils.showToast("没有可播放的录音文件");
		} else {
			// Pressing play while recording stops the recorder first so the file is finished
			// before the player opens it; isLock stays set so recording cannot restart.
			if (isStarting) {
				isLock = true;
				isStarting = false;
				iv_recorder.setSelected(false);
				mediaRecorder.stop();
			}
			// First play: mark not completed, restart the clock and the tick loop, then load,
			// prepare and start the clip.
			if (isFirst) {
				isComplete = false;
				startTime = System.currentTimeMillis();
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(0);
				isFirst = false;
				try {
					mediaPlayer.setDataSource(musicPath);
					mediaPlayer.prepare();
					mediaPlayer.start();
					iv_start.setSelected(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// After completion, start() plays the clip again from the beginning, so the clock
				// is restarted to match.
				if (isComplete) {
					startTime = System.currentTimeMillis();
				}
				// Later taps toggle: playing pauses and stops the tick loop; paused resumes and
				// restarts the loop.
				if (mediaPlayer.isPlaying()) {
					handler.removeCallbacksAndMessages(null);
					mediaPlayer.pause();
					isComplete = false;
					iv_start.setSelected(false);
				} else {
					handler.sendEmptyMessage(0);
					mediaPlayer.start();
					iv_start.setSelected(true);
				}
			}
		}
	}

	private void complete() {
		// The cover is checked first, so without one the user is never told about a missing
		// recording.
		if (coverBitmap == null && netUrl == null) {
			ToastUtils.showToast("您还没有选择录音封面");
		} else {
			File file = new File(recorderPath);
			// exists() alone could match a file left at the fixed path by an earlier visit; isLock
			// proves a recording was made here.
			if (file.exists() && isLock) {
				// Stopping a running recorder finishes the file before its path is returned.
				if (isStarting) {
					mediaRecorder.stop();
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Intent intent = new Intent();
				intent.putExtra("recorderPath", recorderPath);
				// A URL cover is sent as fromNet true with netUrl; for a local bitmap only the
				// false flag is sent.
				if (coverBitmap == null) {
					intent.putExtra("fromNet", true);
					intent.putExtra("netUrl", netUrl);
				} else {
					intent.putExtra("fromNet", false);
				}
				// The caller receives result code 100 rather than RESULT_OK.
				setResult(100, intent);
				finish();
			} else {
				ToastUtils.showToast("您还没有录音");
			}
		}
	}

	private void updateVuMeter() {
		// One array per column, 12 segments each; true means the segment is drawn lit.
		boolean[] showVUArray1 = new boolean[12];
		boolean[] showVUArray2 = new boolean[12];
		boolean[] showVUArray3 = new boolean[12];
		boolean[] showVUArray4 = new boolean[12];
		boolean[] showVUArray5 = new boolean[12];

		if (isStarting) {
			// getMaxAmplitude() returns the peak since the last call, 0 to 32767, scaled to
			// segments: 16384 * 12 / 32768 = 6, and 32767 * 12 / 32768 = 11.
			int vuSize = mediaRecorder.getMaxAmplitude() * 12 / 32768;
			if (vuSize >= 12)
				vuSize = 11 - 0;
			// Peak hold for column 1: a level of 8 sets the marker to 8; if the level then drops
			// to 3 it falls to 7, 6, 5 on the next ticks.
			if (vuSize >= mPreviousVUMax1) {
				mPreviousVUMax1 = vuSize - 0;
			} else {
				if (mPreviousVUMax1 > 0)
					mPreviousVUMax1--;
			}
			if (vuSize >= mPreviousVUMax2) {
				mPreviousVUMax2 = vuSize - 1;
			} else {
				if (mPreviousVUMax1 > 0)
					mPreviousVUMax2--;
			}
			if (vuSize >= mPreviousVUMax3) {
				mPreviousVUMax3 = vuSize + 1;
			} else {
				if (mPreviousVUMax3 > 0)
					mPreviousVUMax3--;
			}
			if (vuSize >= mPreviousVUMax4) {
				mPreviousVUMax4 = vuSize - 2;
			} else {
				if (mPreviousVUMax4 > 0)
					mPreviousVUMax4--;
			}
			if (vuSize >= mPreviousVUMax5) {
				mPreviousVUMax5 = vuSize - 3;
			} else {
				if (mPreviousVUMax5 > 0)
					mPreviousVUMax5--;
			}
			// Segments up to the level are lit in all columns; above it, a segment is lit in the
			// first column (in order 1 to 5) whose marker equals its index, so at most one column
			// gets it.
			for (int i = 0; i < 12; i++) {
				if (i <= vuSize) {
					showVUArray1[i] = true;
					showVUArray2[i] = true;
					showVUArray3[i] = true;
					showVUArray4[i] = true;
					showVUArray5[i] = true;
				} else {
					if (i == mPreviousVUMax1) {
						showVUArray1[i] = true;
					} else if (i == mPreviousVUMax2) {
						showVUArray2[i] = true;
					} else if (i == mPreviousVUMax3) {
						showVUArray3[i] = true;
					} else if (i == mPreviousVUMax4) {
						showVUArray4[i] = true;
					} else if (i == mPreviousVUMax5) {
						showVUArray5[i] = true;
					} else {
						showVUArray1[i] = false;
						showVUArray2[i] = false;
						showVUArray3[i] = false;
						showVUArray4[i] = false;
						showVUArray5[i] = false;
					}
				}
			}
		} else {
			// When not recording, including during playback, the markers reset to 0 and all
			// columns are drawn dark.
			mPreviousVUMax1 = 0;
			mPreviousVUMax2 = 0;
			mPreviousVUMax3 = 0;
			mPreviousVUMax4 = 0;
			mPreviousVUMax5 = 0;
			for (int i = 0; i < 12; i++) {
				showVUArray1[i] = false;
				showVUArray2[i] = false;
				showVUArray3[i] = false;
				showVUArray4[i] = false;
				showVUArray5[i] = false;
			}
		}
		// Views are rebuilt every tick; each is inserted at index 0, so array index 0 ends up last
		// in the layout and index 11 first.
		ll_show1.removeAllViews();
		for (boolean select : showVUArray1) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.shape_rectangle_voice_normal);
			if (select) {
				view.setBackgroundResource(R.drawable.shape_rectangle_voice_select);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 5));
			params.bottomMargin = Dip2PxUtils.dip2px(this, 3);
			view.setLayoutParams(params);
			ll_show1.addView(view, 0);
		}

		ll_show2.removeAllViews();
		for (boolean select : showVUArray2) {
			// The top entry (index 11) is cleared on the first pass, before the loop reaches it,
			// so column 2 lights at most 11 segments.
			if (showVUArray2[showVUArray2.length - 1]) {
				showVUArray2[showVUArray2.length - 1] = false;
			}
			View view = new View(this);
			view.setBackgroundResource(R.drawable.shape_rectangle_voice_normal);
			if (select) {
				view.setBackgroundResource(R.drawable.shape_rectangle_voice_select);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 5));
			params.bottomMargin = Dip2PxUtils.dip2px(this, 3);
			view.setLayoutParams(params);
			ll_show2.addView(view, 0);
		}
		ll_show3.removeAllViews();
		for (boolean select : showVUArray3) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.shape_rectangle_voice_normal);
			if (select) {
				view.setBackgroundResource(R.drawable.shape_rectangle_voice_select);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 5));
			params.bottomMargin = Dip2PxUtils.dip2px(this, 3);
			view.setLayoutParams(params);
			ll_show3.addView(view, 0);
		}
		ll_show4.removeAllViews();
		for (boolean select : showVUArray4) {
			// As in column 2, index 11 is cleared before it is read, so column 4 lights at most 11
			// segments.
			if (showVUArray4[showVUArray4.length - 1]) {
				showVUArray4[showVUArray4.length - 1] = false;
			}

			View view = new View(this);
			view.setBackgroundResource(R.drawable.shape_rectangle_voice_normal);
			if (select) {
				view.setBackgroundResource(R.drawable.shape_rectangle_voice_select);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 5));
			params.bottomMargin = Dip2PxUtils.dip2px(this, 3);
			view.setLayoutParams(params);
			ll_show4.addView(view, 0);
		}
		ll_show5.removeAllViews();
		for (boolean select : showVUArray5) {
			if (showVUArray5[showVUArray5.length - 1]) {
				showVUArray5[showVUArray5.length - 1] = false;
			}

			// Column 5 also clears indices 9 and 10, so at most 9 of its segments light.
			if (showVUArray5[showVUArray5.length - 2]) {
				showVUArray5[showVUArray5.length - 2] = false;
			}

			if (showVUArray5[showVUArray5.length - 3]) {
				showVUArray5[showVUArray5.length - 3] = false;
			}

			View view = new View(this);
			view.setBackgroundResource(R.drawable.shape_rectangle_voice_normal);
			if (select) {
				view.setBackgroundResource(R.drawable.shape_rectangle_voice_select);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 5));
			params.bottomMargin = Dip2PxUtils.dip2px(this, 3);
			view.setLayoutParams(params);
			ll_show5.addView(view, 0);
		}
	}

	/**
	 * Each tick shows the time since startTime as mm:ss, redraws the meter, then schedules itself
	 * 200 ms later; only removeCallbacksAndMessages(null) ends the loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long currentTimeMillis = System.currentTimeMillis();
			long time = currentTimeMillis - startTime;
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("mm:ss");
			tv_time.setText(format.format(date));
			updateVuMeter();
			handler.sendEmptyMessageDelayed(0, 200);
		}
	};

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so the loop does not touch views after destroy, and the
		// microphone and the player are given back.
		handler.removeCallbacksAndMessages(null);
		mediaRecorder.release();
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The tick loop stops at the end of the clip, and isComplete makes the next play tap reset
		// the clock.
		isComplete = true;
		iv_start.setSelected(false);
		handler.removeCallbacksAndMessages(null);
	}
}
