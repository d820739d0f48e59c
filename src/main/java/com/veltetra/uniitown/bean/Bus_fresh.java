/*
 * Refresh request: an isRefresh flag and an int position that defaults to 0.
 */
package com.veltetra.uniitown.bean;

public class Bus_fresh {

	public boolean isRefresh;
	public int position;
}
