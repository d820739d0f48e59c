/*
 * Parsed reply for stepping to a neighbouring notification: only a status and the target link.
 */
package com.veltetra.uniitown.bean;

/**
 * 上一条 / 下一条通知 (jumpcountview); 没有时 url 为 null
 */
public class NoticeUpDownBean {

    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
