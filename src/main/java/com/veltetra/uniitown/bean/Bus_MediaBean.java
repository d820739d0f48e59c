/*
 * Playback snapshot: a PlayType plus the current position and the duration as longs.
 */
package com.veltetra.uniitown.bean;

public class Bus_MediaBean {

	public PlayType playType ;
	public long currentPosition;
	public long duration;
}
