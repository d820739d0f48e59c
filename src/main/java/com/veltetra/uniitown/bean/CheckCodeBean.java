/*
 * Request body that pairs a StudentBean holding just a username with a clientVC string, both
 * readable and replaceable through getters and setters.
 */
package com.veltetra.uniitown.bean;

public class CheckCodeBean {

	private StudentBean student;
	private String clientVC;

	public CheckCodeBean(StudentBean student, String clientVC) {
		super();
		this.student = student;
		this.clientVC = clientVC;
	}

	public StudentBean getStudent() {
		return student;
	}

	public void setStudent(StudentBean student) {
		this.student = student;
	}

	public String getClientVC() {
		return clientVC;
	}

	public void setClientVC(String clientVC) {
		this.clientVC = clientVC;
	}

	/**
	 * Static nested, so callers can create it on its own and then pass it to the CheckCodeBean
	 * constructor.
	 */
	public static class StudentBean {

		private String username;

		public StudentBean(String username) {
			super();
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

	}
}
