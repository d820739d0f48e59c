/*
 * Gives the whole app one shared cached thread pool, plus a helper for the number of processors.
 */
package com.veltetra.uniitown.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 应用共用的线程池 (网络请求, 图片压缩和下载).
 */
public class ThreadUtil {
    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones. Daemon threads do not
     * keep the process alive. Every thread gets the same name.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "uniitown-pool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ExecutorService getThreadPool() {
        return POOL;
    }

    /**
     * CPU 核数
     */
    public static int getCoresNum() {
        return Runtime.getRuntime().availableProcessors();
    }
}
