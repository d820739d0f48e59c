/*
 * QR scanner screen. The camera is opened in onResume and released in onPause. The preview goes to
 * a SurfaceView, and every preview frame is passed to onPreviewFrame. There a zxing QRCodeReader
 * tries to decode the frame, and on success the preview stops and the text is shown.
 */
package com.veltetra.uniitown.utils.qr;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.qr.camera.open.DefaultOpenCameraInterface;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧交给zxing解码，解出二维码后停止预览并显示内容
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    private Camera camera;
    private TextView tv_result;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tv_result = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.iv_left).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it.
        camera = new DefaultOpenCameraInterface().open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is cleared before stopping and releasing so no frame reaches a released
        // camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview surface is attached once the surface exists.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The luminance source covers the whole frame at preview size; no cropping and no
        // reversal.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decode throws ReaderException when the frame holds no readable code, so scanning
            // goes on with the next frame.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // After a successful decode, no more frames are delivered; the result stays until the
            // screen is left or resumed.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            tv_result.setText(result.getText());
        } catch (ReaderException e) {
            //这一帧没有二维码，继续扫描
        } finally {
            // The reader is reset after every attempt, successful or not, so no state from one
            // frame carries into the next.
            reader.reset();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
