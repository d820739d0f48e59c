/*
 * Pairs a CircleVoteItemEntity with a member id for a vote request. The constructor fills both,
 * and the setters replace either reference without copying.
 */
package com.veltetra.uniitown.bean;

public class VoteRequestBean {

    private CircleVoteItemEntity circleVoteItem;
    private String memId;

    public VoteRequestBean(CircleVoteItemEntity circleVoteItem, String memId) {
        this.circleVoteItem = circleVoteItem;
        this.memId = memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setCircleVoteItem(CircleVoteItemEntity circleVoteItem) {
        this.circleVoteItem = circleVoteItem;
    }

    public String getMemId() {
        return memId;
    }

    public CircleVoteItemEntity getCircleVoteItem() {
        return circleVoteItem;
    }

}
