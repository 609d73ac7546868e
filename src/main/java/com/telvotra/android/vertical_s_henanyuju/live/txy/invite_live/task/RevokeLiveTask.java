/*
 * Sends the id of a scheduled live broadcast to revokeLiveUrl to withdraw its announcement, then
 * reports the outcome to an optional listener. The id goes in the post parameters rather than the
 * URL, together with the shared fields from CommonParams2. Auth and network failures show a toast
 * and report failure. A response counts as success only when its success flag is set.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 撤销直播预告
 */
public class RevokeLiveTask extends ObjectRequest<ResultInfoContent> {

    private String lsid;
    private Context mContext;
    private RevokeLiveListener mListener;

    public RevokeLiveTask(Context context, String lsid, RevokeLiveListener listener) {
        mContext = context;
        this.lsid = lsid;
        mListener = listener;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().revokeLiveUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("lsid", lsid);
        // Fills the same map after lsid, so whatever fillParams adds is sent together with the id.
        CommonParams2.fillParams(params);
        return params;
    }

    @Override
    protected void onAuthFailure(int i) {
        ListUtils.showToast(mContext, "撤销预告失败， 请稍后重试", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.onRevokeLiveFail();
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        ListUtils.showToast(mContext, "撤销预告失败， 请稍后重试", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.onRevokeLiveFail();
        }
    }

    @Override
    protected void onSuccess(ResultInfoContent resultInfoContent) {
        if(mListener != null){
            // A null body or a false success flag is reported through onRevokeLiveFail, but
            // without the toast that the auth and network failure paths show.
            if(resultInfoContent != null && resultInfoContent.success){
                mListener.onRevokeLiveSuccess();
            }else{
                mListener.onRevokeLiveFail();
            }
        }
    }

    public interface RevokeLiveListener{
        void onRevokeLiveSuccess();

        void onRevokeLiveFail();
    }
}
