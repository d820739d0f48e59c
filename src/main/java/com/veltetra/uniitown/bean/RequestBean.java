/*
 * A single catch-all parameter holder, in which any subset of the public fields may be filled
 * while the rest stay null or 0. Four non-static inner classes group the post, channel, shield and
 * report values.
 */
package com.veltetra.uniitown.bean;

/**
 * 将一些繁琐而杂乱的请求参数放在这里面
 */

public class RequestBean {

    public int action;
    public String hxUsername;
    public String content;
    public String picUrl;
    public String type;
    public String beginDate;
    public String endDate;
    public String chalId;
    /**
     * numPerPage is a String while pageNum is an int, so the page size must be given as text.
     */
    public String numPerPage;
    public int pageNum;
    public String memId;
    public String id;
    public String imgUrl;
    public String postId;
    public CircleReportContentEntity circleReportContent;

    public CircleMemberShieldPostEntity circleMemberShieldPost;

    public String commentId;//用来获取评论 id

    public String sourceUrl;//纯音频 播放地址
    public String wxOpenid;
    public String qqOpenid;
    public int parentId;

    /**
     * This refers to the nested CirclePostInfoEntity below, not to the top-level class of that
     * name in this package.
     */
    public CirclePostInfoEntity circlePostInfo;

    public String url;

    /**
     * This is non-static, so create it from an existing RequestBean, e.g. req.new
     * CirclePostInfoEntity().
     */
    public class CirclePostInfoEntity {


        public String id;
        public String memId;

    }

    public CircleChannelInforEntity circleChannelInfor;

    public class CircleChannelInforEntity {
        public String categoryId;
        public String attributeId;
        public String type;
        public String name;

    }


    public class CircleMemberShieldPostEntity {

        public String postId;
        public String memId;
        /**
         * This field is named chanlId, while CircleReportContentEntity and the outer class use
         * chalId.
         */
        public String chanlId;

    }

    public class CircleReportContentEntity {

        public String postId;
        public String memId;
        public String content;
        public String reasonId;
        public String chalId;

    }
}
