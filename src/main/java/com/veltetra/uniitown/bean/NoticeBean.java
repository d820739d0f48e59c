/*
 * Parsed notification list; each row holds the link to open, the send time, a read flag and the
 * message text.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 系统通知列表 (findnotification)
 */
public class NoticeBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        /**
         * sendTime is a raw long passed on as received; no formatting happens here.
         */
        private long sendTime;
        /**
         * 1 已读
         */
        private int isOpen;
        private String message;

        public String getUrl() {
            return url;
        }

        public long getSendTime() {
            return sendTime;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getMessage() {
            return message;
        }
    }
}
