package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum, naming the request method that
 * HttpUtils.send hands to HttpURLConnection.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils also has HEAD, OPTIONS, TRACE and more.
         */
        GET, POST, PUT, DELETE
    }
}
