/*
 * Wraps a single private id, set once in the constructor, with no accessor.
 */
package com.veltetra.uniitown.bean;

/**
 * 只传递id到服务器的JavaBean
 */
public class OnlyIdBean {

    private String id;

    public OnlyIdBean(String id) {
        this.id = id;
    }
}
