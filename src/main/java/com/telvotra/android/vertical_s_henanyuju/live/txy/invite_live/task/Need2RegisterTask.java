/*
 * Checks with the server whether the current user may host a live stream, and shows a progress
 * dialog while the check runs. The request URL is built from needRegisterUrl with an empty
 * ApiParams set. Each of the three outcome callbacks notifies the optional listener and then
 * dismisses the dialog. The two failure paths also show the same long toast.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.DialogUtils;
import com.android.volley.VolleyError;

/**
 * 验证主播权限
 */
public class Need2RegisterTask extends ObjectRequest<ResultInfoContent> {

    /**
     * Used both to create the progress dialog and to show toasts. The dialog is only cancelled
     * while this is non-null.
     */
    private Context mContext;
    private ProgressDialog progressDialog;
    private Need2RegisterListener mListener;

    public Need2RegisterTask(Context context, Need2RegisterListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Kept in a field so that whichever outcome callback runs can cancel it. If this hook
        // never runs, the field stays null, and the callbacks' null checks allow for that.
        progressDialog = DialogUtils.showProgress(mContext, "正在验证主播权限");
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        return UrlConfig.getInstance()
                .buildUrl(params.getParams(), UrlConfig.getInstance().needRegisterUrl);
    }

    @Override
    protected void onAuthFailure(int i) {
        ListUtils.showToast(mContext, "获取直播权限失败，请稍后重试", Toast.LENGTH_LONG);
        if (mListener != null) {
            mListener.onNeed2RegisterFail();
        }
        // Setting the field to null after cancelling means a later outcome callback skips the
        // cancel instead of cancelling the same dialog again.
        if (mContext != null && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    protected void onError(int i, VolleyError errorInfo) {
        ListUtils.showToast(mContext, "获取直播权限失败，请稍后重试", Toast.LENGTH_LONG);
        if (mListener != null) {
            mListener.onNeed2RegisterFail();
        }
        if (mContext != null && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    protected void onSuccess(ResultInfoContent resultInfoContent) {
        if (mListener != null) {
            // The parsed result is passed on without any check. The listener may receive null, or
            // a response whose own fields must be read to see whether permission was granted.
            mListener.onNeed2RegisterSuccess(resultInfoContent);
        }
        if (mContext != null && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public interface Need2RegisterListener {
        void onNeed2RegisterSuccess(ResultInfoContent resultInfoContent);

        void onNeed2RegisterFail();
    }
}
