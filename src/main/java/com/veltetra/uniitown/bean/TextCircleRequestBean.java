/*
 * Carries the parameters for requesting a page of a text-circle channel's list: member id, channel
 * id, page size, type and page number. They are set either through the full constructor or through
 * the no-argument constructor followed by the setters.
 */
package com.veltetra.uniitown.bean;

/**
 * 请求文字圈频道列表参数
 */
public class TextCircleRequestBean {
    private String memId;
    private String chalId;
    private int numPerPage;
    private String type;
    private int pageNum;

    public TextCircleRequestBean(){}

    public TextCircleRequestBean(String memId, String chalId, int numPerPage, String type, int pageNum) {
        this.memId = memId;
        this.chalId = chalId;
        this.numPerPage = numPerPage;
        this.type = type;
        this.pageNum = pageNum;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setChalId(String chalId) {
        this.chalId = chalId;
    }

    /**
     * The page-size accessors are spelled with a lower-case n, setnumPerPage and getnumPerPage,
     * unlike the other accessors, so callers must use these exact names.
     */
    public void setnumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getMemId() {
        return memId;
    }

    public String getChalId() {
        return chalId;
    }

    public int getnumPerPage() {
        return numPerPage;
    }

    public String getType() {
        return type;
    }

    public int getPageNum() {
        return pageNum;
    }
}
