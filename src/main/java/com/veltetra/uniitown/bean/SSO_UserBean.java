/*
 * Holds public fields for a signed-in user's id, name, icon, token, gender and description.
 */
package com.veltetra.uniitown.bean;

/**
 * 解析单点登录返回的数据类
 */
public class SSO_UserBean {
    public String id;
    public String name;
    public String userIcon;
    public String token;
    public String gender;
    public String description;

    /**
     * Every field is written in single quotes, so a null token shows as token='null'; the token
     * value itself is part of the returned text.
     */
    @Override
    public String toString() {
        return "SSO_UserBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", token='" + token + '\'' +
                ", gender='" + gender + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
