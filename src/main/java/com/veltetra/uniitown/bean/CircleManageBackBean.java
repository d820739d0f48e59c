/*
 * Response with an int status and a Data of circle details; the concern counts are kept as
 * Strings.
 */
package com.veltetra.uniitown.bean;

public class CircleManageBackBean {
	public int status;
	public Data data;
	public class Data {
		public String description;
		public String memId;
		public String type;
		public String name;
		public String reports;
		public String img;
		public String totalConcerNumber;
		public String todayAddConcern;
	}
}
