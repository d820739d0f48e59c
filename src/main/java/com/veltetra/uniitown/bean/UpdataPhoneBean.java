/*
 * Pairs a user id with a username for a phone change; the fields are fixed at construction and
 * have no getters.
 */
package com.veltetra.uniitown.bean;

/**
 * 修改手机网络请求参数
 */
public class UpdataPhoneBean {
    private String id;
    private String username;

    public UpdataPhoneBean(String id, String username) {
        this.id = id;
        this.username = username;
    }
}
