/*
 * Models a user-profile response with status, message and a DataEntity holding nickname, sex,
 * counts, picture URL, chat username, WeChat and QQ open ids and school info. DataEntity and
 * SchoolInfoEntity are inner classes, so constructing either needs an enclosing
 * UnitownUserInfoBean, as in bean.new DataEntity(...).
 */
package com.veltetra.uniitown.bean;

public class UnitownUserInfoBean {

    public int status;
    public String msg;
    public DataEntity data;

    public class DataEntity {
        public int sex;
        public String nickname;
        public String createChanlNum;
        public String postNum;
        public String picUrl;
        public String hxUsername;
        public String wxOpenid;
        public String qqOpenid;
        public SchoolInfoEntity schoolInfo;

        /**
         * Sets every field except hxUsername, which stays null until assigned directly.
         */
        public DataEntity(String nickname, String createChanlNum, String postNum, String picUrl, SchoolInfoEntity schoolInfo, int sex, String wxOpenid, String qqOpenid) {
            this.nickname = nickname;
            this.createChanlNum = createChanlNum;
            this.postNum = postNum;
            this.picUrl = picUrl;
            this.schoolInfo = schoolInfo;
            this.sex = sex;
            this.wxOpenid = wxOpenid;
            this.qqOpenid = qqOpenid;
        }
    }

    public class SchoolInfoEntity {

        public String name;

        public SchoolInfoEntity(String name) {
            this.name = name;
        }
    }
}
