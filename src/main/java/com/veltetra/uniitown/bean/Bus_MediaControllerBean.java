/*
 * Playback request data: url, PlayType, int progress, icon url and track name.
 */
package com.veltetra.uniitown.bean;

public class Bus_MediaControllerBean {

	public String url;
	public PlayType playType;
	public int progress;
	public String iconUrl;
	public String musicName;
}
