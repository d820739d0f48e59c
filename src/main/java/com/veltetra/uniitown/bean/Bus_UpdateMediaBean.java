/*
 * Media progress update: int position and duration plus completion and close flags.
 */
package com.veltetra.uniitown.bean;

public class Bus_UpdateMediaBean {

	public int currentPosition;
	public int duration;
	public boolean isComplete;
	public boolean isClose;
}
