/*
 * Creates a live session with a POST to createSessionUrl, using form values the constructor
 * captures. getPostParams builds the form with some keys sent only under conditions, and the
 * result goes to the listener. Both failure callbacks show a toast and call onCreateSessionFail;
 * this task shows no progress dialog.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;

import unnamed.CommonParams2;
import unnamed.Logger;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public class CreateSessionTask extends ObjectRequest<LiveUserInfoContent> {
	private CreateSeesionListener mListener;
	private String mLiveName;
	private String mLiveTime;
	private Context mContext;
	private String chatRoomId;
	private boolean isRecord;
	private String topicCid;
	private String source;
	private String postUrl;
	private boolean activateMic;
	private boolean openSignedMatch;
	private boolean receiveWacoin;
	private boolean autoShowCity;

	/**
	 * The chatRoomIt argument is stored as chatRoomId. mLiveTime must be non-null, because
	 * getPostParams calls equals on it.
	 */
	public CreateSessionTask(Context context, String postUrl, String mLiveName, String mLiveTime, String chatRoomIt, boolean isRecord, String topicCid, String source, boolean receiveWacoin, boolean activateMic,boolean autoShowCity,boolean openSignedMatch, CreateSeesionListener mListener) {
		this.mListener = mListener;
		this.mLiveName = mLiveName;
		this.mLiveTime = mLiveTime;
		this.mContext = context;
		this.chatRoomId = chatRoomIt;
		this.isRecord = isRecord;
		this.topicCid = topicCid;
		this.postUrl = postUrl;
		this.source = source;
		this.activateMic = activateMic;
		this.openSignedMatch = openSignedMatch;
		this.receiveWacoin = receiveWacoin;
		this.autoShowCity = autoShowCity;
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().createSessionUrl;
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("posterUrl", postUrl);
		params.put("name", mLiveName);
		// startTime is sent only when non-blank.
		if (StringUtils.isNotBlank(mLiveTime)) {
			params.put("startTime", mLiveTime);
		}

		// isRecord and chatRoomId are sent only when mLiveTime is exactly "0". For example, "0"
		// with isRecord true sends startTime=0, isRecord=true and the chatRoomId. Any other time
		// sends startTime alone.
		if (mLiveTime.equals("0")) {
			params.put("isRecord", String.valueOf(isRecord));
			params.put("chatRoomId", chatRoomId);
		}

		if (StringUtils.isNotBlank(topicCid)) {
			params.put("topic", topicCid);
		}
		if (StringUtils.isNotBlank(source)) {
			params.put("source", source);
		}

		// These four flags are always sent, as "true" or "false". autoShowCity goes under the key
		// "antoCalCity".
		params.put("openSignedMatch", String.valueOf(openSignedMatch));
		params.put("activateMic", String.valueOf(activateMic));
		params.put("receiveWacoin", String.valueOf(receiveWacoin));
		params.put("antoCalCity",String.valueOf(autoShowCity));
		CommonParams2.fillParams(params);
		return params;
	}

	@Override
	protected void onAuthFailure(int authCode) {
		// mContext must be non-null here, because the message is read from a string resource.
		ListUtils.showToast(mContext, mContext.getString(R.string.offline_upload_video_fail), Toast.LENGTH_LONG);
		if (mListener != null) {
			mListener.onCreateSessionFail();
		}
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		Logger.log("-------------onError--- " + errorCode);
		ListUtils.showToast(mContext, "创建直播失败", Toast.LENGTH_LONG);
		if (mListener != null) {
			mListener.onCreateSessionFail();
		}
	}

	@Override
	protected void onSuccess(LiveUserInfoContent liveUserInfoContent) {
		if (mListener != null) {
			// A null result is passed to the listener as is, so onCreateSessionSuccess must handle
			// null.
			mListener.onCreateSessionSuccess(liveUserInfoContent);
		}
	}

	public interface CreateSeesionListener {
		void onCreateSessionSuccess(LiveUserInfoContent liveUserInfoContent);

		void onCreateSessionFail();
	}
}
