/*
 * isAdd tells whether the contact change was an addition; it defaults to false.
 */
package com.veltetra.uniitown.bean;

public class Bus_ChatListenerBean {//联系人本地通信录变化

	public boolean isAdd;
}
