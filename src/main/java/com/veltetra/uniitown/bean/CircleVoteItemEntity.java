/*
 * Wraps a chosen vote option id, serialized exactly as OnlyIdBean.
 */
package com.veltetra.uniitown.bean;

/**
 * 投票时选中的选项 {"id": 选项id}, 与 OnlyIdBean 同形
 */
public class CircleVoteItemEntity extends OnlyIdBean {

    public CircleVoteItemEntity(String id) {
        super(id);
    }
}
