/*
 * A page of user messages with the position of the last page. The FLAG_ constants are fixed
 * strings that name message kinds: replies, diamond and cash notices, redirects, album renames,
 * user checks and income.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class UserMsgContent extends BaseResponse {
	public static final String FLAG_REPLY_MSG = "opinion_r";//回复回复
	public static final String FLAG_DIAMOND_MSG = "diamond";//钻石系统信息
	public static final String FLAG_CASH_MSG = "cash";//金币系统信息
	public static final String FLAG_REDIRECT_URL = "redirect";
	public static final String FLAG_RENAMEQUDAN_MSG = "renameQudan";//专辑重命名
	public static final String FLAG_CHECK_USER = "userCheck";
	public static final String FLAG_INCOME = "userIncome";

	@Expose
	public List<UserMsg> data; // 数据
	@Expose
	public int lastPos; // 最后一页位置

	/**
	 * One message. sId, sTitle and memberComment depend on sType. created stays as the raw string
	 * and is not parsed into a date.
	 */
	public class UserMsg {

		@Expose
		public String id;
		@Expose
		public String cid;
		@Expose
		public String action;//action类型
		@Expose
		public String title;//推送标题
		@Expose
		public String content;//推送描述
		@Expose
		public String sId;//主题id 跟随主题类型sType来变化
		@Expose
		public String sTitle;//主题标题 跟随主题类型sType来变化
		@Expose
		public String sType;//主题类型
		@Expose
		public String created;//-- 创建时间
		@Expose
		public String clickText; //点击文案
		@Expose
		public CommentContent.Opinion memberComment; //跟随主题类型sType来定
	}

}
