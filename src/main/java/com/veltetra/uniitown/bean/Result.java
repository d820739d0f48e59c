/*
 * Holds two public strings, result and tag, with no constructor or logic.
 */
package com.veltetra.uniitown.bean;

/**
 * 环信端用于刷新界面后推出的Json数据解析类
 */

public class Result {
    public String result;
    public String tag;
}
