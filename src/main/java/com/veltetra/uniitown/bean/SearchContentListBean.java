/*
 * Holds a status, a message and a list of DataEntity entries. Each entry has id, name, type, img,
 * posts and viewFlag as strings, plus one category object and one attribute object.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 点击更多后服务器Json解析返回
 */

public class SearchContentListBean {

    public int status;
    public String msg;
    public List<DataEntity> data;

    public class DataEntity {

        public String id;
        public String name;
        public String categoryId;
        public String type;
        public String img;
        public String posts;
        public String viewFlag;
        public CircleChannelCategoryEntity channelCategory;
        public CircleChannelAttributeEntity circleChannelAttribute;


    }

    public class CircleChannelCategoryEntity {

        public String id;
        public String name;
        public String iconUrl;

    }

    /**
     * This class adds sideColor, which the like-named class in SearchContentDetailBean lacks; the
     * two are separate types and cannot stand in for each other.
     */
    public class CircleChannelAttributeEntity {

        public String id;
        public String name;
        public String iconUrl;
        public String sideColor;
    }
}
