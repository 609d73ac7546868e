/*
 * Publishes an image-and-text post described by a DynamicPic. getPostParams turns its fields into
 * string form fields, generalUrl returns the tuwenUrl endpoint, and the outcome goes to an
 * UploadDynamicListener. The listener gets onSuccess when the reply says success, onFailDelete
 * with the reply when the server declines, and onFail on auth or network errors.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.task;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.DynamicPic;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.Logger;
import com.android.volley.VolleyError;
import unnamed.JsonUtils;
import unnamed.CommonParams2;

public class UploadDynamicTask extends ObjectRequest<ResultInfoContent> {

    private UploadDynamicListener mUploadDynamicListener;
    private DynamicPic mDynamicPic;

    public UploadDynamicTask(DynamicPic dynamicPic, UploadDynamicListener uploadDynamicListener) {
        this.mDynamicPic = dynamicPic;
        this.mUploadDynamicListener = uploadDynamicListener;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        // The post's own fields are set first, and CommonParams2.fillParams adds the shared ones
        // afterwards, unlike the createParams call used by the praise task.
        ArrayMap<String, String> params = new ArrayMap<>();
        Logger.log("上传动态  参数  " + JsonUtils.listToJson(mDynamicPic.picUrls));
        // The picture URL list is sent as one JSON string; numbers go through String.valueOf, so
        // width 720 becomes "720".
        params.put("picUrls", JsonUtils.listToJson(mDynamicPic.picUrls));
        params.put("width", String.valueOf(mDynamicPic.width));
        params.put("height", String.valueOf(mDynamicPic.height));
        // The post id comes from the DynamicPic's did field.
        params.put("trid", mDynamicPic.did);
        params.put("desc", mDynamicPic.desc);
        params.put("ratio", String.valueOf(mDynamicPic.ratio));
        CommonParams2.fillParams(params);
        return params;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().tuwenUrl;
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        if (mUploadDynamicListener != null) {
            mUploadDynamicListener.onFail();
        }
    }

    @Override
    protected void onError(int errorCode, VolleyError errorInfo) {
        if (mUploadDynamicListener != null) {
            mUploadDynamicListener.onFail();
        }
    }

    @Override
    protected void onSuccess(ResultInfoContent content) {
        if (mUploadDynamicListener != null) {
            if (content.success) {
                mUploadDynamicListener.onSuccess(content);
            } else {
                mUploadDynamicListener.onFailDelete(content);
            }
        }
    }

    public interface UploadDynamicListener {
        void onSuccess(ResultInfoContent content);

        void onFail();

        void onFailDelete(ResultInfoContent content);
    }
}
