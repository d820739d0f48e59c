/*
 * Request body holding a StudentBean that has only a username, plus an int type; no accessor
 * exposes either field, so both are fixed at construction.
 */
package com.veltetra.uniitown.bean;

public class ChangePhoneBean {

	private StudentBean student;
	private int type;

	public ChangePhoneBean(StudentBean student, int type) {
		super();
		this.student = student;
		this.type = type;
	}

	public static class StudentBean {
		private String username;

		public StudentBean(String username) {
			super();
			this.username = username;
		}

	}
}
