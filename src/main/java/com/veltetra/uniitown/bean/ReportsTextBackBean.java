/*
 * Holds a public status code plus a list of TextPostInfos; it has no logic.
 */
package com.veltetra.uniitown.bean;

import java.util.ArrayList;

/**
 * 文字举报返回json解析类
 */

public class ReportsTextBackBean {

    public int status;
    public ArrayList<TextPostInfos> data;


}
