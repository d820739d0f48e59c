/*
 * Reply of a region list: a status plus entries, each with a numeric id and a display name,
 * exposed through getters only.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 省, 市, 区列表 (findprov, findcity)
 */
public class CityBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
