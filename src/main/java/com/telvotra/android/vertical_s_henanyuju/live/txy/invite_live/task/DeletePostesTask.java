/*
 * Deletes a list of posters with a single POST to deletePosterUrl, joining their ids into one "id"
 * param. A progress dialog covers the request. The listener is told of success only when the
 * result is non-null and its success flag is true.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.model.Poster;

import java.util.List;

import unnamed.CommonParams2;
import unnamed.DialogUtils;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.UrlConfig;

public class DeletePostesTask extends ObjectRequest<ResultInfoContent> {
	private ProgressDialog progressDialog;
	private DeletePostersListener mListener;
	private Context mContext;
	private List<Poster> posters;

	/**
	 * posters must be non-null, because getPostParams iterates over it.
	 */
	public DeletePostesTask(Context context, List<Poster> posters, DeletePostersListener listener) {
		this.mContext = context;
		this.posters = posters;
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogUtils.showProgress(mContext, "删除封面图中");
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().deletePosterUrl;
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = new ArrayMap<>();
		StringBuilder sIds = new StringBuilder();
		// Every id but the last gets a comma after it. For example, ids 3, 7 and 9 give "3,7,9",
		// and an empty list gives "".
		for (int i = 0; i < posters.size(); i++) {
			sIds.append(posters.get(i).id + (i == posters.size() - 1 ? "" : ","));
		}
		params.put("id", sIds.toString());
		CommonParams2.fillParams(params);
		return params;
	}

	@Override
	protected void onAuthFailure(int authCode) {
		if (mListener != null) {
			mListener.onDeletePostersFail();
		}
		// The dialog is cancelled and the field set to null, so later calls skip it.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		// A toast is shown only when the device is offline; other errors reach only the listener.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			ListUtils.showToast(mContext, "网络未链接，请检查后重试", Toast.LENGTH_LONG);
		}
		if (mListener != null) {
			mListener.onDeletePostersFail();
		}
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onSuccess(ResultInfoContent resultInfoContent) {
		if (mListener != null) {
			// A non-null result whose success flag is false still counts as a failure.
			if (resultInfoContent != null && resultInfoContent.success) {
				mListener.onDeletePostersSuccess();
			} else {
				mListener.onDeletePostersFail();
			}
		}
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public interface DeletePostersListener {
		void onDeletePostersSuccess();

		void onDeletePostersFail();
	}
}
