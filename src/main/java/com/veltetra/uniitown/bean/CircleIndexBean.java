/*
 * Holds the circle home reply: data carries the circle list and the top banner ads, which are read
 * through getters after being filled from JSON.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 圈子首页 (gethome): 圈子列表和顶部轮播广告
 */
public class CircleIndexBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CircleChannelInforsEntity> circleChannelInfors;
        private List<CircleTopAdversEntity> circleTopAdvers;

        public List<CircleChannelInforsEntity> getCircleChannelInfors() {
            return circleChannelInfors;
        }

        public List<CircleTopAdversEntity> getCircleTopAdvers() {
            return circleTopAdvers;
        }

        /**
         * 轮播广告. jumpType 0: 打开网页 jumpUrl (标题 content); 1: 进入圈子 channelId, channelType
         */
        public static class CircleTopAdversEntity {
            private String imgUrl;
            /**
             * The ad's jump fields are public and read directly; only imgUrl goes through a
             * getter.
             */
            public int jumpType;
            public String jumpUrl;
            public String content;
            public String channelId;
            public String channelType;

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
