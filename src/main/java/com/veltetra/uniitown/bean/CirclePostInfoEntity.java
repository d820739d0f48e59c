/*
 * Holds a member id and an id, both set by the constructor and changeable by setters; only memId
 * has a getter, so id cannot be read back from outside.
 */
package com.veltetra.uniitown.bean;

/*
 *  学校墙的json 评论点赞数的 查看
 */

public class CirclePostInfoEntity {
    private String memId;
    private String id;

    public CirclePostInfoEntity(String memId, String id) {
        this.memId = memId;
        this.id = id;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemId() {
        return memId;
    }
}
