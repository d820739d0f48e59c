/*
 * Holds a status, a message and a list of DataEntity entries, each with an id, reason text and
 * creation time.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 举报理由实体类
 */

public class ReportReasonBean {

    public int status;
    public String msg;
    public List<DataEntity> data;

    public class DataEntity {

        public String id;
        public String reasonReasonContent;
        public String createTime;

    }
}
