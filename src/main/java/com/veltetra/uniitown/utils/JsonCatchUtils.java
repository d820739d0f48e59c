/*
 * Caches response text per URL in files under the app's cache directory and reads it back. Both
 * methods build the same file name, the prefix uniitownNet plus the URL after Uri.encode, so a
 * save and a later read of the same URL meet at one file.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class JsonCatchUtils {

    /**
     * 往文件中写数据
     */
    public static void saveToLoacal(final Context context, final String url, final String result) {
        // Writing happens on a new thread, so a readFromLocal right after may not yet see the
        // data; an existing file for the URL is overwritten.
        new Thread() {
            @Override
            public void run() {
                String cachePath = context.getCacheDir() + "/uniitown";
                File dir = new File(cachePath);
                if (!dir.exists()) {
                    dir.mkdirs();//第一次的话
                }
                String path = cachePath + "/" + "uniitownNet" + Uri.encode(url);
                File file = new File(path);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // getBytes uses the default charset, the same one bos.toString uses when
                    // reading back.
                    fos.write(result.getBytes());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 读取缓存文件中的数据
     */
    public static String readFromLocal(String url, Context context) {
        String json ;
        String cachePath = context.getCacheDir() + "/uniitown";
        String path = cachePath + "/" + "uniitownNet" + Uri.encode(url);
        File file = new File(path);
        // Returns null both when nothing was cached for the URL and when reading fails.
        if (file.exists()) {
            try {
                //使用字节数组返回流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                FileInputStream fis = new FileInputStream(file);
                // Reads 2 KB chunks into memory until read returns -1, so the whole file ends up
                // in one string.
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                json = bos.toString();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                json = null;
            }
        } else {
            json = null;
        }
        return json;
    }
}
