package com.hyphenate;

/**
 * Stand-in for Hyphenate's EMCallBack: the outcome of a chat call (login, logout, sending a
 * message).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
