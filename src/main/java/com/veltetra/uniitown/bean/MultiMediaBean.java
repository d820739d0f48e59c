/*
 * Public-field holder with a status and a message around a DataInnerBean. That DataInnerBean holds
 * a channel's details (MultiMediaListBean) and a list of integer tags. The channel lists its posts
 * as MultiMediaInnerBean, each with a nested Student and a school name.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 音频视频播放界面Json封装数据解析类
 */

public class MultiMediaBean {

    public int status;
    public DataInnerBean data;
    public String msg;

    public class DataInnerBean {

        public MultiMediaListBean channelInfor;
        public List<Integer> tagList;
    }

    public class MultiMediaListBean {

        public String img;
        public String type;
        public String name;
        public String adUrl;
        public String posts;
        public String description;
        public String adImg;
        public String adMarks;
        public String adDescribe;
        public List<MultiMediaInnerBean> postInfos;
    }

    public class MultiMediaInnerBean {

        public String id;
        public String type;
        public String memId;
        public String content;
        public String shareUrl;
        public String createTime;
        /**
         * These are boxed Integer, unlike the int counts in other beans, so favour and oppose may
         * be null and must be checked before unboxing.
         */
        public Integer favour;
        public Integer oppose;
        public String recommendAdd;//点赞数
        public String recommendSub;//取消点赞数
        public String commentNum;//评论数
        public String imgUrl;
        public String views;//转发数
        public String timeStamp;
        public String sourceUrl;
        public boolean isExpand;//判断TextView是否全部显示
        public Student student;

        /**
         * This class is inner to an inner class, so creating one directly needs a
         * MultiMediaInnerBean instance.
         */
        public class Student {
            public String hxUsername;
            public String nickname;
            public String picUrl;
            public SchoolInfoEntity schoolInfo;

        }
    }

    /**
     * This is declared at the top level of MultiMediaBean, not inside Student, yet Student's
     * schoolInfo field uses it.
     */
    public class SchoolInfoEntity {

        public String name;
    }
}
