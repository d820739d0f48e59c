/*
 * Paging request body; pageNum and numPerPage go out as JSON numbers because both are ints.
 */
package com.veltetra.uniitown.bean;

/**
 * 学校列表的分页请求 {"pageNum", "numPerPage"}
 */
public class SchoolBean {

    private int pageNum;
    private int numPerPage;

    public SchoolBean(int pageNum, int numPerPage) {
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }
}
