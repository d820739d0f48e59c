/*
 * Toggles recording on each tap of tv_record and uses mediaObject as the state, where null means
 * idle. Stopping hands the MediaObject and its output path to VideoRecoderLookActivity. Whether
 * stop succeeds or throws, the state resets to idle, so the next tap starts a new recording. The
 * static instance lets other pages reach the current recorder page.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.ToastUtils;
import com.yixia.weibo.sdk.MediaRecorderDevice;
import com.yixia.weibo.sdk.model.MediaObject;

import java.io.IOException;

/**
 * 录制视频：录完后进入回放页(VideoRecoderLookActivity)，回放页完成时关闭本页
 */
public class VideoRecoderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the newest instance of this page.
     */
    public static VideoRecoderActivity instance;
    private final MediaRecorderDevice recorder = new MediaRecorderDevice();
    private MediaObject mediaObject;
    private TextView tv_record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_video_recoder);
        findViewById(R.id.iv_left).setOnClickListener(this);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than tv_record, here the left icon, closes the page.
        if (v.getId() != R.id.tv_record) {
            finish();
        } else if (mediaObject == null) {
            mediaObject = recorder.start();
            tv_record.setText("停止录制");
        } else {
            try {
                recorder.stop();
                startActivity(new Intent(this, VideoRecoderLookActivity.class)
                        .putExtra("obj", mediaObject)
                        .putExtra("path", mediaObject.getOutputVideoPath()));
            } catch (IOException e) {
                ToastUtils.showToast("录制失败");
            }
            // Reset after both success and IOException, so a failed stop never leaves the button
            // in stop mode.
            mediaObject = null;
            tv_record.setText("开始录制");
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
}
