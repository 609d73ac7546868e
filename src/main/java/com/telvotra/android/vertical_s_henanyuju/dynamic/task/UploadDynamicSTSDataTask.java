/*
 * Asks the server for upload credentials (STSData) for one file, sending its name and size in the
 * URL, and hands the result to a listener. Auth failure, network error or a reply without data all
 * end in onUploadDynamicSTSDataFail. Only a reply with non-null data reaches
 * onUploadDynamicSTSDataSuccess.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.task;

import android.content.Context;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.content.STData;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.ListUtils;
import com.android.volley.VolleyError;
import unnamed.ApiParams;

public class UploadDynamicSTSDataTask extends ObjectRequest<STData> {

    private Context mContext;
    private String  mFilename;
    private long mFilesize;
    private UploadDynamicSTSDataListener mListener;

    public UploadDynamicSTSDataTask(Context context, String filename, long filesize, UploadDynamicSTSDataListener listener) {
        this.mContext = context;
        this.mFilename = filename;
        this.mFilesize = filesize;
        this.mListener = listener;
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        params.addParam("filename", mFilename);
        params.addParam("filesize", mFilesize);
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().uploadCreateUrl);
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        // Auth and network errors both show a message and notify the listener; an empty reply in
        // onSuccess notifies the listener without a message.
        ListUtils.show(mContext, "获取凭证失败", Toast.LENGTH_SHORT);
        if (mListener != null) {
            mListener.onUploadDynamicSTSDataFail();
        }
    }

    @Override
    protected void onError(int errorCode, VolleyError errorInfo) {
        ListUtils.show(mContext, "获取凭证失败", Toast.LENGTH_SHORT);
        if (mListener != null) {
            mListener.onUploadDynamicSTSDataFail();
        }
    }

    @Override
    protected void onSuccess(STData stData) {
        // With no listener set, a successful reply is dropped.
        if (mListener != null) {
            if (stData != null && stData.data != null) {
                mListener.onUploadDynamicSTSDataSuccess(stData.data);
            } else {
                mListener.onUploadDynamicSTSDataFail();
            }
        }
    }

    public interface UploadDynamicSTSDataListener{
        void  onUploadDynamicSTSDataSuccess(STSData stsData);
        void onUploadDynamicSTSDataFail();
    }
}
