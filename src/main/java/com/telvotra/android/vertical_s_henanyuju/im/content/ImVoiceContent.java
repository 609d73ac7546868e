/*
 * Gson response model for a voice result: a voiceId, a success flag, msg text, and a nested
 * ImVoiceInfo sender record with counts and a Badge.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Badge;

import unnamed.BaseResponse;

public class ImVoiceContent extends BaseResponse{
	@Expose
	public String voiceId;
	@Expose
	public boolean success;
	@Expose
	public String msg;
	@Expose
	public ImVoiceInfo imMsg;

	public static class ImVoiceInfo{
		@Expose
		public String uid;
		@Expose
		public String nickName;
        @Expose
        public int level;
		@Expose
		public String pic;
        @Expose
        public String type;
        @Expose
        public int priority;
        @Expose
        public String donate_type;
        @Expose
        public String data;
		/**
		 * Starts at -1, which Gson leaves in place when the JSON omits the field, so a missing
		 * count differs from 0; onlineCount below works the same way.
		 */
		@Expose
        public long wabiCount = -1;//哇币数
		@Expose
        public long wadiamondTotalCount;//哇钻数
		@Expose
		public int onlineCount = -1;//在线观众
		@Expose
		public int fansCount;//粉丝
		/**
		 * 3*1000 gives a default of 3000, which survives when the JSON has no lastDuration.
		 */
		@Expose
		public long lastDuration = 3*1000;
		@Expose
        public Badge bigBadge;
		@Expose
		public double rat;
	}
}
