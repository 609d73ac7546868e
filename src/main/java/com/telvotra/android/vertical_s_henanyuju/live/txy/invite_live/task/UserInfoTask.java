/*
 * Fetches live user info from liveUserInfoUrl, optionally for a given anchor uid, and reports it
 * to an optional listener. Auth and network failures show a toast and call getUserInfoFail. A null
 * parsed body also calls getUserInfoFail, but without a toast.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.content.Context;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 获取用户信息
 */
public class UserInfoTask extends ObjectRequest<LiveUserInfoContent> {

    private String uid;
    private Context mContext;
    private LiveUserInfoListener mListener;

    public UserInfoTask(Context context, String uid, LiveUserInfoListener listener){
        mContext = context;
        this.uid = uid;
        mListener = listener;
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        // A null or blank uid sends no anchor parameter, so the query carries no anchor id at all.
        if (StringUtils.isNotBlank(uid)) {
            params.addParam("anchor", uid);
        }
        return UrlConfig.getInstance()
                .buildUrl(params.getParams(), UrlConfig.getInstance().liveUserInfoUrl);
    }

    @Override
    protected void onAuthFailure(int i) {
        ListUtils.showToast(mContext, "获取用户信息失败", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.getUserInfoFail();
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        ListUtils.showToast(mContext, "获取用户信息失败", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.getUserInfoFail();
        }
    }

    @Override
    protected void onSuccess(LiveUserInfoContent liveUserInfoContent) {
        // Non-null content is passed through without its fields being inspected.
        if(mListener != null && liveUserInfoContent != null){
            mListener.getUserInfoSuccess(liveUserInfoContent);
        }else if(mListener != null){
            mListener.getUserInfoFail();
        }
    }

    public interface LiveUserInfoListener{
        void getUserInfoSuccess(LiveUserInfoContent liveUserInfoContent);

        void getUserInfoFail();
    }
}
