/*
 * Models a vote-circle channel response in the same three levels as the text circle. Status and
 * message wrap a DataEntity with channel info and tag ids, and its ChannelInforEntity holds the
 * VotePostInfos posts. DataEntity and ChannelInforEntity are inner classes, so outside code cannot
 * construct them alone. produceDataEntity and produceChanalEntity build them from the right
 * enclosing instance, after which setData, setChannelInfor and setPostInfos link the tree.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

public class VoteCircleBean {
    private int status;
    private DataEntity data;
    private String msg;

    public DataEntity produceDataEntity(){
        return new DataEntity();
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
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

        public ChannelInforEntity produceChanalEntity(){
            return new ChannelInforEntity();
        }

        public void setChannelInfor(ChannelInforEntity channelInfor) {
            this.channelInfor = channelInfor;
        }
        public ChannelInforEntity getChannelInfor() {
            return channelInfor;
        }
        public List<Integer> getTagList() {
            return tagList;
        }
        /**
         * Reads the enclosing VoteCircleBean's status, so it follows the outer bean and has no
         * field of its own.
         */
        public int getStatus() {return status;}

        public class ChannelInforEntity {

            private String adClicks;
            public String adImg;
            private String createTime;
            public String id;
            public String img;
            private String lastUpdateTime;
            private String nickname;
            public String posts;
            private int type;
            /**
             * adMarks and student have package access, so other classes in this package can assign
             * them directly.
             */
            int adMarks;
            public String name;
            String student;
            private List<VotePostInfos> postInfos;

            public void setPostInfos(List<VotePostInfos> postInfos) {
                this.postInfos = postInfos;
            }
            public String getAdClicks() {return adClicks;}
            public String getImg() {return img;}
            public List<VotePostInfos> getPostInfos() {return postInfos;}
            public int getAdMarks() {return adMarks;}
            public String getStudent() {return student;}

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }

}
