/*
 * Holds which menu item to select; the no-argument constructor leaves it at 0.
 */
package com.veltetra.uniitown.bean;

public class Bus_MenuBean {//用来决定menu中对应的mainFragnment的页面
	public Bus_MenuBean() {
		
	}
	public Bus_MenuBean(int selectItem) {
		super();
		this.selectItem = selectItem;
	}
	public int selectItem;
}
