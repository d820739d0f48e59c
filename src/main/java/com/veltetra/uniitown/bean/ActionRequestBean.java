/*
 * Wraps a single CirclePostInfoEntity, set at construction and replaceable through the setter.
 */
package com.veltetra.uniitown.bean;

public class ActionRequestBean {

	private CirclePostInfoEntity circlePostInfo;

	public ActionRequestBean(CirclePostInfoEntity circlePostInfo) {
		this.circlePostInfo = circlePostInfo;
	}

	public void setCirclePostInfo(CirclePostInfoEntity circlePostInfo) {
		this.circlePostInfo = circlePostInfo;
	}

	public CirclePostInfoEntity getCirclePostInfo() {
		return circlePostInfo;
	}
}
