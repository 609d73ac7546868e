/*
 * Server configuration read into one object: root topic ids, share and reward links, a counts
 * block, play and ad settings, and feature switches. The initializers on pull_hour, show_live_tab,
 * show_pre_video, pre_video_live_ad_continuous_enabled and activate_wadiamond_2_wacoin_exchange
 * are the values used when the JSON leaves those keys out.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

/**
 * 服务器配置信息. 网络请求. <br>
 */
public class ServiceConfigContent extends BaseResponse {
	@Expose
	public String[] rootTopics;
	@Expose
	public String share_url;
	@Expose
	public Cnts cnts;
	@Expose
	public int pull_hour = 0; // 0代表不定时拉取
	@Expose
	public String fallPage;
	@Expose
	public boolean signed_center_open; //是否开放签到
	@Expose
	public boolean with_top_comment;
	@Expose
	public int comment_opinion_count;
	@Expose
	public boolean live_guest_chat_on; //视频直播聊天室游客模式
	@Expose
	public String reward_url;
	@Expose
	public String reward_title;
	@Expose
	public int play_layer_number;
	@Expose
	public long play_probesize;
	@Expose
	public String wifi_play_resolution;
	@Expose
	public String local_play_first       ;
	@Expose
	public long wacoin_send_pause;//金币赠送时弹出框弹出间隔时间
	@Expose
	public boolean show_live_tab = true;//是否显示直播
	@Expose
	public boolean show_pre_video = true;//是否显示视频直播前贴片
	/**
	 * This is an int used as a switch, with 1 as the default, rather than a boolean.
	 */
	@Expose
	public int pre_video_live_ad_continuous_enabled = 1;//是否开启贴片广告连续播放

	@Expose
	public boolean talent_income;//是否显示可申请高用
	@Expose
	public boolean activate_wadiamond_2_wacoin_exchange = true; // 是否激活钻石兑换功能


	@Expose
	public int no_focus_show_hand_second_interval;//没有关注的情况下，视频聊天室聊天冒泡频率

	/**
	 * Groups the counters under the cnts key. It is an inner, non-static class, so each instance
	 * belongs to an enclosing ServiceConfigContent.
	 */
	public class Cnts {
		@Expose
		public int trendsCnt;
		@Expose
		public int trendsMsgCnt;
		@Expose
		public int likeTopicCnt;
		@Expose
		public int likedQudanCnt;
		@Expose
		public String picAddress;
		@Expose
		public int updateFlowCnt;
	}
}
