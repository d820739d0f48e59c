/*
 * Carries seven private values for creating a circle, with no getters; they are filled only by the
 * seven-argument constructor, and nothing in the class reads them back.
 */
package com.veltetra.uniitown.bean;

/**
 * 创建圈子传入服务器的JSON数据类
 */

public class CreateCircleBean {

    private String name;
    private String description;
    private String categoryId;
    private int type;
    private String memId;
    private String nickname;
    private String img;

    /**
     * Leaves every string null and type at 0.
     */
    public CreateCircleBean(){}

    public CreateCircleBean(String name, String description, String categoryId, int type, String memId, String nickname, String img) {
        this.name = name;
        this.description = description;
        this.categoryId = categoryId;
        this.type = type;
        this.memId = memId;
        this.nickname = nickname;
        this.img = img;
    }
}
