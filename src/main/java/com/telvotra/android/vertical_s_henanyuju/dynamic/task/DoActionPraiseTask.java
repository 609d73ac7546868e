/*
 * Sends a praise or cancel-praise request for a target id and type, and reports the outcome only
 * through short messages. Callers build it with the target and the current isUpvoted state, then
 * call start(). start() drops the request silently when there is no network, and otherwise starts
 * it with method code 1. generalUrl and getPostParams supply the endpoint and body, and onSuccess
 * or onError turn the reply into a message.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.ListUtils;
import com.android.volley.VolleyError;
import unnamed.NetworkUtils;
import unnamed.CommonParams2;
import unnamed.StringUtils;

/**
 * 点赞/取消点赞
 */
public class DoActionPraiseTask extends ObjectRequest<ResultInfoContent> {
    // 赞一条动态
    public static String PRAISE_TYPE_DYNAMIC = "dynamic";

    private Context mContext;
    private String mRid;
    private String mType;
    /**
     * True when the target is already praised, so the request undoes it; here it only picks the
     * wording of each message.
     */
    private boolean isUpvoted;
    private String mRefer;

    /**
     * @param rid     目标关联实体id
     * @param type    目标类型标识
     * @param refer   点赞视频的refer
     */
    public DoActionPraiseTask(Context context, String rid, String type, boolean isUpvoted, String refer) {
        this.mContext = context;
        this.mRid = rid;
        this.mType = type;
        this.isUpvoted = isUpvoted;
        this.mRefer = refer;
    }

    public void start() {
        start(ResultInfoContent.class);
    }

    @Override
    public void start(Class<ResultInfoContent> clazz) {
        // With no connection the method returns without a message or callback, so the user gets no
        // feedback.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            return;
        }
        // 1: POST 请求
        super.start(1, clazz);
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().praiseUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        // Shared parameters come first; rid and type are added after them and overwrite any keys
        // with the same name.
        ArrayMap<String, String> params = CommonParams2.createParams();
        params.put("rid", mRid);
        params.put("type", mType);
        return params;
    }

    @Override
    protected void onAuthFailure(int errorCode) {
    }

    @Override
    protected void onError(int errorCode, VolleyError errorInfo) {
        ListUtils.show(isUpvoted ? "取消点赞失败" : "点赞失败");
    }

    @Override
    protected void onSuccess(ResultInfoContent content) {
        if (content != null) {
            if (content.success) {
                ListUtils.show(isUpvoted ? "取消点赞成功" : "点赞成功");
            } else {
                // An unsuccessful reply shows the server's msg when it is not blank, else the
                // default failure text; for example, msg "" with isUpvoted true gives the
                // cancel-praise failure text.
                ListUtils.show(StringUtils.isNotBlank(content.msg) ? content.msg : (isUpvoted ? "取消点赞失败" : "点赞失败"));
            }
        } else {
            ListUtils.show(isUpvoted ? "取消点赞失败" : "点赞失败");
        }
    }
}
