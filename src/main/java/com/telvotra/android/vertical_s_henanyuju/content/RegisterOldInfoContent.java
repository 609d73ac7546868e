/*
 * Response for looking up an anchor's earlier registration. It carries success, cause, a qq
 * contact, msg, poster and agentNum strings, and a Detail holding the anchor's identity, room,
 * images and earlier counts.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.BaseResponse;

public class RegisterOldInfoContent extends BaseResponse {

	@Expose
	public boolean success;//是否与后台交互成功 true/false
	@Expose
	public String cause;//原因
	@Expose
	public String qq;//客服qq号
	@Expose
	public Detail detail;//主播信息详情
	@Expose
	public String msg;//描述，如主播已下线时，为已下线词
	@Expose
	public String poster;//海报地址
	@Expose
	public String agentNum;//经纪人备注

	/**
	 * Non-static inner class, so building a Detail in code needs an enclosing
	 * RegisterOldInfoContent instance.
	 */
	public class Detail implements Serializable{
		@Expose
		public String cardid;// 证件号
		@Expose
		public String realname;// 真实姓名
		@Expose
		public String phone;//手机号

		@Expose
		public String topic;
		@Expose
		public String autograph;//个人签名
		@Expose
		public String gender;//性别
		@Expose
		public String ids;

		@Expose
		public String roomId;// 直播间号
		@Expose
		public String groupid;//组号
		@Expose
		public String pic0;
		@Expose
		public String pic1;
		@Expose
		public String pic2;
		@Expose
		public String opus0;
		@Expose
		public String opus1;
		@Expose
		public String uid;//主播uid
		/**
		 * fans and focus are long counts. createdtime is a String while lastupdatetime is a long,
		 * so the two times need different handling.
		 */
		@Expose
		public long fans;//原粉丝数
		@Expose
		public long focus;//原关注数
		@Expose
		public String createdtime;//开始主播时间
		@Expose
		public long lastupdatetime;//最后一次开播时间
	}

}
