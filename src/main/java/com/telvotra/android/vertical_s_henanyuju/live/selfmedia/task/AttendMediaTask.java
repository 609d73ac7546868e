/*
 * Follows or unfollows an anchor for the logged-in user, depending on the anchor's current isFocus
 * flag. doAction checks login, logs an event and shows a progress dialog when the context is an
 * Activity. It then posts anchorId to the cancel-follow or follow URL. Every reply path ends in
 * dismissDialog. On success it flips isFocus and isFriend on the same Anchor object the caller
 * passed in, adjusts the session user's focusCount and updates IM friend state. It then notifies
 * the listener and broadcasts "attend_receiver" with the anchor. On failure it only shows a
 * message.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextRequest;
import com.android.volley.VolleyError;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.DialogUtils;
import unnamed.EventLogger;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class AttendMediaTask {

    /**
     * Called only after the server confirms the change and the anchor's flags have been updated.
     */
    public interface AttendMediaListener {
        public void onAttendMediaSuccess();
    }

    /**
     * Same as the five-argument form with an empty source, so the logged event carries "source:".
     */
    public void doAction(final Context context, final Anchor anchor, final String refer, final AttendMediaListener attendMediaListener) {
        doAction(context, anchor, refer, "", attendMediaListener);
    }

    public void doAction(final Context context, final Anchor anchor, final String refer, final String source, final AttendMediaListener attendMediaListener) {

        // 判断是否登录
        if (!Session.getInstance().isLogined()) {
            // Without login, no request is sent and the login screen opens with a tip; context
            // must be an Activity here because of the cast.
            LoginControllerActivity.startWithTip((Activity) context, 0,
                    refer, WaquApplication.getInstance().getString(R.string.login_tip_attention_anchor), "lp");
            return;
        }
        // 关注/取消关注事件统计
        if (context == null || anchor == null) {
            return;
        }
        // Logged before the request, so it records the attempt whatever the outcome: "ulp" when
        // already following (an unfollow), "lp" otherwise.
        if (anchor.isFocus) {
            EventLogger.getInstance().logEvent("ulp", new String[] {
                    "refer:" + refer,
                    "source:" + source,
                    "ctag:" + anchor.ctag,
                    "anchor:" + anchor.uid
            });
        } else {
            EventLogger.getInstance().logEvent("lp", new String[] {
                    "refer:" + refer,
                    "source:" + source,
                    "ctag:" + anchor.ctag,
                    "anchor:" + anchor.uid
            });
        }
        // The dialog is null for non-Activity contexts; dismissDialog then skips dismissing.
        final ProgressDialog dialog = context instanceof Activity ? DialogUtils.showProgress(context, anchor.isFocus ? "正在取消关注主播..." : "正在关注主播...") : null;
        new TextRequest() {
            @Override
            protected void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // On success the friend state comes from the reply's "isFriend"; on failure
                    // anchor.isFriend is passed back unchanged along with the server's msg.
                    if (jsonObject.optBoolean("success")) {
                        dismissDialog(true, jsonObject.optBoolean("isFriend"), "");
                    } else {
                        dismissDialog(false,anchor.isFriend, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.logError(e);
                    // An unparseable reply counts as a failure with an empty message, so the
                    // default failure text is shown.
                    dismissDialog(false,anchor.isFriend, "");
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError info) {
                dismissDialog(false,anchor.isFriend, "");
            }

            @Override
            protected void onAuthFailure(int authError) {
                dismissDialog(false,anchor.isFriend, "");
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("anchorId", anchor.uid);
                CommonParams2.fillParams(params);
                return params;
            }

            @Override
            protected String generalUrl() {
                // Chosen from isFocus at request time; the flag changes only after a successful
                // reply.
                return anchor.isFocus ? UrlConfig.getInstance().cancelFollowUserUrl : UrlConfig.getInstance().followUserUrl;
            }

            private void dismissDialog(boolean isSuc, boolean isFriend, String errMsg) {
                // dialog is non-null only when context is an Activity, so the cast runs only in
                // that case.
                if (dialog != null && !((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
                if (isSuc) {
                    UserInfo userInfo = Session.getInstance().getCurUserInfo();
                    // isFocus still holds the state from before the request, so true here means an
                    // unfollow just succeeded.
                    if (anchor.isFocus) {
                        // 取消关注
                        ListUtils.show("取消关注成功");
                        // The mutual-follow friendship ends with the unfollow, so the IM friend is
                        // removed.
                        ImUserInfoManager.getInstance().removeFriend(true, anchor.uid);
                        anchor.isFocus = false;
                        anchor.isFriend = false;
                        
                        if (userInfo != null) {
                            // Floors the count at zero, e.g. 0 stays 0 instead of becoming -1.
                            if (userInfo.focusCount > 0) {
                                userInfo.focusCount -- ;
                            }

                        }
                    } else {
                        // 关注
                        ListUtils.show("关注成功");
                        // True when the server reports both sides now follow each other.
                        anchor.isFriend = isFriend;
                        anchor.isFocus = true;
                        
                        if (userInfo != null) {
                            ++userInfo.focusCount;
                        }

                        if (isFriend) {
                            // 双方都关注了，直接开聊
                            ImFriend friend = new ImFriend();
                            friend.uid = anchor.uid;
                            friend.nickName = anchor.nickName;
                            friend.picAddress = anchor.picAddress;

                            // 添加好友
                            ImUserInfoManager.getInstance().addFriendAndSendMsg(friend);

                            // Decrements sp_apply_count without going below zero (3 becomes 2, 0
                            // stays 0), then broadcasts so listeners can refresh.
                            PrefsHelper.putPrefInt("sp_apply_count", PrefsHelper.getPrefInt("sp_apply_count", 0) > 0 ? PrefsHelper.getPrefInt("sp_apply_count", 0) - 1 : 0);
                            context.sendBroadcast(new Intent("action_apply_count_change"));
                        }
                    }
                    if (attendMediaListener != null) {
                        attendMediaListener.onAttendMediaSuccess();
                    }
                    // Sent after the flags are updated, so receivers see the new isFocus and
                    // isFriend.
                    Intent attendIntent = new Intent("attend_receiver");
                    attendIntent.putExtra("extra_anchor", anchor);
                    context.sendBroadcast(attendIntent);
                } else {
                    // A non-blank server msg wins; otherwise the text matches the attempted
                    // action, since isFocus was not changed on failure.
                    ListUtils.show(StringUtils.isBlank(errMsg) ? (anchor.isFocus ? "取消关注主播失败,请重试" : "关注主播失败,请重试") : errMsg);
                }
            }

        }.start(1);

    }
}
