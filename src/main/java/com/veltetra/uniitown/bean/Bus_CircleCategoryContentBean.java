/*
 * Carries a single int chalId, which is 0 until assigned.
 */
package com.veltetra.uniitown.bean;

public class Bus_CircleCategoryContentBean {

	public int chalId ;//通过gridview的item传递列表的chalId过来
}
