/*
 * Public-field holder with a message, a status, a url and a list of DataEntity member records.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 在线人数和返回的json数据类
 */
public class OnlineCountsBackBean {

    public String msg;
    public int status;
    public String url;
    public List<DataEntity> data;

    /**
     * Every field here is a String, schoolInfo and sweetsmoney included, unlike LoginBackBean,
     * where schoolInfo is an object; the class is non-static, so direct creation needs an
     * OnlineCountsBackBean instance.
     */
    public class DataEntity {

        public String schoolId;
        public String lastLogin;
        public String loginNum;
        public String username;
        public String id;
        public String integral;
        public String memberSn;
        public String createChanlNum;
        public String nickname;
        public String createTime;
        public String signNum;
        public String wechatId;
        public String qqId;
        public String hxUsername;
        public String postNum;
        public String picUrl;
        public String schoolInfo;
        public String storeId;
        public String sweetsmoney;
        public String lastIp;
    }
}
