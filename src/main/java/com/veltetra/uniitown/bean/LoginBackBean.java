/*
 * Public-field holder for a login reply: a message, a status, a url and a DataEntity with the
 * member's details. That DataEntity nests a SchoolInfoEntity describing the school.
 */
package com.veltetra.uniitown.bean;

/**
 * 登录后服务器返回的Member数据类
 */
public class LoginBackBean {

    public String msg;
    public DataEntity data;
    public int status;
    public String url;

    /**
     * Every value except schoolInfo is a String, counts such as loginNum and postNum included, so
     * any numeric use needs parsing and a null check.
     */
    public class DataEntity {

        public String lastLogin;
        public String lastIp;
        public String schoolId;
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
        public String storeId;
        public String sweetsmoney;
        public SchoolInfoEntity schoolInfo;

        /**
         * This class is nested inside the inner DataEntity, and neither is static, so creating one
         * directly takes a DataEntity instance; only status is an int here.
         */
        public class SchoolInfoEntity {

            public String city;
            public String cityInfo;
            public String quantity;
            public String id;
            public String name;
            public String isOn;
            public int status;
            public String province;
            public String intro;
            public String provinceInfo;
            public String createTime;

        }
    }
}
