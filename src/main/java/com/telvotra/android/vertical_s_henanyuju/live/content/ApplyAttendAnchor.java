/*
 * Gson response with a message, a success flag, last_pos and a list of friend records. Each record
 * has a uid, a nickname, a picture address, remarks, a time and several coin and diamond amounts.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class ApplyAttendAnchor extends BaseResponse {

	@Expose
	public String msg;

	@Expose
	public boolean success;

	@Expose
	public int last_pos;

	@Expose
	public List<ApplyAttendAnchorContent> friends;

	@Override
	public String toString() {
		// Prints the friends list under the label mApplyAttendAnchorContents, using the list's own
		// toString.
		return "ApplyAttendAnchor{" +
				"msg='" + msg + '\'' +
				", success=" + success +
				", last_pos=" + last_pos +
				", mApplyAttendAnchorContents=" + friends +
				'}';
	}

	/**
	 * Inner class, so each record belongs to an enclosing ApplyAttendAnchor.
	 */
	public class ApplyAttendAnchorContent{
		@Expose
		public int giveWacoin;

		@Expose
		public long time;

		@Expose
		public String remarks;

		@Expose
		public String picAddress;

		@Expose
		public String nickName;

		@Expose
		public int giveWadiamond;

		@Expose
		public String uid;

		@Expose
		public int wadiamond;

	}

}
