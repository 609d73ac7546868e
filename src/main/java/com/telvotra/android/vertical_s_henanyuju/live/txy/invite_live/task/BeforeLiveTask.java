/*
 * Fetches LivePosterAvailableContent by GET from beforeLiveUrl while a progress dialog is shown.
 * Every terminal callback closes the dialog and calls the listener's success or failure method.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.content.LivePosterAvailableContent;

import unnamed.ApiParams;
import unnamed.DialogUtils;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.UrlConfig;

public class BeforeLiveTask extends ObjectRequest<LivePosterAvailableContent> {
	private BeforeLiveListener mListener;
	private Context mContext;
	private ProgressDialog dialog;

	public BeforeLiveTask(Context context, BeforeLiveListener mListener) {
		this.mContext = context;
		this.mListener = mListener;
	}

	@Override
	protected void onPreExecute() {
		// The dialog created here is closed in whichever of onAuthFailure, onError or onSuccess
		// runs.
		dialog = DialogUtils.showProgress(mContext, "正在获取权限");
	}

	@Override
	protected String generalUrl() {
		ApiParams apiParams = new ApiParams();
		// The ApiParams is empty, so the URL gets only what buildUrl adds itself.
		return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().beforeLiveUrl);
	}

	@Override
	protected void onAuthFailure(int authCode) {
		ListUtils.showToast(mContext, "获取海报失败，请稍后重试", Toast.LENGTH_LONG);
		if (mListener != null) {
			mListener.onGetDataFail();
		}
		if (mContext != null) {
			DialogUtils.dismissProgress(dialog);
		}
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		// The toast text depends on whether the device has any network connection.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			ListUtils.showToast(mContext, "网络不可用，请检查网络设置", Toast.LENGTH_LONG);
		} else {
			ListUtils.showToast(mContext, "获取海报失败，请稍后重试", Toast.LENGTH_LONG);
		}

		if (mListener != null) {
			mListener.onGetDataFail();
		}
		if (mContext != null) {
			DialogUtils.dismissProgress(dialog);
		}
	}

	@Override
	protected void onSuccess(LivePosterAvailableContent livePosterAvailableContent) {
		if (mListener != null) {
			// A null body is reported as a failure, not passed to onGetDataSuccess.
			if (livePosterAvailableContent != null) {
				mListener.onGetDataSuccess(livePosterAvailableContent);
			} else {
				mListener.onGetDataFail();
			}
		}
		if (mContext != null) {
			DialogUtils.dismissProgress(dialog);
		}
	}

	/**
	 * When a listener is set, each request calls exactly one of these two methods.
	 */
	public interface BeforeLiveListener {
		void onGetDataFail();
		void onGetDataSuccess(LivePosterAvailableContent livePosterAvailableContent);
	}
}
