/*
 * Models a text-circle channel response in three levels. The outer status/message pair wraps a
 * DataEntity, which holds the channel's ChannelInforEntity and a list of tag ids. The channel in
 * turn holds the list of TextPostInfos posts. The nested classes are inner, not static, so each
 * level can only be created from an instance of the level above. DataEntity reads the outer bean's
 * status directly.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

public class TextCircleBean {
    private int status;
    private DataEntity data;
    private String msg;

    public int getStatus() {return status;}
    public DataEntity getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }

    public class DataEntity {
        private ChannelInforEntity channelInfor;
        private List<Integer> tagList;
        public ChannelInforEntity getChannelInfor() {
            return channelInfor;
        }
        public List<Integer> getTagList() {
            return tagList;
        }
        /**
         * Returns the enclosing TextCircleBean's status field, not a field of its own, so both
         * getStatus methods always give the same value.
         */
        public int getStatus() {return status;}

        public class ChannelInforEntity {
            public String adClicks;
            public String adDescribe;
            public String adImg;
            public String createTime;
            public String description;
            public String gameName;
            public String gameUrl;
            public String id;
            public String img;
            private String lastUpdateTime;
            public String memId;
            public String name;
            public String nickname;
            public String posts;
            public int flag;
            public int type;
            private int adMarks;
            public float gameGrade;
            public String userNum;
            public String adUrl;
            private List<TextPostInfos> postInfos;


            public String getAdClicks() {return adClicks;}
            public String getImg() {return img;}
            public List<TextPostInfos> getPostInfos() {return postInfos;}
            public int getAdMarks() {return adMarks;}

            /**
             * createTime is the only field here with a setter; it is also public, so callers can
             * assign it directly as well.
             */
            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
