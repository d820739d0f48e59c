package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's HttpHandler: the handle HttpUtils.send returns; cancel() keeps the
 * request's callback from being called.
 */
public class HttpHandler<T> {
    private volatile boolean cancelled;

    /**
     * Here this only keeps the callback from being called and the request still runs to its end,
     * while xUtils aborts the request.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
