/*
 * chalId and stuId are public and are set together by the constructor.
 */
package com.veltetra.uniitown.bean;

public class RemoveOnlineBean {
    public String chalId;
    public String stuId;

    public RemoveOnlineBean(String chalId, String stuId) {
        this.chalId = chalId;
        this.stuId = stuId;
    }
}
