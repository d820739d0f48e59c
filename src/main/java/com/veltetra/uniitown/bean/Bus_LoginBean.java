/*
 * Single public flag that stays false until a sender sets it.
 */
package com.veltetra.uniitown.bean;

public class Bus_LoginBean {

	public boolean isLogin;//标记是否登陆成功或者是否修改过个人信息
}
