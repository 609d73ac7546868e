/*
 * Runs the fan-group flows for an Activity. joinOrOpenGroup fetches a group's info and then either
 * opens a join-request dialog or, for a joined group marked forbidden, a notice dialog whose
 * button lets the owner appeal through applyReopenGroup. allowJoinGroup approves one pending join
 * request taken from a group system notice. loadGroupInfo returns a cached group or fetches one
 * and caches it. Each request shows a progress dialog, closes it only while the activity is not
 * finishing, and reports by toast and, where one is given, through OnDoActionListener or
 * GroupLoadListener. The current user's id comes from getUid.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.GuestInfo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.content.ImGroupContent;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.GroupSysTipEntity;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImGroupInfo;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import unnamed.SessionException;
import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.InputDialog;
import unnamed.DialogUtils;
import unnamed.GuestUserRequest;
import com.android.volley.VolleyError;

/**
 * Holds no fields; every method takes its Activity and ids as arguments, so one instance can serve
 * any number of calls.
 */
public class JoinGroupTask {
    /**
     * Optional result callback for the appeal and approval requests; it is called after the
     * progress dialog is closed and before the result toast.
     */
    public interface OnDoActionListener {
        void doActionSuccess();
        void doActionFail();
    }

    /**
     * Picks the id to send for the current user. A sid user with a stored guest record gets the
     * guest id; any other user gets userInfo.uid. If the session throws SessionException, the
     * initial empty string is returned.
     */
    public static String getUid() {
        String uid = "";
        try {
            UserInfo userInfo = Session.getInstance().getUserInfo();
            // A sid user whose guest lookup returns null falls through to userInfo.uid.
            if (userInfo.isSidUser()) {
                GuestInfo guestInfo = GuestUserRequest.getGuestInfo();
                if (guestInfo != null) {
                    return guestInfo.id;
                }
            }
            uid = userInfo.uid;
        } catch (SessionException e) {
        }
        return uid;
    }

    /**
     * A blank groupId stops with a toast and sends no request. Otherwise the fetched info decides
     * the next step: failure or empty content shows a retry toast; joined and forbidden opens the
     * forbid dialog; joined and not forbidden does nothing more; not joined opens the join-request
     * dialog.
     */
    public void joinOrOpenGroup(final Activity activity, final String groupId) {
        if (StringUtils.isBlank(groupId)) {
            ListUtils.showToast(activity, "该主播没有粉丝群!", Toast.LENGTH_SHORT);
        } else {
            // The progress dialog is created before the request so that every callback can close
            // it through the inner dismiss().
            final Dialog dialog = DialogUtils.showProgress(activity, "正在加载信息...");
            new ObjectRequest<ImGroupContent>() {

                @Override
                protected String generalUrl() {
                    ApiParams apiParams = new ApiParams();
                    apiParams.addParam("groupId", groupId);
                    return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().groupInfoUrl);
                }


                @Override
                protected void onAuthFailure(int code) {
                    dismiss();
                    ListUtils.showToast(activity, "获取群组信息失败,请重试", Toast.LENGTH_SHORT);
                }

                @Override
                protected void onError(int code, VolleyError error) {
                    dismiss();
                    ListUtils.showToast(activity, "获取群组信息失败,请重试", Toast.LENGTH_SHORT);
                }

                @Override
                protected void onSuccess(ImGroupContent content) {
                    dismiss();
                    // Example: content with groupInfo.join=false and groupId "g1" goes to
                    // joinGroup(activity, "g1"). With join=true and forbid=true it shows forbidMsg
                    // together with the owner id.
                    if (content == null || content.groupInfo == null) {
                        ListUtils.showToast(activity, "获取群组信息失败,请重试", Toast.LENGTH_SHORT);
                    } else if (content.groupInfo.join) {
                        if(content.groupInfo.forbid){
                            showForbidDialog(activity, content.groupInfo.ownerId, content.groupInfo.groupId, content.groupInfo.forbidMsg);
                        }
                    } else {
                        joinGroup(activity, content.groupInfo.groupId);
                    }
                }

                // Closing is skipped once the activity is finishing, so a response that arrives
                // after the screen closes does not act on its window.
                private void dismiss() {
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }.start(ImGroupContent.class);
        }
    }

    /**
     * Works out whether the viewer owns the group. A logged-in viewer is checked with
     * Session.isCurrentUser(ownerId). Otherwise getUid() is compared with ownerId, so a guest
     * whose guest id equals ownerId counts as the owner.
     */
    public void showForbidDialog(final Activity activity, String ownerId, final String groupId, String msg) {
        boolean isSelf = false;
        if (!Session.getInstance().isLogined()) {
            String uid = getUid();
            if (uid.equals(ownerId)) {
                isSelf = true;
            }
        } else {
            isSelf = Session.getInstance().isCurrentUser(ownerId);
        }

        InputDialog.Builder dialog = new InputDialog.Builder(activity);
        dialog.setTitle(msg);
        // Copied into a final local so the anonymous listener below can read it.
        final boolean finalIsSelf = isSelf;
        // The owner sees an appeal label that opens the appeal dialog. Everyone else sees a cancel
        // label whose handler takes no action.
        dialog.setLeftButton(isSelf ? R.string.live_appeal : R.string.check_video_fail_cancle, new InputDialog.InputListener() {

            @Override
            public void onClick(DialogInterface dialog, String s) {
                if (finalIsSelf) {
                    // The reason sent is the text the user types into the appeal dialog, and no
                    // result listener is attached here.
                    applyReopenGroup(activity, groupId, "", null);
                }
            }
        });

        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // over a finishing activity can throw.
        if (!activity.isFinishing()) {
            dialog.create().show();
        }
    }

    /**
     * Shows an input dialog. Each commit click shows a progress dialog and posts the typed text
     * with groupId. The result reaches actionListener, if one is given, and a toast.
     */
    public void applyReopenGroup(final Activity activity, final String groupId, String reason, final OnDoActionListener actionListener) {
        InputDialog.Builder inputDialog = new InputDialog.Builder(activity);
        inputDialog.setTitle("申请解禁群组");
        inputDialog.setHint("解禁理由:");
        inputDialog.setLeftButton(R.string.app_commit, new InputDialog.InputListener() {

            @Override
            public void onClick(DialogInterface dialog, final String editContent) {
                final Dialog proDialog = DialogUtils.showProgress(activity, "正在提交申述...");
                new ObjectRequest<ResultInfoContent>() {

                    @Override
                    protected String generalUrl() {
                        return UrlConfig.getInstance().applyReopenGroupUrl;
                    }

                    @Override
                    protected ArrayMap<String, String> getPostParams() {
                        // Starts from the shared map built by CommonParams2.createParams. Putting
                        // reason and groupId afterwards replaces any entries already stored under
                        // those keys.
                        ArrayMap<String, String> params = CommonParams2.createParams();
                        params.put("reason", editContent);
                        params.put("groupId", groupId);
                        return params;
                    }

                    @Override
                    protected void onAuthFailure(int code) {
                        dismiss();
                        ListUtils.showToast(activity, "申诉失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onError(int code, VolleyError error) {
                        dismiss();
                        ListUtils.showToast(activity, "申诉失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onSuccess(ResultInfoContent content) {
                        dismiss();
                        // Success needs non-null content with success true, and then the server's
                        // msg is shown as given. Any other result, null content included, calls
                        // doActionFail and shows the fixed failure text.
                        if (content != null && content.success) {
                            if (actionListener != null) {
                                actionListener.doActionSuccess();
                            }
                            ListUtils.showToast(activity, content.msg, Toast.LENGTH_SHORT);
                        } else {
                            if (actionListener != null) {
                                actionListener.doActionFail();
                            }
                            ListUtils.showToast(activity, "申诉失败", Toast.LENGTH_SHORT);
                        }
                    }

                    private void dismiss() {
                        if (proDialog != null && !activity.isFinishing()) {
                            proDialog.dismiss();
                        }
                    }
                }.start(1, ResultInfoContent.class);
            }
        });
        // The cancel handler itself takes no action.
        inputDialog.setRightButton(R.string.app_cancel, new InputDialog.InputListener() {

            @Override
            public void onClick(DialogInterface dialog, String s) {
            }
        });
        // Same guard as in showForbidDialog: nothing is shown over a finishing activity.
        if (!activity.isFinishing()) {
            inputDialog.create().show();
        }
    }

    /**
     * 申请加群
     */
    private void joinGroup(final Activity activity, final String groupId) {
        // Follows the same dialog-then-request pattern as applyReopenGroup, but has no result
        // listener, and on failure it shows the server's msg when there is one.
        InputDialog.Builder inputDialog = new InputDialog.Builder(activity);
        inputDialog.setTitle("申请加群");
        inputDialog.setHint("加群理由:");
        inputDialog.setLeftButton(R.string.app_commit, new InputDialog.InputListener() {

            @Override
            public void onClick(DialogInterface dialog, final String editContent) {
                final Dialog proDialog = DialogUtils.showProgress(activity, "正在提交申请信息...");
                new ObjectRequest<ResultInfoContent>() {

                    @Override
                    protected String generalUrl() {
                        return UrlConfig.getInstance().applyJoinPublicUrl;
                    }

                    @Override
                    protected ArrayMap<String, String> getPostParams() {
                        // Starts from an empty map with the three request fields.
                        // CommonParams2.fillParams then adds the shared fields after them.
                        ArrayMap<String, String> params = new ArrayMap<String, String>();
                        params.put("applyReason", editContent);
                        params.put("groupId", groupId);
                        // fanUid comes from getUid, so a sid user with a guest record applies
                        // under the guest id, and a session failure sends an empty string.
                        params.put("fanUid", getUid());
                        CommonParams2.fillParams(params);
                        return params;
                    }

                    @Override
                    protected void onAuthFailure(int code) {
                        dismiss();
                        ListUtils.showToast(activity, "提交失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onError(int code, VolleyError error) {
                        dismiss();
                        ListUtils.showToast(activity, "提交失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onSuccess(ResultInfoContent content) {
                        dismiss();
                        // A success shows a fixed confirmation and ignores content.msg.
                        if (content != null && content.success) {
                            ListUtils.showToast(activity, "提交成功", Toast.LENGTH_SHORT);
                        } else {
                            // Falls back to the fixed text when content is null or its msg is
                            // blank. For example, success=false with msg "full" shows "full".
                            String msg = "提交失败";
                            if(content!=null && StringUtils.isNotBlank(content.msg)){
                                msg = content.msg;
                            }
                            ListUtils.showToast(activity,msg, Toast.LENGTH_SHORT);
                        }
                    }

                    private void dismiss() {
                        if (proDialog != null && !activity.isFinishing()) {
                            proDialog.dismiss();
                        }
                    }
                }.start(1, ResultInfoContent.class);
            }
        });
        inputDialog.setRightButton(R.string.app_cancel, new InputDialog.InputListener() {

            @Override
            public void onClick(DialogInterface dialog, String s) {
            }
        });
        if (!activity.isFinishing()) {
            inputDialog.create().show();
        }
    }

    /**
     * 允许入群审核
     *
     * @param entity     系统消息
     */
    public void allowJoinGroup(final Activity activity, final GroupSysTipEntity entity, final String showName, final OnDoActionListener listener) {
        // Approves one request from a notice: entity.id is sent as noticeId, entity.mainUid as the
        // applicant fanUid, and entity.groupId as groupId.
        final Dialog dialog = DialogUtils.showProgress(activity,  "正在添加...");
        new ObjectRequest<ResultInfoContent>() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().allowJoinPublicUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("noticeId", entity.id);
                params.put("fanUid", entity.mainUid);
                params.put("groupId", entity.groupId);
                // A logged-out caller identifies itself only through uid from getUid. A logged-in
                // caller instead gets the shared fields from CommonParams2.fillParams, so the two
                // cases send different extra fields.
                if(!Session.getInstance().isLogined()){
                    params.put("uid", getUid());
                }else{
                    CommonParams2.fillParams(params);
                }
                return params;
            }

            @Override
            protected void onAuthFailure(int code) {
                dismiss();
                // Uses ListUtils.toast, which does not take the activity, unlike the join and
                // appeal flows above.
                ListUtils.toast("添加成员失败");
            }

            @Override
            protected void onError(int code, VolleyError error) {
                dismiss();
                ListUtils.toast("添加成员失败");
            }

            @Override
            protected void onSuccess(ResultInfoContent content) {
                dismiss();
                // The listener is told first, then the toast is shown. Null content counts as a
                // failure.
                if (content != null && content.success) {
                    if (listener != null) {
                        listener.doActionSuccess();
                    }
                    ListUtils.toast("添加成员成功");
                } else {
                    if (listener != null) {
                        listener.doActionFail();
                    }
                    ListUtils.toast("添加成员失败");
                }
            }

            private void dismiss() {
                if (dialog != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }.start(1, ResultInfoContent.class);
    }


    /**
     * @param isUpdate 判断是否需要强制更新
     * @param listener 加载结果回调
     */
    public void loadGroupInfo(final Activity activity, final String groupId, boolean isUpdate, final GroupLoadListener listener) {
        // With isUpdate=false the cache is read first, and a hit reports through the listener at
        // once, with no dialog or request. With isUpdate=true, or on a cache miss, the group is
        // fetched from the network.
        ImGroupInfo groupInfo = null;
        if (!isUpdate) {
            groupInfo = ImUserInfoManager.getInstance().getGroupInfo(groupId);
        }
        if (groupInfo != null) {
            if (listener != null) {
                listener.loadGroupSuccess(groupInfo);
            }
        } else {
            // On a miss while the activity is finishing, nothing happens and the listener is never
            // called.
            if (!activity.isFinishing()) {
                final ProgressDialog dialog = DialogUtils.showProgress(activity, "正在更新群组信息...");
                new ObjectRequest<ImGroupContent>() {

                    @Override
                    protected String generalUrl() {
                        ApiParams apiParams = new ApiParams();
                        // Only logged-out callers add uid from getUid to the query; groupId is
                        // always added.
                        if (!Session.getInstance().isLogined()) {
                            String uid = getUid();
                            apiParams.addParam("uid", uid);
                        }
                        apiParams.addParam("groupId", groupId);
                        return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().groupInfoUrl);

                    }


                    @Override
                    protected void onAuthFailure(int code) {
                        dismiss();
                        ListUtils.showToast(activity, "群组信息获取失败!", Toast.LENGTH_SHORT);
                        if (listener != null) {
                            listener.loadGroupFail();
                        }
                    }

                    @Override
                    protected void onError(int code, VolleyError error) {
                        dismiss();
                        ListUtils.showToast(activity, "群组信息获取失败!", Toast.LENGTH_SHORT);
                        if (listener != null) {
                            listener.loadGroupFail();
                        }
                    }

                    @Override
                    protected void onSuccess(ImGroupContent content) {
                        dismiss();
                        // Empty content or a missing groupInfo counts as a failure but shows no
                        // toast, unlike the auth and network failures above.
                        if (content != null && content.groupInfo != null) {
                            // Stored through addImGroupInfo under the requested groupId, the same
                            // key the cache lookup above reads with.
                            ImUserInfoManager.getInstance().addImGroupInfo(groupId, content.groupInfo);
                            if (listener != null) {
                                listener.loadGroupSuccess(content.groupInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.loadGroupFail();
                            }
                        }
                    }

                    private void dismiss() {
                        if (!activity.isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }.start(ImGroupContent.class);
            }
        }
    }

    /**
     * Each of the request callbacks above ends in exactly one of these methods, and a cache hit
     * calls only loadGroupSuccess.
     */
    public interface GroupLoadListener {
        void loadGroupSuccess(ImGroupInfo imGroupInfo);

        void loadGroupFail();
    }
}
