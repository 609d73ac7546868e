/*
 * Posts a request to lift the mic ban on one seated user in a live session and reports the
 * outcome. The constructor stores the ids and the listener. unForbidSeatMember first checks
 * connectivity and returns with a toast when offline, so no request is sent then. Failures show a
 * toast, and success goes to OnLineMicListener.banMicSuccess with any returned mic data and the
 * seat type.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.task;

import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.OnLineMicContent;
import com.telvotra.android.vertical_s_henanyuju.live.liveinterface.OnLineMicListener;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 解禁麦上用户
 */
public class UnForbidSeatMemberTask {

    /**
     * Live session id. A blank or null value is sent as an empty string.
     */
    private String lsid;
    private String targetUid;
    private String refer;
    /**
     * Seat type: it is sent as targetSitType and handed back to the listener on success.
     */
    private String sitType;
    private OnLineMicListener listener;

    public UnForbidSeatMemberTask(String lsid, String targetUid, String type, String refer, OnLineMicListener listener) {
        this.lsid = lsid;
        this.sitType = type;
        this.targetUid = targetUid;
        this.refer = refer;
        this.listener = listener;
    }

    public void unForbidSeatMember() {
        if(!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())){
            ListUtils.toast(WaquApplication.getInstance().getString(R.string.no_net_error));
            return;
        }

        new ObjectRequest<OnLineMicContent>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().unbanMicUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("lsid", StringUtils.isBlank(lsid) ? "" : lsid);
                params.put("targetSitType", sitType);
                params.put("targetUid", targetUid);
                CommonParams2.fillParams(params);
                return params;
            }

            // No automatic retry, so each call sends at most one attempt. With the timeout below,
            // a slow server produces a single failure toast.
            @Override
            protected boolean needRetry() {
                return false;
            }

            @Override
            protected int getTimeOutMs() {
                // 20 * 1000 = 20000 ms, that is 20 seconds.
                return 20 * 1000;
            }

            @Override
            protected void onAuthFailure(int code) {
                ListUtils.toast("解除禁麦失败,请稍后重试");
            }

            @Override
            protected void onError(int code, VolleyError error) {
                ListUtils.toast("解除禁麦失败,请稍后重试");
            }

            @Override
            protected void onSuccess(OnLineMicContent content) {
                // Three outcomes: null content shows the generic text; success=false shows the
                // server msg, or the generic text if msg is blank; success=true calls the listener
                // and shows no toast.
                if (content == null) {
                    ListUtils.toast("解除禁麦失败,请稍后重试");
                } else if (!content.success) {
                    ListUtils.toast(StringUtils.isBlank(content.msg) ? "解除禁麦失败,请稍后重试" : content.msg);
                } else {
                    if (listener != null) {
                        // Passes null for the mic data when imMsg or its mic is missing, so the
                        // listener must handle null.
                        if (content.imMsg != null && content.imMsg.mic != null) {
                            listener.banMicSuccess(content.imMsg.mic, sitType);
                        } else {
                            listener.banMicSuccess(null, sitType);
                        }
                    }
                }
            }
        }.start(1, OnLineMicContent.class);
    }
}
