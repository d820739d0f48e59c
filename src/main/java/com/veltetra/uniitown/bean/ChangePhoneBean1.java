/*
 * Same shape as ChangePhoneBean, but its StudentBean also carries an id; the fields are set once
 * in the constructors and have no accessors.
 */
package com.veltetra.uniitown.bean;

public class ChangePhoneBean1 {

	private StudentBean student;
	private int type;

	public ChangePhoneBean1(StudentBean student, int type) {
		super();
		this.student = student;
		this.type = type;
	}

	public static class StudentBean {
		private String id;
		private String username;

		public StudentBean(String id, String username) {
			super();
			this.id = id;
			this.username = username;
		}

	}
}
