/*
 * Response holding an int status, a message and a list of circle entries, exposed through getters
 * only.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

public class CircleIndexBean2 {

	private int status;
	private String msg;
	private List<CircleChannelInforsEntity> data;


	public List<CircleChannelInforsEntity> getData() {
		return data;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getMsg() {
		return msg;
	}
	
}
