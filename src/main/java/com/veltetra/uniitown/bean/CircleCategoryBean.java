/*
 * Pairs a long image value with a display name.
 */
package com.veltetra.uniitown.bean;

public class CircleCategoryBean {//这个bean是圈子详情页面分类gridview

	public long image;
	public String name;
}
