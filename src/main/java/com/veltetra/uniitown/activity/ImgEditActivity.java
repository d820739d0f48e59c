/*
 * Loads the image file named by img_path, center-crops it to aspectX:aspectY when both are given,
 * and shows it. Tapping complete overwrites that same file as JPEG and sets RESULT_OK. A decode
 * failure shows a toast and closes the page before any listener is set. Any other click, or a
 * failed save, closes the page without a result.
 */
package com.veltetra.uniitown.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑：把img_path的图片按aspectX:aspectY裁剪(未给比例时保持原样)，完成后写回原文件并返回RESULT_OK
 */
public class ImgEditActivity extends Activity implements View.OnClickListener {

    private String imgPath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_edit);
        imgPath = getIntent().getStringExtra("img_path");
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        bitmap = GetImgUtil.parseUri(Uri.fromFile(new File(imgPath)));
        if (bitmap == null) {
            ToastUtils.showToast("图片读取失败");
            finish();
            return;
        }
        // Both ratio values must be positive; the default 0 for a missing extra keeps the image as
        // decoded.
        if (aspectX > 0 && aspectY > 0) {
            bitmap = crop(bitmap, aspectX, aspectY);
        }
        ((ImageView) findViewById(R.id.iv_img)).setImageBitmap(bitmap);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * 居中裁剪到给定比例
     */
    static Bitmap crop(Bitmap src, int aspectX, int aspectY) {
        // Compares w/h with aspectX/aspectY by cross-multiplying instead of dividing. E.g. 400x300
        // at 1:1: 400 > 300, so nw = 300 and the crop is 300x300 from x = 50; 300x400 at 1:1 falls
        // through to nh = 300 from y = 50.
        int w = src.getWidth();
        int h = src.getHeight();
        if (w * aspectY > h * aspectX) {
            int nw = h * aspectX / aspectY;
            return Bitmap.createBitmap(src, (w - nw) / 2, 0, nw, h);
        }
        int nh = w * aspectY / aspectX;
        return Bitmap.createBitmap(src, 0, (h - nh) / 2, w, nh);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complete) {
            try (FileOutputStream out = new FileOutputStream(imgPath)) {
                // Writes JPEG at quality 90 over imgPath, whatever format the file had before.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK);
            } catch (IOException e) {
                ToastUtils.showToast("图片保存失败");
            }
        }
        // Reached for every click, so the back icon also ends the page; the result is RESULT_OK
        // only when the save above succeeded.
        finish();
    }
}
