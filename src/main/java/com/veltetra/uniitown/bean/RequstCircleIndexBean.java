/*
 * Holds a page size, a page number and an optional member id.
 */
package com.veltetra.uniitown.bean;

/**
 * 加载索引圈子传入服务器的数据类
 */

public class RequstCircleIndexBean {

    private int numPerPage;
    private int pageNum;
    private String memId;

    /**
     * Leaves memId null; note that the page size comes first, then the page number.
     */
    public RequstCircleIndexBean(int numPerPage, int pageNum) {
        this.numPerPage = numPerPage;
        this.pageNum = pageNum;
    }

    public RequstCircleIndexBean(int numPerPage, int pageNum, String memId) {
        this.numPerPage = numPerPage;
        this.pageNum = pageNum;
        this.memId = memId;
    }
}
