/*
 * Holds a student's id, nickname, picture URL, school id and nested SchoolInfo behind read-only
 * getters. Nothing shown assigns the private fields, and the public hxUsername has no getter.
 */
package com.veltetra.uniitown.bean;

public class StudentEntity {

    private String id;
    private String nickname;
    private String picUrl;
    private String schoolid;
    private SchoolInfo schoolInfo;
    public String hxUsername;

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public SchoolInfo getSchoolinfo() {
        return schoolInfo;
    }

    /**
     * SchoolInfo is an inner class, so each instance is tied to an enclosing StudentEntity.
     */
    public class SchoolInfo{
        String name;
        public String getName() {
            return name;
        }
    }
}
