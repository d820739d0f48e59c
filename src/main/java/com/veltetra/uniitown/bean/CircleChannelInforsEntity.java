/*
 * One circle entry with public fields, some of them with accessors, plus nested category and
 * attribute objects that hold an icon url and a side colour.
 */
package com.veltetra.uniitown.bean;

public class CircleChannelInforsEntity {

	public String id ;
	public String posts;
	public String name;
	public String img;
	public int type;
	public int createType;
	public ChannelCategory channelCategory;
	public CircleChannelAttribute circleChannelAttribute;
	/**
	 * Integer rather than int, so it stays null when never set and callers must check for null
	 * before unboxing.
	 */
	public Integer viewFlag;//对于开启浏览权限的圈子，控制该圈子的浏览权限
	
	/**
	 * id, channelCategory, circleChannelAttribute and viewFlag have no setters; because they are
	 * public, they are assigned directly.
	 */
	public String getId() {
		return id;
	}

	public CircleChannelAttribute getCircleChannelAttribute() {
		return circleChannelAttribute;
	}

	public ChannelCategory getChannelCategory() {
		return channelCategory;
	}

	public String getName() {
		return name;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCreateType(int createType) {
		this.createType = createType;
	}

	public String getPosts() {
		return posts;
	}

	public String getImg() {
		return img;
	}

	public int getType() {
		return type;
	}

	public int getCreateType() {
		return createType;
	}

	/**
	 * Non-static inner classes, so each instance is tied to an enclosing
	 * CircleChannelInforsEntity.
	 */
	public class ChannelCategory {

		public String iconUrl;

		public String getIconUrl() {
			return iconUrl;
		}

	}

	public class CircleChannelAttribute {

		public String sideColor;

		public String getSideColor() {
			return sideColor;
		}
	}
}
