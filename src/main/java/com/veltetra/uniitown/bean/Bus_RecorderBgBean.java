/*
 * Carries one background url string, null until set.
 */
package com.veltetra.uniitown.bean;

public class Bus_RecorderBgBean {

	public String backgroundUrl;
}
