/*
 * Asks uploadCreateUrl for temporary upload credentials for one image file and hands them to an
 * optional listener. The query carries the file name and size, plus optional data and type fields
 * taken from an UploadLiveData. The STData wrapper is unwrapped, so the listener receives only its
 * inner STSData. Every failure, including a response without that inner object, reaches
 * onUploadImgSTSDataFail, but only auth and network failures show a toast.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.content.Context;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.content.STData;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * 上传图片鉴权信息
 */
public class UploadImgSTSDataTask extends ObjectRequest<STData> {

    private String filename;
    private long filesize;
    private Context mContext;
    /**
     * May be null, in which case only filename and filesize are added to the query.
     */
    private UploadLiveData liveData;
    private UploadImgSTSDataListener mListener;

    public UploadImgSTSDataTask(Context context, String filename, long filesize, UploadLiveData liveData, UploadImgSTSDataListener listener){
        mContext = context;
        mListener = listener;
        this.filename = filename;
        this.filesize = filesize;
        this.liveData = liveData;
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        params.addParam("filename", filename);
        params.addParam("filesize", filesize);

        if (liveData != null) {
            String typeV = "";
            // Only the value 1 adds the data parameter; any other value leaves it out rather than
            // sending that value.
            if (liveData.data == 1) {
                params.addParam("data", 1);
            }

            // Maps the numeric type code to a name; for example, type 2 becomes "interest". Any
            // code other than 1, 2 or 3 leaves typeV empty.
            if (liveData.type == 1) {
                typeV = "live_poster";
            } else if (liveData.type == 2) {
                typeV = "interest";
            } else if (liveData.type == 3) {
                typeV = "album";
            }

            // An empty typeV means the type parameter is omitted entirely instead of being sent
            // with an empty value.
            if (StringUtils.isNotBlank(typeV)) {
                params.addParam("type", typeV);
            }
        }

        return UrlConfig.getInstance()
                .buildUrl(params.getParams(), UrlConfig.getInstance().uploadCreateUrl);
    }

    @Override
    protected void onAuthFailure(int i) {
        ListUtils.showToast(mContext, "获取凭证失败", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.onUploadImgSTSDataFail();
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        ListUtils.showToast(mContext, "获取凭证失败", Toast.LENGTH_LONG);
        if(mListener != null){
            mListener.onUploadImgSTSDataFail();
        }
    }

    @Override
    protected void onSuccess(STData stsData) {
        if(mListener != null){
            if(stsData != null && stsData.data != null){
                mListener.onUploadImgSTSDataSuccess(stsData.data);
            }else{
                mListener.onUploadImgSTSDataFail();
            }
        }
    }

    public interface UploadImgSTSDataListener{
        void onUploadImgSTSDataSuccess(STSData stsData);

        void onUploadImgSTSDataFail();
    }
}
