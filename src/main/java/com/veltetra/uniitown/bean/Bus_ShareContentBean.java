/*
 * Share payload made of content, title, image url and share url strings.
 */
package com.veltetra.uniitown.bean;

public class Bus_ShareContentBean {

	public String content;
	public String title;
	public String imageUrl;
	public String shareUrl;
}
