/*
 * Request body of a String id and an int sex, set only through the constructor.
 */
package com.veltetra.uniitown.bean;

public class ChangeSexBean {

	private String id;
	private int sex;

	public ChangeSexBean(String id, int sex) {
		super();
		this.id = id;
		this.sex = sex;
	}

}
