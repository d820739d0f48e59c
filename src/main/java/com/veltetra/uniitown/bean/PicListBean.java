/*
 * Holds a status, a message and a list of DataEntity items, each holding one url string.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 服务器返回的url图片链接的解析类
 */

public class PicListBean {

    public Integer status;
    public String msg;
    public List<DataEntity> data;

    public class DataEntity {

        public String url;
    }
}
