/*
 * Parsed unread-count reply. The number sits one level down, so callers read getData().getCount(),
 * and data is null if the reply lacks it.
 */
package com.veltetra.uniitown.bean;

/**
 * 未读通知数 (findnotificationcount)
 */
public class Notice_num {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
