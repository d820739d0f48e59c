package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's BitmapUtils: display loads an image (an http(s) URL through
 * HttpURLConnection, or a local file path) on a pool thread, decodes it with BitmapFactory and, on
 * the main thread, sets it into the view (an ImageView's image, any other view's background), or
 * hands it to the callback when one is given. No cache.
 */
public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    // The latest request for each view, so that a late load does not overwrite a newer one
    // (list rows reuse their views). Touched on the main thread only.
    private final Map<View, Object> lastRequest = new WeakHashMap<View, Object>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Object request = new Object();
        lastRequest.put(container, request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lastRequest.get(container) != request) {
                            return;
                        }
                        if (callBack != null) {
                            if (bitmap != null) {
                                callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
                            } else {
                                // The drawable is always null here, while xUtils passes the
                                // display config's load-failed drawable.
                                callBack.onLoadFailed(container, uri, null);
                            }
                        } else if (bitmap != null) {
                            if (container instanceof ImageView) {
                                ((ImageView) container).setImageBitmap(bitmap);
                            } else {
                                container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                InputStream in = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                conn.disconnect();
                return bitmap;
            }
            // A uri that starts with assets/ is read as a file path here, so it fails, while
            // xUtils opens it from the app's assets.
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
