/*
 * Holds a status, a message and a DataEntity with supNum, recommendAdd and recommendSub, all kept
 * as strings.
 */
package com.veltetra.uniitown.bean;

/**
 * 发布评论成功后返回的Json解析类
 */

public class PraiseBean {

    public int status;
    public DataEntity data;
    public String msg;

    public class DataEntity {

        public String supNum;
        public String recommendAdd;//点赞数
        public String recommendSub;//取消点赞数
    }
}
