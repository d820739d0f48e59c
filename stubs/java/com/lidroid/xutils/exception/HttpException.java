package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request: the HTTP status the server answered, or
 * the error that stopped the request.
 */
public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
