/*
 * Wraps a single user id set at construction, with no getter.
 */
package com.veltetra.uniitown.bean;

public class UserIdBean {
    private String id;

    public UserIdBean(String id) {
        this.id = id;
    }
}
