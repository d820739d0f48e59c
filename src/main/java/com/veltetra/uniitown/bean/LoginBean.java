/*
 * Request body for login; Request.post turns the two public fields into a JSON object with the
 * same keys.
 */
package com.veltetra.uniitown.bean;

/**
 * 登录请求 {"username", "password"}
 */
public class LoginBean {
    /**
     * 用户名
     */
    public String username;
    /**
     * 密码
     */
    public String password;

    public LoginBean(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
