/*
 * Holds a member id, a page number and a page size, set once in the constructor; no getters or
 * setters expose them.
 */
package com.veltetra.uniitown.bean;

/*
 *  我的关注
 */

public class MineFollowIfBean {
    private String memId;
    private int pageNum;
    private int numPerPage;

    public MineFollowIfBean(String memId, int pageNum, int numPerPage) {
        this.memId = memId;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }

}
