/*
 * Plain mutable school entry with an id, a display name and spell. Every field can be both read
 * and set, so callers can build entries by hand as well as parse them.
 */
package com.veltetra.uniitown.bean;

/**
 * 选学校时用的学校条目: id, 名称和拼音
 */
public class SearchSchoolInfo {

    private String id;
    private String name;
    private String spell;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
