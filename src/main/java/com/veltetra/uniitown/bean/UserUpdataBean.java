/*
 * Pairs a new nickname with the user id it applies to; both are set only by the constructor, with
 * no getters.
 */
package com.veltetra.uniitown.bean;

/**
 * 用户信息修改网络请求参数
 */
public class UserUpdataBean {
    private String nickname;
    private String id;


    public UserUpdataBean(String nickname, String id) {
        this.nickname = nickname;
        this.id = id;
    }
}
