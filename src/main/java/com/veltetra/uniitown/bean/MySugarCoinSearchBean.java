/*
 * Holds a reply whose data block is one member record plus a list of deal detail records. Unlike
 * the public-field beans around it, every field is private behind a getter and setter. Most member
 * values are typed Object, so their runtime type is whatever filled them, while id is a String,
 * sweetsmoney an int and the detail list a typed List. Each SysStudentDealDetailsBean keeps id,
 * memId and reason as strings, type, flag, status and tb as ints, and createTime as a long, and it
 * renders all ten values in toString.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

public class MySugarCoinSearchBean {

    /**
     * This is a primitive int, so it reads 0 when never set rather than null; nothing in this
     * class gives 0 or any other code a meaning.
     */
    private int status;
    /**
     * msg and url are typed Object, so a caller must check the runtime type before casting, and
     * either may be null.
     */
    private Object msg;
    private DataBean data;
    private Object url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so edits made through it change this bean;
     * it is null until setData runs.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getUrl() {
        return url;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    /**
     * This is a static nested class, so it can be built without an outer instance, e.g. new
     * MySugarCoinSearchBean.DataBean().
     */
    public static class DataBean {

        /**
         * This is the only String among the member values; sweetsmoney is an int, the deal list is
         * typed, and all the rest are Object.
         */
        private String id;
        private Object username;
        private Object memberSn;
        private Object nickname;
        private Object lastLogin;
        private Object lastIp;
        private Object loginNum;
        private Object integral;
        private Object signNum;
        private Object wechatId;
        private Object qqId;
        private Object hxUsername;
        private Object storeId;
        /**
         * This is an int rather than an Object, so a missing value reads 0, and arithmetic on it
         * wraps past 2147483647 like any int.
         */
        private int sweetsmoney;
        private Object createTime;
        private Object picUrl;
        private Object sex;
        private Object schoolId;
        private Object createChanlNum;
        private Object postNum;
        /**
         * This is typed Object here, while LoginBackBean uses a nested class and
         * OnlineCountsBackBean a String for schoolInfo, so cast it only after checking its type.
         */
        private Object schoolInfo;
        private Object phone;
        private Object openid;
        private Object registerPlatform;
        private Object birthday;
        /**
         * This is null until setSysStudentDealDetails runs, so any loop over
         * getSysStudentDealDetails needs a null check first.
         */
        private List<SysStudentDealDetailsBean> sysStudentDealDetails;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns an Object, and no type is fixed here, so use instanceof before casting or a
         * ClassCastException follows.
         */
        public Object getUsername() {
            return username;
        }

        /**
         * Accepts any object, so this setter puts no limit on what username holds; the same is
         * true of every Object setter in DataBean.
         */
        public void setUsername(Object username) {
            this.username = username;
        }

        public Object getMemberSn() {
            return memberSn;
        }

        public void setMemberSn(Object memberSn) {
            this.memberSn = memberSn;
        }

        public Object getNickname() {
            return nickname;
        }

        public void setNickname(Object nickname) {
            this.nickname = nickname;
        }

        public Object getLastLogin() {
            return lastLogin;
        }

        public void setLastLogin(Object lastLogin) {
            this.lastLogin = lastLogin;
        }

        public Object getLastIp() {
            return lastIp;
        }

        public void setLastIp(Object lastIp) {
            this.lastIp = lastIp;
        }

        public Object getLoginNum() {
            return loginNum;
        }

        public void setLoginNum(Object loginNum) {
            this.loginNum = loginNum;
        }

        public Object getIntegral() {
            return integral;
        }

        public void setIntegral(Object integral) {
            this.integral = integral;
        }

        public Object getSignNum() {
            return signNum;
        }

        public void setSignNum(Object signNum) {
            this.signNum = signNum;
        }

        public Object getWechatId() {
            return wechatId;
        }

        public void setWechatId(Object wechatId) {
            this.wechatId = wechatId;
        }

        public Object getQqId() {
            return qqId;
        }

        public void setQqId(Object qqId) {
            this.qqId = qqId;
        }

        public Object getHxUsername() {
            return hxUsername;
        }

        public void setHxUsername(Object hxUsername) {
            this.hxUsername = hxUsername;
        }

        public Object getStoreId() {
            return storeId;
        }

        public void setStoreId(Object storeId) {
            this.storeId = storeId;
        }

        /**
         * Returns 0 when the value was never set.
         */
        public int getSweetsmoney() {
            return sweetsmoney;
        }

        public void setSweetsmoney(int sweetsmoney) {
            this.sweetsmoney = sweetsmoney;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(Object picUrl) {
            this.picUrl = picUrl;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(Object schoolId) {
            this.schoolId = schoolId;
        }

        public Object getCreateChanlNum() {
            return createChanlNum;
        }

        public void setCreateChanlNum(Object createChanlNum) {
            this.createChanlNum = createChanlNum;
        }

        public Object getPostNum() {
            return postNum;
        }

        public void setPostNum(Object postNum) {
            this.postNum = postNum;
        }

        public Object getSchoolInfo() {
            return schoolInfo;
        }

        public void setSchoolInfo(Object schoolInfo) {
            this.schoolInfo = schoolInfo;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public Object getOpenid() {
            return openid;
        }

        public void setOpenid(Object openid) {
            this.openid = openid;
        }

        public Object getRegisterPlatform() {
            return registerPlatform;
        }

        public void setRegisterPlatform(Object registerPlatform) {
            this.registerPlatform = registerPlatform;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        /**
         * Returns the live list, so adding or removing entries through it changes this DataBean.
         */
        public List<SysStudentDealDetailsBean> getSysStudentDealDetails() {
            return sysStudentDealDetails;
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list show up here too.
         */
        public void setSysStudentDealDetails(List<SysStudentDealDetailsBean> sysStudentDealDetails) {
            this.sysStudentDealDetails = sysStudentDealDetails;
        }

        /**
         * This is static and nested inside a static class, so new
         * MySugarCoinSearchBean.DataBean.SysStudentDealDetailsBean() needs no outer objects.
         */
        public static class SysStudentDealDetailsBean {

            private String id;
            private String memId;
            private int type;
            /**
             * A long holds values beyond the int limit of 2147483647; if never set, it reads 0.
             */
            private long createTime;
            private int flag;
            private String reason;
            /**
             * czNo and czChannel are typed Object, so toString prints them through their own
             * toString, or as null when unset.
             */
            private Object czNo;
            private Object czChannel;
            private int status;
            private int tb;

            /**
             * Builds one line of text in which id, memId and reason sit in single quotes while the
             * numbers and the two Object fields do not; a null string shows inside its quotes, as
             * reason='null'.
             */
            @Override
            public String toString() {
                // For example, with id "7", type 1 and nothing else set, the text starts
                // SysStudentDealDetailsBean{id='7', memId='null', type=1, createTime=0, flag=0,
                // reason='null', czNo=null.
                return "SysStudentDealDetailsBean{" +
                        "id='" + id + '\'' +
                        ", memId='" + memId + '\'' +
                        ", type=" + type +
                        ", createTime=" + createTime +
                        ", flag=" + flag +
                        ", reason='" + reason + '\'' +
                        ", czNo=" + czNo +
                        ", czChannel=" + czChannel +
                        ", status=" + status +
                        ", tb=" + tb +
                        '}';
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMemId() {
                return memId;
            }

            public void setMemId(String memId) {
                this.memId = memId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Returns 0 for a record whose time was never set.
             */
            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getFlag() {
                return flag;
            }

            /**
             * The flag, status and tb setters keep any int they are given, with no range check.
             */
            public void setFlag(int flag) {
                this.flag = flag;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            /**
             * Hands back the stored object uncast, and its type is whatever the setter received.
             */
            public Object getCzNo() {
                return czNo;
            }

            public void setCzNo(Object czNo) {
                this.czNo = czNo;
            }

            public Object getCzChannel() {
                return czChannel;
            }

            public void setCzChannel(Object czChannel) {
                this.czChannel = czChannel;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getTb() {
                return tb;
            }

            public void setTb(int tb) {
                this.tb = tb;
            }
        }
    }
}
