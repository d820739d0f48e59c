/*
 * Pairs a creator id, wrapped in EventPhasesApplyDetailBean, with a page number and a page size.
 * Every value has a getter and setter, and none is checked.
 */
package com.veltetra.uniitown.bean;

/*
 *我的活动 Bean 类
 */

public class MyActiveInfoBean {
    private EventPhasesApplyDetailBean eventPhasesApplyDetail;
    /**
     * There is no range check, so a zero or negative pageNum is stored as given.
     */
    private int pageNum;
    private int numPerPage;

    /**
     * Keeps the given detail object by reference, so changing its createrId later also changes
     * what this bean holds.
     */
    public MyActiveInfoBean(EventPhasesApplyDetailBean eventPhasesApplyDetail, int pageNum, int numPerPage) {
        this.eventPhasesApplyDetail = eventPhasesApplyDetail;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }

    public EventPhasesApplyDetailBean getEventPhasesApplyDetail() {
        return eventPhasesApplyDetail;
    }

    public void setEventPhasesApplyDetail(EventPhasesApplyDetailBean eventPhasesApplyDetail) {
        this.eventPhasesApplyDetail = eventPhasesApplyDetail;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    /**
     * This is a static nested class, so new MyActiveInfoBean.EventPhasesApplyDetailBean(id) works
     * without an outer instance; createrId is an int here, while the ids in the other beans are
     * Strings.
     */
    public static class EventPhasesApplyDetailBean {
        private int createrId;

        public EventPhasesApplyDetailBean(int createrId) {
            this.createrId = createrId;
        }

        public int getCreaterId() {
            return createrId;
        }

        public void setCreaterId(int createrId) {
            this.createrId = createrId;
        }
    }
}
