/*
 * Response with an int status and a nested Data holding one CircleChannelInfor: flag, ids, names,
 * description, user count and QR image url.
 */
package com.veltetra.uniitown.bean;

public class CheckConcernBean {
	public int status;
	public Data data;
	public class Data {
		public CircleChannelInfor circleChannelInfor;
		public class CircleChannelInfor {
			public int flag;
			public String id;
			public String img;
			public String name;
			public String memId;
			public String nickname;
			public String description;
			public String userNum;
			public String qrcodeImgUrl;
		}
	}
	
}
