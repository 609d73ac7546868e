/*
 * Saves edited profile fields (avatar, nickname, signature, gender) to the server behind a
 * progress dialog. When the reply reports success, it copies the same values into the session's
 * UserInfo and writes that object through UserInfoDao. It then hands the values to the listener.
 * The server's msg is shown whenever it is non-blank, whether the save succeeded or not.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task;

import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.DaoProvider;
import unnamed.DialogUtils;
import com.android.volley.VolleyError;
import unnamed.CommonParams2;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class SaveUserInfoTask {

    /**
     * Receives the values that were sent, after the session and the database have been updated.
     */
    public interface OnSaveUserListener {
        public void onSaveUserSuc(String picAddress, String nickName, String autoGraph, String gender);
    }

    public void saveUserInfo(final BaseActivity activity, final String picAddress, final String nickName, final String autoGraph, final String gender, String packageUrl, OnSaveUserListener listener) {
        // A finishing activity gets no dialog and no request.
        if (activity.isFinishing()) {
            return;
        }
        final ProgressDialog dialog = DialogUtils.showProgress(activity, "正在保存用户信息...");
        new ObjectRequest<ResultInfoContent>() {
            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().updateInfoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams2.createParams();
                params.put("avatar", picAddress);
                params.put("nickName", nickName);
                // Blank signature and gender are sent as empty strings; avatar and nickname are
                // sent as given.
                params.put("autograph", StringUtils.isBlank(autoGraph) ? "" : autoGraph);
                params.put("gender", StringUtils.isBlank(gender) ? "" : gender);
                return params;
            }

            @Override
            protected void onSuccess(ResultInfoContent content) {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
                if (content != null) {
                    if (content.success) {
                        // The session object is changed in place and then passed to the DAO, so
                        // memory and the database hold the same values.
                        UserInfo userInfo = Session.getInstance().getCurUserInfo();
                        if (userInfo != null) {
                            userInfo.nickName = nickName;
                            userInfo.picAddress = picAddress;
                            // Stores the values as passed, so a null autoGraph or gender stays
                            // null here even though the request sent an empty string.
                            userInfo.signature = autoGraph;
                            userInfo.gender = gender;
                            
                            // 更新数据库
                            DaoProvider.getDao(UserInfoDao.class).update(userInfo);
                        }
                        if (listener != null) {
                            listener.onSaveUserSuc(picAddress, nickName, autoGraph, gender);
                        }
                    }
                    // Runs for both success and failure replies; a null content shows nothing.
                    if (StringUtils.isNotBlank(content.msg)) {
                        ListUtils.show(content.msg);
                    }
                }
            }

            @Override
            protected void onError(int errCount, VolleyError error) {
                // Error and auth failure only close the dialog and show no message to the user.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }.start(1, ResultInfoContent.class);
    }
}
