/*
 * Pairs a member id, wrapped in CircleChannelInforBean, with a page number and a page size; all
 * three can be changed after construction.
 */
package com.veltetra.uniitown.bean;

/*
 *  我的社区
 */

public class MineCreatIfBean {
    private CircleChannelInforBean circleChannelInfor;
    private int pageNum;
    private int numPerPage;

    /**
     * Stores circleChannelInfor by reference, so a later setMemId on that object also changes what
     * this bean holds.
     */
    public MineCreatIfBean(CircleChannelInforBean circleChannelInfor, int pageNum, int numPerPage) {
        this.circleChannelInfor = circleChannelInfor;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }

    public CircleChannelInforBean getCircleChannelInfor() {
        return circleChannelInfor;
    }

    public void setCircleChannelInfor(CircleChannelInforBean circleChannelInfor) {
        this.circleChannelInfor = circleChannelInfor;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * The accessor is spelled getnumPerPage and its setter setnumPerPage, unlike getNumPerPage in
     * MyActiveInfoBean, and callers must use this exact spelling.
     */
    public int getnumPerPage() {
        return numPerPage;
    }

    public void setnumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    /**
     * This is a static nested class, so it is built on its own, e.g. new
     * MineCreatIfBean.CircleChannelInforBean(memId).
     */
    public static class CircleChannelInforBean {
        private  String memId;

        public CircleChannelInforBean(String memId) {
            this.memId = memId;
        }

        public String getMemId() {
            return memId;
        }

        public void setMemId(String memId) {
            this.memId = memId;
        }
    }
}
