/*
 * Holds a username, nickname, school id and password, set once in the constructor; no getters,
 * setters or toString expose them.
 */
package com.veltetra.uniitown.bean;

public class RegisRequestBean {
    private String username;
    private String nickname;
    private String schoolId;
    private String password;

    public RegisRequestBean(String username, String nickname, String schoolId, String password) {
        this.username = username;
        this.nickname = nickname;
        this.schoolId = schoolId;
        this.password = password;
    }
}
