/*
 * Plays back a just-recorded video on a TextureView and lets the user keep it or pass it on. On
 * creation it reads the recording object and clip path from the intent, builds a copy path and a
 * thumbnail path in external storage, and grabs one frame as a preview bitmap, which it also
 * writes out as a PNG. The first tap on the controller starts the clip through the shared
 * ListMediaPlayer on the surface made when the texture becomes available, and later taps toggle
 * pause. The title's finish action copies the clip, posts a Bus_VideoBean with the preview and
 * both paths on the EventBus, deletes the recording object and closes this screen and
 * VideoRecoderActivity.instance.
 */
package com.veltetra.uniitown.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_VideoBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.CopyFile;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.veltetra.uniitown.view.ListMediaPlayer;
import com.yixia.weibo.sdk.model.MediaObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class VideoRecoderLookActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private ImageView iv_start;
	private ListMediaPlayer listMediaPlayer;
	private ImageView iv_pic;
	private Bitmap videoPic;
	private String videoPath;
	/**
	 * Stays true until the controller is first tapped, which splits that tap (start the clip) from
	 * later taps (toggle pause).
	 */
	private boolean first = true;
	private String newPath;
	private MediaObject mediaObject;
	private Surface surface;
	private String thumbnaiPath;
	/**
	 * True only while a clip this screen paused on leaving is waiting to resume, so onResume never
	 * restarts a clip the user paused.
	 */
	private boolean pausedByLeaving;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videorecoder_look);

		mediaObject = (MediaObject) getIntent().getSerializableExtra("obj");
		videoPath = getIntent().getStringExtra("path");
		File file = new File(videoPath);
		// Example: a clip named "clip.mp4" gives newPath = storage root + "/clip.mp4" and
		// thumbnaiPath = storage root + "/clip.png"; replace changes every "mp4" in the name, not
		// only the extension.
		newPath = Environment.getExternalStorageDirectory().getPath() + File.separator + file.getName();
		thumbnaiPath = Environment.getExternalStorageDirectory().getPath() + File.separator + file.getName().replace("mp4", "png");
		// initData runs before initView because initView shows videoPic in iv_pic.
		initData();

		initTitle();
		initView();

	}

	private void initTitle() {
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_left = (TextView) findViewById(R.id.tv_title_left);
		tv_left.setText("回放");
		tv_left.setVisibility(View.VISIBLE);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("完成");
		tv_right.setTextColor(0xffffffff);
		tv_right.setBackgroundColor(0x00000000);
		tv_right.setTextSize(14);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(videoPath);
				// Nothing below runs unless the copy to newPath succeeded.
				boolean b = CopyFile.copyFileTo(file, newPath);
				if (!b) {
					ToastUtils.showToast("失败");
				} else {

					if (listMediaPlayer.isPlaying()) {
						listMediaPlayer.pauseOrStart();
						listMediaPlayer.stop();
					}
					// The event carries newPath, the copy, rather than videoPath, so deleting the
					// recording object next leaves the posted path in place.
					EventBus.getDefault().post(new Bus_VideoBean(videoPic, newPath, thumbnaiPath));
					mediaObject.delete();
					finish();
					// Assumes the recording screen has set its static instance; a null there would
					// throw after this screen has already finished.
					VideoRecoderActivity.instance.finish();
				}
			}
		});
	}

	private void initView() {
		findViewById(R.id.iv_save).setOnClickListener(this);
		findViewById(R.id.controller).setOnClickListener(this);
		iv_start = (ImageView) findViewById(R.id.iv_start);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setImageBitmap(videoPic);
		initVideoView();

	}

	private void initVideoView() {
		listMediaPlayer = ListMediaPlayer.getInstance();
		listMediaPlayer.setOnMediaPlayerStateListener(new ListMediaPlayer.OnMediaPlayerStateListener() {
			@Override
			public void onStart() {
				// Hiding the preview image uncovers the TextureView the clip renders into.
				iv_pic.setVisibility(View.GONE);
			}

			@Override
			public void onPause() {

			}

			@Override
			public void onStop() {

			}

			@Override
			public void onComplete() {
				iv_start.setImageResource(R.drawable.iv_start);
			}
		});
		TextureView textureView = (TextureView) findViewById(R.id.textureview);
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				// surface stays null until this runs, so a controller tap before the texture is
				// ready passes null to start.
				surface = new Surface(surfaceTexture);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});

	}

	private void initData() {
		videoPic = VideoRecoderLookActivity.createVideoThumbnail(videoPath, 1);

		File file = new File(thumbnaiPath);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// A file the decoder cannot read has no frame, and its thumbnail file stays empty.
			if (videoPic != null) {
				// PNG is lossless, so the quality value 100 has no effect.
				videoPic.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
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
			case R.id.controller:
				// In the toggle branch isPlaying is read before pauseOrStart, so the icon shows
				// the state after the toggle: a playing clip gets the start icon as it pauses.
				if (first) {
					first = false;
					listMediaPlayer.start(videoPath, surface);
					iv_start.setImageResource(R.drawable.iv_pause);
				} else {
					if (listMediaPlayer.isPlaying()) {
						iv_start.setImageResource(R.drawable.iv_start);
					} else {
						iv_start.setImageResource(R.drawable.iv_pause);
					}
					listMediaPlayer.pauseOrStart();
				}
				break;
			case R.id.iv_save:
				File file = new File(videoPath);
				boolean b = CopyFile.copyFileTo(file, newPath);
				if (b) {
					// The location shown is built the same way as newPath.
					ToastUtils.showToast("保存成功,保存位置:" + Environment.getExternalStorageDirectory().getPath() + File.separator + file.getName());
				} else {
					ToastUtils.showToast("保存失败");
				}
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback exists only after the first tap. Only a clip that is playing is paused, and
		// onResume resumes only a clip paused here.
		pausedByLeaving = !first && listMediaPlayer.isPlaying();
		if (pausedByLeaving) {
			listMediaPlayer.pauseOrStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedByLeaving) {
			pausedByLeaving = false;
			listMediaPlayer.pauseOrStart();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtils.showToast("视频播放失败");
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion for it.
		return true;
	}

	public static Bitmap createVideoThumbnail(String filePath, int kind) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// Asks for a frame at 1 microsecond, so the thumbnail comes from the very start of the
			// clip.
			bitmap = retriever.getFrameAtTime(1L);
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
				// Ignore failures while cleaning up.
			}
		}
		if (bitmap == null) return null;

		// Scale down the bitmap if it's too large.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = Math.max(width, height);
		// Example: a 1280x720 frame has max 1280 > 512 and becomes 512x512; a 480x360 frame is
		// returned unchanged.
		if (max > 512) {
			bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
		}
		return bitmap;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the icon the same way as the player listener's onComplete, for a MediaPlayer that
		// reports completion here.
		iv_start.setImageResource(R.drawable.iv_start);
	}
}
