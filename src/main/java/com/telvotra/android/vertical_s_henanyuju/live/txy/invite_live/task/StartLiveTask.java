/*
 * Asks the server at forenoticeStartLiveUrl to begin a previously announced live session, and
 * passes the returned user info to an optional listener. The post parameters carry the session id
 * and chat room id from the given Live, a fixed recording flag, a caller-supplied source tag, and
 * the common CommonParams2 fields. Auth and network failures show a toast, log the code and call
 * onStartLiveFail. Any parsed response goes straight to onStartLiveSuccess.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.content.LiveUserInfoContent;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 开始直播任务
 */
public class StartLiveTask extends ObjectRequest<LiveUserInfoContent> {

    /**
     * Must be non-null by the time the post parameters are built, because its lsid and chatroomId
     * are read there without a check.
     */
    private Live live;
    private String source;
    private Context mContext;
    private StartLiveListener mListener;

    public StartLiveTask(Context context, Live live, String source, StartLiveListener listener) {
        this.live = live;
        this.mContext = context;
        this.source = source;
        this.mListener = listener;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().forenoticeStartLiveUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("lsid", live.lsid);
        params.put("chatRoomId", live.chatroomId);
        // Recording is always requested; no constructor argument changes this value.
        params.put("isRecord", "true");
        params.put("source", source);
        CommonParams2.fillParams(params);
        return params;
    }

    @Override
    protected void onAuthFailure(int i) {
        ListUtils.showToast(mContext, "出错了，请稍后尝试", Toast.LENGTH_LONG);
        Logger.log("------onAuthFailure------ " + i);
        if (mListener != null) {
            mListener.onStartLiveFail();
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        ListUtils.showToast(mContext, "出错了，请稍后尝试", Toast.LENGTH_LONG);
        Logger.log("------onError------ " + i);
        if (mListener != null) {
            mListener.onStartLiveFail();
        }
    }

    @Override
    protected void onSuccess(LiveUserInfoContent resultInfoContent) {
        if(mListener != null){
            // The parsed content is reported as success with no null or field check, so the
            // listener may receive null here.
            mListener.onStartLiveSuccess(resultInfoContent);
        }
    }

    public interface StartLiveListener{
        void onStartLiveSuccess(LiveUserInfoContent resultInfoContent);

        void onStartLiveFail();
    }
}
