/*
 * Fetches the private-letter summary once per start call. On a non-null result it caches the apply
 * count and price in preferences, broadcasts "action_apply_count_change" and then notifies the
 * listener. The flag given at construction becomes the onlyApplyCount query parameter. Errors and
 * auth failures are swallowed, so the listener fires only on success.
 */
package com.telvotra.android.vertical_s_henanyuju.im.task;

import android.content.Intent;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.content.ImPrivateMsgContent;

import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

public class ApplyCountTask {

    public interface OnApplyCountFinishListener {
        void onApplyCountFinish(ImPrivateMsgContent applyAndFriends);
    }

    private boolean mOnlyApplyCount;
    private OnApplyCountFinishListener mListener;

    public ApplyCountTask(boolean applyOnly, OnApplyCountFinishListener listener){
        this.mOnlyApplyCount = applyOnly;
        this.mListener = listener;
    }

    public void start(){
        ObjectRequest<ImPrivateMsgContent> objectRequest = new ObjectRequest<ImPrivateMsgContent>() {

            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                // Sent as the literal string "true" or "false".
                apiParams.addParam("onlyApplyCount", mOnlyApplyCount == true ? "true" : "false");
                return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().privateLetterUrl);
            }

            @Override
            protected void onSuccess(ImPrivateMsgContent content) {
                // A null body is silently ignored: no cache write, broadcast or listener call.
                if(content != null){
                    PrefsHelper.putPrefInt("sp_apply_count", content.applyCount);
                    PrefsHelper.putPrefInt("sp_apply_price", content.wadiamond);
                    // Preferences are written before the broadcast, so receivers that read them
                    // see the new values.
                    WaquApplication.getApp().sendBroadcast(new Intent("action_apply_count_change"));
                    if(mListener != null){
                        mListener.onApplyCountFinish(content);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {

            }

            @Override
            protected void onAuthFailure(int errorCode) {

            }
        };

        objectRequest.start(ImPrivateMsgContent.class);
    }
}
