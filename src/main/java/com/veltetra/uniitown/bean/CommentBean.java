/*
 * Plain holder with public fields and no logic. It has a status, a message and a DataEntity that
 * pairs one post's details with a list of its comments. Each post and each comment carries a
 * StudentEntity, whose SchoolInfoEntity holds only a school name.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 全部评论界面的数据封装类
 */
public class CommentBean {

    public int status;
    public DataEntity data;
    public String msg;

    /**
     * This is a non-static inner class, so creating one directly needs an existing CommentBean
     * instance.
     */
    public class DataEntity {
        public CirclePostInfoEntity circlePostInfo;
        public List<CirclePostCommentsEntity> circlePostComments;
    }

    /**
     * This is separate from the top-level CirclePostInfoEntity in the same package; inside
     * CommentBean the simple name resolves to this nested one.
     */
    public class CirclePostInfoEntity {
        public String id;
        public String type;
        public String memId;
        public String chalId;
        public String content;
        public String shareUrl;
        public String createTime;
        public int favour;
        public int oppose;
        public String recommendAdd;
        public String recommendSub;
        public String commentNum;
        public String imgUrl;
        public String views;
        public String reports;
        public String timeStamp;
        public StudentEntity student;
        /**
         * Nothing in this class sets it, so it stays false until other code changes it.
         */
        public boolean isExpand;

    }

    public class CirclePostCommentsEntity {
        public String id;
        public String content;
        public String memId;
        public int flag;
        public String supNum;
        public String createTime;
        public String postId;
        public String timeStamp;
        public boolean isExpand;
        public StudentEntity student;


    }

    public class StudentEntity {
        public String id;
        public String hxUsername;
        public String nickname;
        public String picUrl;
        public SchoolInfoEntity schoolInfo;

    }

    public class SchoolInfoEntity {
        public String name;

    }
}
