/*
 * Single isOpen flag, false by default.
 */
package com.veltetra.uniitown.bean;

public class Bus_SearchBean {

	public boolean isOpen;
}
