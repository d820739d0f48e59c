/*
 * Holds a new vote's image URL, member id, content and channel id, all set in the constructor. It
 * also holds a list of vote items that only setVoteItems fills, and that list is null until then.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 创建投票json类
 */

public class CreateVoteBean {

    public String imgUrl;
    public String memId;
    public String content;
    public String chalId;
    public List<ItemEntity> voteItems;

    public CreateVoteBean(String imgUrl, String memId, String content, String chalId) {
        this.imgUrl = imgUrl;
        this.memId = memId;
        this.content = content;
        this.chalId = chalId;
    }

    public void setVoteItems(List<ItemEntity> voteItems) {
        this.voteItems = voteItems;
    }

    /**
     * This is an inner class, not a static one, so build items through an existing bean, e.g.
     * bean.new ItemEntity(text).
     */
    public class ItemEntity {
        public String content;

        public ItemEntity(String content) {
            this.content = content;
        }
    }
}
