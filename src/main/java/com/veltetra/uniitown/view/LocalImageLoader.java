/*
 * Loads local image files into ImageViews. loadImage serves cached bitmaps at once. Otherwise it
 * queues a decode task and submits one dispatcher runnable to the pool, which takes a single task
 * from the queue in FIFO or LIFO order. The task decodes a downsampled bitmap, caches it and posts
 * it to the main thread. The ImageView tag is compared with the path both before decoding and
 * before display, so a recycled view shows only its latest image.
 */
package com.veltetra.uniitown.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在后台线程按 ImageView 的大小缩小解码，放进内存缓存，再回主线程显示。
 * 格子会被复用，所以只有 ImageView 的 tag 仍是这张图的路径时才设置图片。
 * LIFO 时最后请求的图片（刚滑到的格子）先加载。
 */
public class LocalImageLoader {

    /**
     * LIFO serves the newest request first, FIFO the oldest.
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * A single shared loader; threadCount and type come from the first getInstance call only.
     */
    private static LocalImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService threadPool;
    /**
     * Pending decode tasks, guarded by synchronizing on the list itself, since loadImage and pool
     * threads both touch it.
     */
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private final Type type;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private LocalImageLoader(int threadCount, Type type) {
        this.type = type;
        threadPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // The cache gets one eighth of the maximum heap. sizeOf counts bitmap bytes, so the limit
        // is in bytes, not entries.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static LocalImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            synchronized (LocalImageLoader.class) {
                if (instance == null) {
                    instance = new LocalImageLoader(threadCount, type);
                }
            }
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set first so any older task for this view sees a different path and does
        // nothing.
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        final int[] size = getImageViewSize(imageView);
        synchronized (tasks) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    if (!path.equals(imageView.getTag())) {
                        // 格子已经换成别的图片了
                        return;
                    }
                    // The cache is checked again because another task may have decoded the same
                    // path meanwhile.
                    Bitmap bm = cache.get(path);
                    if (bm == null) {
                        bm = decodeSampled(path, size[0], size[1]);
                        // A file that cannot be decoded is dropped without a callback, so the view
                        // keeps its current image.
                        if (bm == null) {
                            return;
                        }
                        cache.put(path, bm);
                    }
                    final Bitmap result = bm;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is checked again on the main thread because the view may
                            // have been rebound during decoding.
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    });
                }
            });
        }
        // 每个请求放一个取任务的 Runnable，取哪一个由 Type 决定
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (tasks) {
                    // One dispatcher is submitted per queued task, so every task is eventually
                    // taken, but order follows type rather than submission.
                    task = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * 先用已有的宽高，没有就用布局参数、最大宽高，最后用屏幕宽高。
     */
    private int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // Layout parameters such as MATCH_PARENT or WRAP_CONTENT are negative, so they fall
        // through to the next source.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // An unset max width is Integer.MAX_VALUE, which falls back to the screen width.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }

    private Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // 取最大的 2 的幂，使缩小后的图仍不小于控件
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
