/*
 * Sends the stored push client id to the push-info upload URL once, and records success in the
 * `push_identifier_binded` preference so that later starts do nothing.
 */
package com.telvotra.android.vertical_s_henanyuju.push.task;

import android.text.TextUtils;

import unnamed.ApiParams;
import unnamed.Logger;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.TextRequest;
import unnamed.UrlConfig;

public class PushBindTask extends TextRequest {

	private String mGetuiCid;

	@Override
	public void start() {
		// The flag is written only in `onSuccess`, so a failed request leaves it false and the
		// next `start` tries again.
		boolean completed = PrefsHelper.getPrefBoolean("push_identifier_binded", false);
		if (!completed) {
			// `mGetuiCid` must be read before `super.start`, because `generalUrl` builds the
			// request from it; with no stored id no request is made.
			mGetuiCid = PrefsHelper.getPrefString("push_bind_cid_value", null);
			if (!TextUtils.isEmpty(mGetuiCid)) {
				super.start(1);
			}
		}
	}

	@Override
	protected String generalUrl() {
		ApiParams params = new ApiParams();
		params.addParam("clientId", mGetuiCid);
		return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance()
				.uploadPushInfoUrl);
	}

	@Override
	protected void onSuccess(String result) {
		Logger.log("-----push PushBindTask onSuccess:" + mGetuiCid);
		PrefsHelper.putPrefBoolean("push_identifier_binded", true);
	}

	@Override
	protected void onAuthFailure(int code) {

	}

	@Override
	protected void onError(int code, VolleyError errorResponse) {

	}

}
