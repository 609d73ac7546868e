/*
 * Ends the live session given by live.lsid with a POST to endLiveUrl, adding the first wid and the
 * vids when they are present. The listener gets onCloseLivePre first, then either success or
 * failure. On success the "live_lsid" profile pref of the current user is cleared. The progress
 * dialog is shown only when asked for.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;

import unnamed.CommonParams2;
import unnamed.DialogUtils;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public class CloseLiveTask extends ObjectRequest<LiveUserInfoContent> {
	private CloseLiveListener mListener;
	private ProgressDialog progressDialog;
	private Live live;
	private String vids;
	private boolean isShowDialog;
	private Context mContext;

	/**
	 * live must be non-null, because getPostParams reads live.lsid and live.wids.
	 */
	public CloseLiveTask(Context context, Live live, String vIds, boolean isShowDialog, CloseLiveListener mListener) {
		this.live = live;
		this.mListener = mListener;
		this.vids = vIds;
		this.isShowDialog = isShowDialog;
		this.mContext = context;
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().endLiveUrl;
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("lsid", live.lsid);
		// Only the first wid is sent. For example, wids ["a","b"] gives wid=a, and a blank first
		// entry sends no wid.
		if (!ListUtils.isEmpty(live.wids) && StringUtils.isNotBlank(live.wids.get(0))) {
			params.put("wid", live.wids.get(0));
		}
		if (StringUtils.isNotBlank(vids)) {
			params.put("vids", vids);
		}
		// The shared common params are added after the task's own keys.
		CommonParams2.fillParams(params);
		return params;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onCloseLivePre();
		}

		// Without the dialog, progressDialog stays null and the dismiss steps are skipped.
		if (isShowDialog) {
			progressDialog = DialogUtils.showProgress(mContext, "结束直播..");
		}
	}

	@Override
	protected void onAuthFailure(int authCode) {
		if (mListener != null) {
			mListener.onCloseLiveFail();
		}
		if (mContext!=null){
			if (progressDialog != null) {
				DialogUtils.dismissProgress(progressDialog);
			}
		}

	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		if (mListener != null) {
			mListener.onCloseLiveFail();
		}
		if (mContext!=null){
			if (progressDialog != null) {
				DialogUtils.dismissProgress(progressDialog);
			}
		}
	}

	@Override
	protected void onSuccess(LiveUserInfoContent liveUserInfoContent) {
		if (mListener != null) {
			if (liveUserInfoContent != null) {
				mListener.onCloseLiveSuccess(liveUserInfoContent);
				// The pref is cleared only inside the listener check, so a task with no listener
				// leaves "live_lsid" as it was. The clearing also runs after onCloseLiveSuccess
				// has returned.
				try {
					UserInfo currentUser = Session.getInstance().getUserInfo();
					if (currentUser != null) {
						PrefsHelper.putProfileStringUnchecked(currentUser, "live_lsid", "");
					}
				} catch (SessionException e) {
					e.printStackTrace();
				}
			} else {
				mListener.onCloseLiveFail();
			}
		}

		if (mContext!=null){
			if (progressDialog != null) {
				DialogUtils.dismissProgress(progressDialog);
			}
		}
	}

	public interface CloseLiveListener {
		void onCloseLivePre();

		void onCloseLiveSuccess(LiveUserInfoContent liveUserInfoContent);

		void onCloseLiveFail();
	}
}
