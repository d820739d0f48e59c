/*
 * Result of sending a text post: an int status, a URL and an empty DataEntity.
 */
package com.veltetra.uniitown.bean;

public class TextSendBackBean {

    public int status;
    public String url;
    public DataEntity data;

    public class DataEntity {
    }
}
