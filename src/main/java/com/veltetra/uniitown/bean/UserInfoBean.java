/*
 * Models a user-info response: a status code, message, URL and a DataEntity with the member's
 * account record, which nests a SchoolInfoEntity for the school. Unlike the other beans, both
 * nested classes are static, so they can be created without an outer UserInfoBean and attached
 * with setData and setSchoolInfo. Each level's toString concatenates the next level's toString, so
 * printing the outer bean prints the whole tree on one line.
 */
package com.veltetra.uniitown.bean;

public class UserInfoBean {

    /**
     * status is a long, so code that passes it where an int is expected needs an explicit cast.
     */
    private long status;
    private String msg;
    private DataEntity data;
    private String url;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not. A null string prints as null
        // inside the quotes, and a null data prints bare. For status 1, msg ok, no data and no url
        // the result is UserInfoBean{status=1, msg='ok', data=null, url='null'}.
        return "UserInfoBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", url='" + url + '\'' +
                '}';
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Replaces the whole DataEntity reference; passing null clears it, and toString then shows
     * data=null.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public long getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static nested class, so new UserInfoBean.DataEntity() works without an enclosing bean.
     * Numeric fields read 0 and strings null until their setters run.
     */
    public static class DataEntity {

        /**
         * Ids and counters here are long, so values beyond the int range are held without
         * overflow.
         */
        private long id;
        private String username;
        private String memberSn;
        private String nickname;
        private long lastLogin;
        private String lastIp;
        private long loginNum;
        private long integral;
        private long signNum;
        private String wechatId;
        private String qqId;
        private long schoolId;
        private long createChanlNum;


        private long postNum;
        private String hxUsername;
        private long storeId;
        /**
         * sweetsmoney is the only floating-point field. As a double it can hold fractions, but
         * with binary rounding: 0.1 plus 0.2 gives 0.30000000000000004.
         */
        private double sweetsmoney;
        private long createTime;
        private String picUrl;
        private SchoolInfoEntity schoolInfo;

        @Override
        public String toString() {
            // Lists fields in a different order from their declarations. schoolId, createChanlNum
            // and postNum come after picUrl, just before schoolInfo. schoolInfo is appended
            // through its own toString, or as null when unset.
            return "DataEntity{" +
                    "id=" + id +
                    ", username='" + username + '\'' +
                    ", memberSn='" + memberSn + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", lastLogin=" + lastLogin +
                    ", lastIp='" + lastIp + '\'' +
                    ", loginNum=" + loginNum +
                    ", integral=" + integral +
                    ", signNum=" + signNum +
                    ", wechatId='" + wechatId + '\'' +
                    ", qqId='" + qqId + '\'' +
                    ", hxUsername='" + hxUsername + '\'' +
                    ", storeId=" + storeId +
                    ", sweetsmoney=" + sweetsmoney +
                    ", createTime=" + createTime +
                    ", picUrl='" + picUrl + '\'' +
                    ", schoolId=" + schoolId +
                    ", createChanlNum=" + createChanlNum +
                    ", postNum=" + postNum +
                    ", schoolInfo=" + schoolInfo +
                    '}';
        }

        /**
         * These setters, like the getters below, are plain assignments and reads with no checks,
         * so negative ids or counts are stored as given.
         */
        public void setId(long id) {
            this.id = id;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setMemberSn(String memberSn) {
            this.memberSn = memberSn;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setLastLogin(long lastLogin) {
            this.lastLogin = lastLogin;
        }

        public void setLastIp(String lastIp) {
            this.lastIp = lastIp;
        }

        public void setLoginNum(long loginNum) {
            this.loginNum = loginNum;
        }

        public void setIntegral(long integral) {
            this.integral = integral;
        }

        public void setSignNum(long signNum) {
            this.signNum = signNum;
        }

        public void setWechatId(String wechatId) {
            this.wechatId = wechatId;
        }

        public void setQqId(String qqId) {
            this.qqId = qqId;
        }

        public void setHxUsername(String hxUsername) {
            this.hxUsername = hxUsername;
        }

        public void setStoreId(long storeId) {
            this.storeId = storeId;
        }

        public void setSweetsmoney(double sweetsmoney) {
            this.sweetsmoney = sweetsmoney;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setSchoolId(long schoolId) {
            this.schoolId = schoolId;
        }

        public void setCreateChanlNum(long createChanlNum) {
            this.createChanlNum = createChanlNum;
        }

        public void setPostNum(long postNum) {
            this.postNum = postNum;
        }

        /**
         * Stores the given reference rather than a copy, so later changes to that SchoolInfoEntity
         * show through getSchoolInfo.
         */
        public void setSchoolInfo(SchoolInfoEntity schoolInfo) {
            this.schoolInfo = schoolInfo;
        }

        public long getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMemberSn() {
            return memberSn;
        }

        public String getNickname() {
            return nickname;
        }

        public long getLastLogin() {
            return lastLogin;
        }

        public String getLastIp() {
            return lastIp;
        }

        public long getLoginNum() {
            return loginNum;
        }

        public long getIntegral() {
            return integral;
        }

        public long getSignNum() {
            return signNum;
        }

        public String getWechatId() {
            return wechatId;
        }

        public String getQqId() {
            return qqId;
        }

        public String getHxUsername() {
            return hxUsername;
        }

        public long getStoreId() {
            return storeId;
        }

        public double getSweetsmoney() {
            return sweetsmoney;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public long getSchoolId() {
            return schoolId;
        }

        public long getCreateChanlNum() {
            return createChanlNum;
        }

        public long getPostNum() {
            return postNum;
        }

        public SchoolInfoEntity getSchoolInfo() {
            return schoolInfo;
        }

        /**
         * Static nested class for the member's school, also created without any outer instance.
         * province and city are longs, while provinceInfo and cityInfo are strings kept alongside
         * them.
         */
        public static class SchoolInfoEntity {

            private long id;
            private String name;
            private String intro;
            private long province;
            private long city;
            private long quantity;
            private long createTime;
            private long status;

            @Override
            public String toString() {
                // Includes provinceInfo and cityInfo even though they are declared further down;
                // Java lets a method read fields declared after it. Each number is printed next to
                // its text counterpart, e.g. province=3, provinceInfo='null' when only the number
                // was set.
                return "SchoolInfoEntity{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", intro='" + intro + '\'' +
                        ", province=" + province +
                        ", provinceInfo='" + provinceInfo + '\'' +
                        ", city=" + city +
                        ", cityInfo='" + cityInfo + '\'' +
                        ", quantity=" + quantity +
                        ", createTime=" + createTime +
                        ", status=" + status +
                        '}';
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setProvince(long province) {
                this.province = province;
            }

            public void setCity(long city) {
                this.city = city;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setStatus(long status) {
                this.status = status;
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIntro() {
                return intro;
            }

            public long getProvince() {
                return province;
            }

            public long getCity() {
                return city;
            }
            /**
             * Declared after the getters but still ordinary instance fields, null on a new
             * instance like the other strings.
             */
            private String provinceInfo;
            private String cityInfo;

            public String getProvinceInfo() {
                return provinceInfo;
            }

            public void setProvinceInfo(String provinceInfo) {
                this.provinceInfo = provinceInfo;
            }

            public String getCityInfo() {
                return cityInfo;
            }

            public void setCityInfo(String cityInfo) {
                this.cityInfo = cityInfo;
            }




            /**
             * quantity, createTime and status read 0 on a fresh instance until the matching
             * setters above are called.
             */
            public long getQuantity() {
                return quantity;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getStatus() {
                return status;
            }
        }
    }
}
