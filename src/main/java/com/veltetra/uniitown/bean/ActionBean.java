/*
 * A response wrapper with an int status, a message, a url and a DataEntity payload that describes
 * one post with its counters and flags. Every member is a plain getter/setter pair with no checks,
 * so anything never set stays null or 0.
 */
package com.veltetra.uniitown.bean;

public class ActionBean {

	/**
	 * Top-level status, separate from the status held inside DataEntity.
	 */
	private int status;
	private DataEntity data;
	private String msg;
	private String url;
	public void setStatus(int status) {
		this.status = status;
	}
	public void setData(DataEntity data) {
		this.data = data;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getStatus() {
		return status;
	}
	public DataEntity getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Non-static inner class, so each instance belongs to an ActionBean; every counter here
	 * (comments, views, recommend counts, reports) is a String, not a number, so callers must
	 * parse it before doing arithmetic.
	 */
	public class DataEntity {
		private String memId;
		private String createTime;
		private String reports;
		/**
		 * The only int field in the payload; favour and oppose are Strings and hold whatever text
		 * was set.
		 */
		private int status;
		private String oppose;
		private String type;
		private String commentNum;
		private String imgUrl;
		private String id;
		private String content;
		private String recommendAdd;
		private String views;
		private String chalId;
		private String favour;
		private String recommendSub;
		public void setMemId(String memId) {
			this.memId = memId;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setReports(String reports) {
			this.reports = reports;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public void setOppose(String oppose) {
			this.oppose = oppose;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setRecommendAdd(String recommendAdd) {
			this.recommendAdd = recommendAdd;
		}
		public void setViews(String views) {
			this.views = views;
		}
		public void setChalId(String chalId) {
			this.chalId = chalId;
		}
		public void setFavour(String favour) {
			this.favour = favour;
		}
		public void setRecommendSub(String recommendSub) {
			this.recommendSub = recommendSub;
		}
		public String getMemId() {
			return memId;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getReports() {
			return reports;
		}
		public int getStatus() {
			return status;
		}
		public String getOppose() {
			return oppose;
		}
		public String getType() {
			return type;
		}
		public String getCommentNum() {
			return commentNum;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public String getId() {
			return id;
		}
		public String getContent() {
			return content;
		}
		public String getRecommendAdd() {
			return recommendAdd;
		}
		public String getViews() {
			return views;
		}
		public String getChalId() {
			return chalId;
		}
		public String getFavour() {
			return favour;
		}
		public String getRecommendSub() {
			return recommendSub;
		}
		
	}
}
