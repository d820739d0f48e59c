/*
 * Bundles the image URL, member id, text content and channel id of a text post to send. All four
 * fields are public and are set together by the constructor.
 */
package com.veltetra.uniitown.bean;

public class TextSendBean {
    public String imgUrl;
    public String memId;
    public String content;
    public String chalId;

    public TextSendBean(String imgUrl, String memId, String content, String chalId) {
        this.imgUrl = imgUrl;
        this.memId = memId;
        this.content = content;
        this.chalId = chalId;
    }
}
