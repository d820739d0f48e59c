/*
 * Builds the camera, album and crop intents around two fixed files on external storage and decodes
 * images with a size cap. Every launcher has an Activity form and a support Fragment form, so the
 * result returns to whichever one started it. Because the files are fixed, each new capture, crop
 * or compression replaces the previous one, and deleteImgCach clears both.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.veltetra.uniitown.global.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍照, 相册, 裁剪, 压缩图片. 拍照和压缩的结果在 CATCH_IMAGE_DIR, 裁剪的结果在 CROP_IMG_DIR.
 * 请求码: 相册 10, 拍照 11, 裁剪 3.
 */
public class GetImgUtil {
    /**
     * Each is one fixed file, so there is only ever one pending capture and one crop result.
     */
    public static final File CATCH_IMAGE_DIR = new File(Environment.getExternalStorageDirectory(), "uniitown_catch_img.jpg");
    public static final File CROP_IMG_DIR = new File(Environment.getExternalStorageDirectory(), "uniitown_crop_img.jpg");

    private static final int REQUEST_ALBUM = 10;
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_CROP = 3;
    /**
     * 解码和压缩时图片长边的上限
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 删除拍照和裁剪留下的图片
     */
    public static void deleteImgCach() {
        // delete() returns false for an absent file, so this can be called whether or not anything
        // was captured.
        CATCH_IMAGE_DIR.delete();
        CROP_IMG_DIR.delete();
    }

    public static void getImageFromCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    public static void getImageFromCamera(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    public static void getImageFromAlbum(Activity activity) {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    public static void getImageFromAlbum(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    public static void cropPhoto(Activity activity, Uri uri, int aspectX, int aspectY) {
        activity.startActivityForResult(cropIntent(uri, aspectX, aspectY), REQUEST_CROP);
    }

    public static void cropPhoto(Fragment fragment, Uri uri, int aspectX, int aspectY) {
        fragment.startActivityForResult(cropIntent(uri, aspectX, aspectY), REQUEST_CROP);
    }

    /**
     * 读取文件 Uri 指向的图片, 按长边不超过 MAX_SIDE 缩小采样; 读不出时返回 null
     */
    public static Bitmap parseUri(Uri uri) {
        // The Uri's path is used directly as a file path, so only file Uris, such as those of the
        // two fixed files, can be read.
        return decode(uri.getPath());
    }

    /**
     * 把 src 缩小后以 JPEG 写入 CATCH_IMAGE_DIR
     */
    public static void compressImage(File src) {
        // Decoding already caps the long side near MAX_SIDE; JPEG quality 80 then shrinks the file
        // further. An unreadable src returns early and leaves CATCH_IMAGE_DIR untouched.
        Bitmap bitmap = decode(src.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        try {
            // This replaces whatever the camera left here. It works even when src is this same
            // file, because the bitmap is fully decoded before the stream truncates it.
            FileOutputStream out = new FileOutputStream(CATCH_IMAGE_DIR);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载网络图片 (阻塞, 不要在主线程调用); 失败时返回 null
     */
    public static Bitmap getBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            try {
                // Any status other than 200 gives null without reading a body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    // decodeStream returns null for data that is not an image, so null covers both
                    // network and format failures.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通知媒体库扫描新保存的文件, 让它出现在相册里
     */
    public static void sdScan(File file) {
        MediaScannerConnection.scanFile(MyApplication.getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    private static Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to this file instead of returning a thumbnail in the
        // result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CATCH_IMAGE_DIR));
        return intent;
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static Intent cropIntent(Uri uri, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT set, the crop screen writes to CROP_IMG_DIR
        // instead of putting a bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CROP_IMG_DIR));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits MAX_SIDE. For 4000×3000, 4000/1 and 4000/2
        // exceed 1280 but 4000/4 = 1000 does not, so sample is 4 and the result is about 1000×750.
        // An unreadable file leaves outWidth and outHeight at -1, so the loop ends at once and the
        // second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
