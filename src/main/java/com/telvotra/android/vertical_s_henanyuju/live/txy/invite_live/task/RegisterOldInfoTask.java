/*
 * Requests previously stored registration info from oldInfoUrl and reports it to an optional
 * listener. It takes no Context and shows no toast or dialog, so all user feedback is left to the
 * listener.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import com.telvotra.android.vertical_s_henanyuju.content.RegisterOldInfoContent;

import unnamed.ObjectRequest;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 注册获取老信息
 */
public class RegisterOldInfoTask extends ObjectRequest<RegisterOldInfoContent> {

    private RegisterOldInfoListener mListener;

    public RegisterOldInfoTask(RegisterOldInfoListener listener){
        mListener = listener;
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        return UrlConfig.getInstance()
                .buildUrl(params.getParams(), UrlConfig.getInstance().oldInfoUrl);
    }

    @Override
    protected void onAuthFailure(int i) {
        if(mListener != null){
            mListener.getOldInfoFail();
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        if(mListener != null){
            mListener.getOldInfoFail();
        }
    }

    @Override
    protected void onSuccess(RegisterOldInfoContent registerOldInfoContent) {
        // A null body counts as neither success nor failure, so in that case the listener gets no
        // callback at all.
        if(mListener != null && registerOldInfoContent != null){
            mListener.getOldInfoSuccess(registerOldInfoContent);
        }
    }

    public interface RegisterOldInfoListener{
        void getOldInfoSuccess(RegisterOldInfoContent content);

        void getOldInfoFail();
    }
}
