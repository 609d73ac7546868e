/*
 * Deletes one feed post on the server by its trId and, on success, removes it from the list on
 * screen and tells a listener. The caller passes the post, its index in the adapter's list, the
 * adapter and the listener. start() checks the network first, onPreExecute may show a progress
 * dialog, and every outcome callback closes that dialog. The trid travels in the URL, not in a
 * POST body.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.CardAdapter;
import unnamed.ListUtils;
import unnamed.DialogUtils;
import com.android.volley.VolleyError;
import unnamed.NetworkUtils;
import unnamed.ApiParams;

public class DynamicDeleteTask extends ObjectRequest<ResultInfoContent> {

    private DynamicInfo mDynamicInfo;
    private Context mContext;
    private int mPosition;
    /**
     * Read in onPreExecute; when false, mDialog stays null and hideDialog does nothing.
     */
    private boolean mShowLoding;
    private String mRefer;
    private CardAdapter mAdapter;
    private ProgressDialog mDialog;
    private DynamicActionListener mListener;
    /**
     * @param context 上下文
     * @param posintion 位置
     * @param shwoLoading 是否显示加载框
     * @param adapter 列表数据
     * @param listener 动态操作监听
     */
    public DynamicDeleteTask(Context context, DynamicInfo videoInfo, int posintion, String refer, boolean shwoLoading, CardAdapter adapter, DynamicActionListener listener) {
        this.mContext = context;
        this.mDynamicInfo = videoInfo;
        this.mPosition = posintion;
        this.mRefer = refer;
        this.mShowLoding = shwoLoading;
        this.mAdapter = adapter;
        this.mListener = listener;
    }

    @Override
    public void start(Class<ResultInfoContent> clazz) {
        // Unlike the praise task, a missing connection is reported to the user before returning.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ListUtils.show(mContext, R.string.net_error, Toast.LENGTH_SHORT);
            return;
        }

        super.start(clazz);
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        // A null post yields a URL with no trid parameter.
        if (mDynamicInfo != null) {
            params.addParam("trid", mDynamicInfo.trId);
        }
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().trendsDeleteUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mShowLoding) {
            mDialog = DialogUtils.showProgress(mContext, "正在删除动态，请稍后。。。");
        }
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        ListUtils.show("动态删除失败,请稍后重试");
        hideDialog();
    }

    @Override
    protected void onError(int errorCode, VolleyError errorInfo) {
        ListUtils.show("动态删除失败,请稍后重试");
        hideDialog();
    }

    @Override
    protected void onSuccess(ResultInfoContent content) {
        hideDialog();
        if (content != null && content.success) {
            ListUtils.show("动态删除成功");
            // 更新列表
            if (mAdapter != null && mPosition < mAdapter.getList().size()) {
                mAdapter.getList().remove(mPosition);
                mAdapter.notifyDataSetChanged();
            }
            // 回调 更新页面
            if (mListener != null) {
                // Passes the deleted post's trId so the page can update itself.
                mListener.dynamicDeleteSuccess(mDynamicInfo.trId);
            }
        } else {
            ListUtils.show("动态删除失败,请稍后重试");
        }
    }

    /**
     * Does nothing when no dialog was shown, so each outcome can call it.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
