/*
 * Single ifShow flag, false by default.
 */
package com.veltetra.uniitown.bean;

public class Bus_ShareIfShowBean {

	public boolean ifShow;
}
