/*
 * Parsed reply for a list of posts. Gson writes straight into the private fields, which is why
 * most of them have only getters. Each row carries the post, its counters, optional vote items and
 * a nested author with a school. The counters and flag also have setters so a row can be changed
 * in place after parsing. isExpand is never sent by the server, so it starts false on every
 * freshly parsed row.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 我发的帖子 (postinfo/self) 和我评论过的帖子 (postinfo/comment)
 */
public class MineNoteBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String memId;
        private String chalId;
        private int type;
        private String content;
        private String imgUrl;
        /**
         * timeStamp is kept as a String, unlike the long time fields of the other replies here, so
         * it must be parsed before any time arithmetic.
         */
        private String timeStamp;
        private int views;
        private int commentNum;
        private int recommendAdd;
        private int recommendSub;
        private int favour;
        private int oppose;
        private int flag;
        private int voteAmount;
        /**
         * Vote options reuse the VoteItem type from VotePostInfos; Gson leaves this null when the
         * reply has no voteItems key, so check before iterating.
         */
        private List<VotePostInfos.VoteItem> voteItems;
        private StudentBean student;
        /**
         * sourceUrl and shareUrl are public and have no accessors, so callers read and write them
         * directly.
         */
        public String sourceUrl;
        public String shareUrl;
        /**
         * 内容是否全部展开 (只在客户端使用)
         */
        public boolean isExpand;

        public String getId() {
            return id;
        }

        public String getMemId() {
            return memId;
        }

        public String getChalId() {
            return chalId;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public int getViews() {
            return views;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getRecommendAdd() {
            return recommendAdd;
        }

        public void setRecommendAdd(int recommendAdd) {
            this.recommendAdd = recommendAdd;
        }

        public int getRecommendSub() {
            return recommendSub;
        }

        public void setRecommendSub(int recommendSub) {
            this.recommendSub = recommendSub;
        }

        public int getFavour() {
            return favour;
        }

        public void setFavour(int favour) {
            this.favour = favour;
        }

        public int getOppose() {
            return oppose;
        }

        public void setOppose(int oppose) {
            this.oppose = oppose;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getVoteAmount() {
            return voteAmount;
        }

        public void setVoteAmount(int voteAmount) {
            this.voteAmount = voteAmount;
        }

        public List<VotePostInfos.VoteItem> getVoteItems() {
            return voteItems;
        }

        public StudentBean getStudent() {
            return student;
        }

        /**
         * Author of the post, embedded in each row; the school comes as a nested object rather
         * than a plain name, and the whole object is null when the key is absent.
         */
        public static class StudentBean {
            private String hxUsername;
            private String nickname;
            private String picUrl;
            private SchoolInfoBean schoolInfo;

            public String getHxUsername() {
                return hxUsername;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public SchoolInfoBean getSchoolInfo() {
                return schoolInfo;
            }

            /**
             * Only the school name is mapped; Gson drops any other keys in the school object.
             */
            public static class SchoolInfoBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
