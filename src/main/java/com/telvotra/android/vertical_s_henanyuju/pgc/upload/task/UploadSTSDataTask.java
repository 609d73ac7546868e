/*
 * Requests STS upload credentials for a video and parses the reply as STData. The constructor used
 * chooses the mode. A new upload sends filename and filesize to uploadInitUrl, and a resume sends
 * wid to uploadResumeUrl. Each outcome goes to the listener: onSuccess passes a non-null reply as
 * success and turns a null reply into an error, and onAuthFailure and onError map to their own
 * callbacks. UploadPgcControler uses the new-upload form.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.task;

import android.content.Context;

import com.telvotra.android.vertical_s_henanyuju.content.STData;

import unnamed.ApiParams;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.UrlConfig;

/**
 * @ClassName: UploadSTSDataTask
 * @Description: 获取上传视频STS数据
 */
public class UploadSTSDataTask extends ObjectRequest<STData> {

    /**
     * Each of the three request outcome handlers below calls one of these methods, when a listener
     * is set.
     */
    public interface GetUploadSTSDataListener {
        /**
         * 获取成功回调
         */
        void onVideoSTSSuccess(STData stData);

        /**
         * api错误
         */
        void onVideoSTSError();

        /**
         * 授权无效
         */
        void onVideoSTSAuthFailure();
    }

    private GetUploadSTSDataListener mListener;
    private String fileName;
    private long fileSize;
    private String wid;
    private Context mContext;
    /**
     * Set only by the constructors; it selects both the query parameters and the endpoint in
     * generalUrl.
     */
    private boolean isResumeUpload;// 是否是获取断点续传sts请求

    /**
     * New-upload form; wid stays null.
     */
    public UploadSTSDataTask(Context context, long size, String videoName, GetUploadSTSDataListener listener) {
        this.mContext = context;
        this.fileName = videoName;
        this.fileSize = size;
        this.mListener = listener;
        isResumeUpload = false;
    }

    /**
     * Resume form; fileName stays null and fileSize stays 0.
     */
    public UploadSTSDataTask(Context context, String wid, GetUploadSTSDataListener listener) {
        this.mContext = context;
        this.wid = wid;
        this.mListener = listener;
        isResumeUpload = true;
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        if (isResumeUpload) {
            params.addParam("wid", wid);
        } else {
            params.addParam("filename", fileName);
            params.addParam("filesize", fileSize);
        }
        // The same flag picks the URL, so the parameters always match their endpoint.
        String upUrl = isResumeUpload ? UrlConfig.getInstance().uploadResumeUrl : UrlConfig.getInstance().uploadInitUrl;
        String url = UrlConfig.getInstance().buildUrl(params.getParams(), upUrl);
        return url;
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        // With a null listener, failures are ignored.
        if (mListener != null) mListener.onVideoSTSAuthFailure();
    }

    @Override
    protected void onError(int errorCode, VolleyError requestError) {
        if (mListener != null) mListener.onVideoSTSError();
    }

    @Override
    protected void onSuccess(STData responseObj) {
        // A null success reply is reported through the error callback.
        if (mListener != null && responseObj != null) mListener.onVideoSTSSuccess(responseObj);
        else if (mListener != null) mListener.onVideoSTSError();

    }

}
