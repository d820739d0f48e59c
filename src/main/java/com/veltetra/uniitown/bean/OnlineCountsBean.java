/*
 * Holds a public channel id, page number and page size.
 */
package com.veltetra.uniitown.bean;

/**
 * 在线人数传入服务器参数的JavaBean类
 */
public class OnlineCountsBean {
    public int pageNum;
    public String channelId;
    public int numPerPage;

    /**
     * The argument order is channelId, pageNum, numPerPage, which differs from the order the
     * fields are declared in.
     */
    public OnlineCountsBean(String channelId, int pageNum, int numPerPage) {
        this.channelId = channelId;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }

}
