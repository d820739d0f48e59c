/*
 * Single isClose flag, false by default.
 */
package com.veltetra.uniitown.bean;

public class Bus_ShareCloseBean {

	public boolean isClose;
}
