/*
 * Loads live info for an lsid with a GET to liveInfoUrl, adding fixed and optional query flags.
 * The three constructors set more of the fields in turn, and needMic and isEnterLive default to
 * false when not given. An optional progress dialog covers the request, and the listener gets
 * success or failure.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;

import unnamed.ApiParams;
import unnamed.DialogUtils;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.UrlConfig;

public class LiveInfoTask extends ObjectRequest<LiveUserInfoContent> {
	private Context mContext;
	private String lsid;
	private ProgressDialog pd;
	private boolean isShowPd;
	private LiveInfoListener mLiveInfoListener;
	private boolean needMic;
	private boolean isEnterLive;

	/**
	 * needMic and isEnterLive keep their default false here.
	 */
	public LiveInfoTask(Context context, String lsid, boolean showPd, LiveInfoListener liveInfoListener) {
		this.mContext = context;
		this.lsid = lsid;
		this.isShowPd = showPd;
		this.mLiveInfoListener = liveInfoListener;
	}

	public LiveInfoTask(Context context, String lsid, boolean showPd, boolean needMic, LiveInfoListener liveInfoListener) {
		this.mContext = context;
		this.lsid = lsid;
		this.isShowPd = showPd;
		this.needMic = needMic;
		this.mLiveInfoListener = liveInfoListener;
	}

	public LiveInfoTask(Context context, String lsid, boolean showPd, boolean needMic, boolean isEnterLive, LiveInfoListener liveInfoListener) {
		this.mContext = context;
		this.lsid = lsid;
		this.isShowPd = showPd;
		this.needMic = needMic;
		this.isEnterLive = isEnterLive;
		this.mLiveInfoListener = liveInfoListener;
	}

	@Override
	protected void onPreExecute() {
		if (isShowPd) {
			pd = DialogUtils.showProgress(mContext, "正在获取直播信息");
		}
	}

	@Override
	protected String generalUrl() {
		ApiParams apiParams = new ApiParams();
		apiParams.addParam("lsid", lsid);
		// isNeedNewLive=true and withTopComment=1 are added to every request.
		apiParams.addParam("isNeedNewLive", "true");
		apiParams.addParam("withTopComment","1");
		// withMic=1 is added only when needMic is set; otherwise the key is left out rather than
		// sent as 0.
		if (needMic) {
			apiParams.addParam("withMic", "1");
		}

		// isEnterLive is always sent, as "true" or "false".
		apiParams.addParam("isEnterLive", String.valueOf(isEnterLive));
		return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().liveInfoUrl);
	}

	@Override
	protected void onAuthFailure(int authCode) {
		ListUtils.showToast(mContext, "获取直播信息失败", Toast.LENGTH_LONG);
		if (mLiveInfoListener != null) {
			mLiveInfoListener.onGetLiveInfoFail();
		}
		if (mContext != null) {
			// pd is null when isShowPd was false, and it is passed to DialogUtils.dismissProgress as it
			// is.
			DialogUtils.dismissProgress(pd);
		}
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		ListUtils.showToast(mContext, "获取直播信息失败", Toast.LENGTH_LONG);
		if (mLiveInfoListener != null) {
			mLiveInfoListener.onGetLiveInfoFail();
		}
		if (mContext != null) {
			DialogUtils.dismissProgress(pd);
		}
	}

	@Override
	protected void onSuccess(LiveUserInfoContent liveUserInfoContent) {
		if (mLiveInfoListener != null) {
			// The result is passed on even when null; the listener must handle that.
			mLiveInfoListener.onGetLiveInfoSuccess(liveUserInfoContent);
		}
		if (mContext != null) {
			DialogUtils.dismissProgress(pd);
		}
	}

	public interface LiveInfoListener {
		void onGetLiveInfoSuccess(LiveUserInfoContent liveUserInfoContent);

		void onGetLiveInfoFail();
	}
}
