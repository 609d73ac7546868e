/*
 * Static helpers for the live-streaming screens: choosing the AV SDK app id and account type for
 * the current build and API host, checking which activity is on top, gating actions behind login,
 * storing a per-user fan count and bind-phone flags in preferences, mapping anchor star levels to
 * drawables, and the private-chat entry flow. In that flow clickImChatEnter first calls
 * loginAndBindPhone and then either opens chat for friends or hands non-friends to applyAttend or
 * focusAnchor. saveBindMobileState writes the preference flags that needBindPhone later reads, so
 * the check can only return true after those flags are saved.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiParams;
import unnamed.AppConfig;
import unnamed.ListUtils;
import unnamed.TimeFormatter;
import unnamed.DialogUtils;
import unnamed.CommonDialog;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.UrlConfig;

/**
 * 直播工具类
 */
public class LiveUtil {

    public static final String EXTRA_USER_CREATER = "usercreater";
    /**
     * The TEST_ and ONLINE_ pairs are read only by getAvSdkId and getAvAccountType, which use the
     * same condition, so the id and account type they return always come from the same pair.
     */
    private static final int TEST_APPID = 1400010011;
    private static final String TEST_ACCOUNT_TYPE = "5286";
    private static final int ONLINE_APPID = 1400005410;
    private static final String ONLINE_ACCOUNT_TYPE = "2887";
    public static final int AUDIO_VOICE_CHAT_MODE = 0;
    public static final String EXTRA_IDENTIFIER = "identifier";
    public static final String EXTRA_LIVE = "live";

    private static final String PACKAGE = "com.telvotra.android.vertical_s_henanyuju";
    /**
     * Action names are built by prefixing the app package, so the surface action, for example, is
     * the package name followed by .ACTION_SURFACE_CREATED.
     */
    public static final String ACTION_SHOW_VIDEO_MEMBER_INFO = PACKAGE + ".ACTION_SHOW_VIDEO_MEMBER_INFO";
    public static final String ACTION_SURFACE_CREATED = PACKAGE + ".ACTION_SURFACE_CREATED";
    public static final String ACCEPT_WABI = "accept_wabi";
    public static final String ACTIVATE_MIC = "activate_mic";


    /**
     * 是否需要绑定手机号
     */
    public static final String KEY_BIND_PHONE_INSIDE_LIVE = "live_inside";
    /**
     * Preference keys cleared and set by saveBindMobileState and read by needBindPhone; each names
     * a context that the bind-phone check can be asked about.
     */
    public static final String KEY_BIND_PHONE_OUTSIDE_LIVE = "live_outside";
    public static final String KEY_BIND_PHONE_PLAY_VIDEO = "play_video";


    /**
     * AV直播SDK_ID
     */
    public static int getAvSdkId() {
        // Release builds always use the online id; other builds use the test id only when the
        // current API host equals the offline host.
        if (AppConfig.isRelease) {
            return ONLINE_APPID;
        }
        if (UrlConfig.getInstance().offlineHost.equals(UrlConfig.getInstance().getApiHost())) {
            return TEST_APPID;
        } else {
            return ONLINE_APPID;
        }
    }

    /**
     * AV直播ACCOUNT_TYPE
     */
    public static String getAvAccountType() {
        if (AppConfig.isRelease) {
            return ONLINE_ACCOUNT_TYPE;
        }
        // Same decision as getAvSdkId, so a debug build against the offline host gets the test
        // account type together with the test id.
        if (UrlConfig.getInstance().offlineHost.equals(UrlConfig.getInstance().getApiHost())) {
            return TEST_ACCOUNT_TYPE;
        } else {
            return ONLINE_ACCOUNT_TYPE;
        }
    }

    /**
     * 指定页面是否处于栈顶
     *
     * @param activityClassName 页面类名加路径
     * @return 是否处于栈顶
     */
    public static boolean isTopActivity(String activityClassName) {
        // A blank name returns false before ActivityManager is queried.
        if (StringUtils.isBlank(activityClassName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) WaquApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is requested, and contains() lets a partial name such as a
        // simple class name match the full top class name.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        String runningActivity = cinfo.topActivity.getClassName();
        return runningActivity.contains(activityClassName);
    }

    public static boolean isTopActivity(Context context, String activityClassName) {
        if (context == null || StringUtils.isBlank(activityClassName)) {
            return false;
        }

        // Same check as the overload above, but the system service comes from the caller's context
        // instead of the application instance.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        String runningActivity = cinfo.topActivity.getClassName();
        return runningActivity.contains(activityClassName);
    }


    /**
     * 查看登录提示框
     */
    public static boolean checkLoginDialog(Activity activity, String refer) {
        boolean canRemindLogin = "no_show".equals("popup_dialog");
        if (canRemindLogin && !Session.getInstance().isLogined()) {
            // The last reminder day is stored as a yyyyMMdd string with default "0", so on first
            // use any current day compares greater.
            String loginLastDate = PrefsHelper.getPrefString("login_reminder_last_date", "0");
            int lastDate = Integer.parseInt(loginLastDate);
            // A yyyyMMdd string read as an integer grows day by day, so the > comparison lets the
            // reminder fire at most once per calendar day.
            int currDate = Integer.parseInt(TimeFormatter.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
            if (currDate > lastDate) {
                PrefsHelper.putPrefString("login_reminder_last_date", String.valueOf(currDate));
                LoginControllerActivity.startWithTip(activity, 0, refer, activity.getString(R.string.login_tip_live), "");
                // Returning false tells the caller the login screen was opened instead; true means
                // it may go on.
                return false;
            }
        }
        return true;
    }

    /**
     * 保存直播前的粉丝数
     */
    public static void saveBeforeLiveFansCount(int fansCount) {
        try {
            // The count is stored per user profile; if reading the session user throws, the
            // exception is only logged.
            PrefsHelper.putProfileInt(Session.getInstance().getUserInfo(), "sp_diff_live_fans_count", fansCount);
        } catch (SessionException e) {
            Logger.logException(e);
        }
    }

    /**
     * 得到直播结束时，增加的粉丝数
     */
    public static int getLiveDiffFansCount() {
        int diffCount = 0;
        try {
            // Returns the value saveBeforeLiveFansCount stored for the current user, or 0 if none
            // was stored or the session user cannot be read.
            diffCount = PrefsHelper.getProfileInt(Session.getInstance().getUserInfo(), "sp_diff_live_fans_count", 0);
        } catch (SessionException e) {
            Logger.logException(e);
        }
        return diffCount;
    }

    /**
     * 重置保存的粉丝数
     */
    public static void resetLiveDiffFansCount() {
        try {
            // Writes 0 under the same per-user key, the same value getLiveDiffFansCount returns
            // when nothing was saved.
            PrefsHelper.putProfileInt(Session.getInstance().getUserInfo(), "sp_diff_live_fans_count", 0);
        } catch (SessionException e) {
            Logger.logException(e);
        }
    }

    /**
     * 点击 跳转私聊层（非直播间）
     */
    public static void clickImChatEnter(final BaseActivity activity, boolean inLive, Anchor anchor,
                                        final String refer, AttendMediaTask.AttendMediaListener listener) {
        // The click is logged before the login check, so it is counted even when the user is sent
        // to login.
        EventLogger.getInstance().logEvent("btncli", new String[]{"type:" + "chat"});

        // A true result means the user was not logged in and the login screen has been started, so
        // nothing else runs.
        if (loginAndBindPhone(activity, 0, refer,
                WaquApplication.getInstance().getString(R.string.login_tip_attention_anchor),
                "lp", LiveUtil.KEY_BIND_PHONE_OUTSIDE_LIVE)) {
            return;
        }
        if (anchor == null) {
            return;
        }
        // Friends go straight to chat and the current screen closes; non-friends get a friend
        // request if already followed, or a follow prompt first.
        if (anchor.isFriend) {
            if (inLive) {
                if (StringUtils.isNotBlank(anchor.nickName)
                        && StringUtils.isNotBlank(anchor.uid)) {
                }

            } else {
                // Outside a live room chat is opened by broadcasting the anchor under extra_anchor
                // with the action action_open_live_im.
                Intent intent = new Intent("action_open_live_im");
                intent.putExtra("extra_anchor", anchor);
                activity.sendBroadcast(intent);
            }

            //关闭当前页面
            activity.finish();

        } else {
            if (anchor.isFocus) {
                applyAttend(activity, anchor, refer);
            } else {
                focusAnchor(activity, anchor, refer, listener);
            }
        }
    }

    /**
     * 关注对方
     */
    public static void focusAnchor(final BaseActivity mActivity, final Anchor mAnchor,
                            final String mRefer, final AttendMediaTask.AttendMediaListener mListener) {
        // The anonymous listeners capture these parameters, which is why each one is declared
        // final.
        final CommonDialog mCommonDialog = new CommonDialog(mActivity);
        mCommonDialog.setMessageText("是否关注对方?");
        mCommonDialog.setSureButton("关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only while the activity is alive; the follow task still
                // runs either way.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mCommonDialog.dismiss();
                }
                AttendMediaTask task = new AttendMediaTask();
                task.doAction(mActivity, mAnchor, mRefer, mListener);
            }
        });
        mCommonDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        });
        // The dialog is shown only if it is not already showing and the activity is alive;
        // otherwise the call does nothing visible.
        if (!mCommonDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mCommonDialog.updateAndShow();
        }
    }

    /**
     * 申请加好友
     */
    public static void applyAttend(final BaseActivity mActivity, final Anchor mAnchor, final String refer) {
        // The progress dialog is shown before the request starts, and each of the three callbacks
        // dismisses it when the activity is still alive.
        final ProgressDialog mDialog = DialogUtils.showProgress(mActivity, "获取数据中...");
        new TextRequest() {
            @Override
            protected String generalUrl() {
                ApiParams params = new ApiParams();
                // fuid is added only for a non-blank uid; otherwise the friend setting URL is
                // built without that parameter.
                if (mAnchor != null && StringUtils.isNotBlank(mAnchor.uid)) {
                    params.addParam("fuid", mAnchor.uid);
                }
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().friendSettingUrl);
            }

            @Override
            protected void onSuccess(String result) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    DialogUtils.dismissProgress(mDialog);
                }
                if (StringUtils.isNotBlank(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        obj.getInt("wadiamond");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.logException(e);
                    }

                    if (mAnchor != null && StringUtils.isNotBlank(mAnchor.uid)) {
                    }
                }
            }

            @Override
            protected void onError(int statusCode, VolleyError error) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    DialogUtils.dismissProgress(mDialog);
                }
                // The toast appears only when the device has no connection; other request errors
                // show nothing.
                if (!NetworkUtils.isNetworkConnected(mActivity)) {
                    ListUtils.showToast("网络链接不好");
                }
            }

            @Override
            protected void onAuthFailure(int statusCode) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    DialogUtils.dismissProgress(mDialog);
                }
            }
        }.start(0);
    }

    /**
     * 获取主播等级图片
     */
    public static int getStarGradeSourceId(Anchor anchor) {
        int resId = 0;
        // A missing anchor or level 0 yields 0, meaning no drawable, instead of falling through to
        // the int overload's default.
        if (anchor != null && anchor.starLevel != 0) {
            int grade = anchor.starLevel;
            resId = getStarGradeSourceId(grade);
        }
        return resId;
    }

    /**
     * 获取主播等级图片
     *
     * @param grade 主播等级
     */
    public static int getStarGradeSourceId(int grade) {
        // Levels 1 to 7 map to the matching star drawable; any other value, such as 0, a negative
        // or 8 and above, keeps this ic_star_8 default.
        int resId = R.drawable.ic_star_8;
        switch (grade) {
            case 1:
                resId = R.drawable.ic_star_1;
                break;
            case 2:
                resId = R.drawable.ic_star_2;
                break;
            case 3:
                resId = R.drawable.ic_star_3;
                break;
            case 4:
                resId = R.drawable.ic_star_4;
                break;
            case 5:
                resId = R.drawable.ic_star_5;
                break;
            case 6:
                resId = R.drawable.ic_star_6;
                break;
            case 7:
                resId = R.drawable.ic_star_7;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 判断 是否需要跳转绑定手机界面
     */
    public static boolean needBindPhone(String key) {
        // True only when saveBindMobileState left the key non-blank and a current user exists
        // whose bindMobile is blank; a null user gives false.
        if (StringUtils.isNotBlank(PrefsHelper.getPrefString(key, ""))) {
            UserInfo userInfo = Session.getInstance().getCurUserInfo();
            if (userInfo != null && StringUtils.isBlank(userInfo.bindMobile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查看是否登录，没登录则跳转到登录界面
     */
    public static boolean loginAndBindPhone(Activity activity, int loginType,
                                     String fommerPage, Live live, String refer, String loginSource, String flag) {
        boolean isLoginAndBindPhone = false;
        // Returns true and starts the login screen, carrying the live and its login source, when
        // no one is logged in; callers stop on true.
        if (!Session.getInstance().isLogined()) {
            isLoginAndBindPhone = true;
            LoginControllerActivity.startWithLive(activity, loginType, fommerPage, live, refer, loginSource);
        }
        return isLoginAndBindPhone;
    }

    /**
     * 查看是否登录，没登录则跳转到登录界面
     */
    public static boolean loginAndBindPhone(Activity activity, int loginType,
                                            String fommerPage, String live, String refer, String flag) {
        boolean isLoginAndBindPhone = false;
        // Same contract as the Live overload, but the strings pass through to startWithTip;
        // clickImChatEnter uses the fourth argument for the tip text.
        if (!Session.getInstance().isLogined()) {
            isLoginAndBindPhone = true;
            LoginControllerActivity.startWithTip(activity, loginType, fommerPage, live, refer);
        }
        return isLoginAndBindPhone;
    }

    /**
     * 保存绑定手机状态
     */
    public static void saveBindMobileState(String[] flagStr) {
        // All three known keys are cleared first so flags from an earlier call do not linger;
        // passing only live_inside, for example, leaves the other two blank.
        PrefsHelper.putPrefString(KEY_BIND_PHONE_INSIDE_LIVE, "");
        PrefsHelper.putPrefString(KEY_BIND_PHONE_OUTSIDE_LIVE, "");
        PrefsHelper.putPrefString(KEY_BIND_PHONE_PLAY_VIDEO, "");
        if (!ListUtils.isEmpty(flagStr)) {
            for (String flag : flagStr) {
                // Each flag is stored as its own value, which makes needBindPhone see that key as
                // non-blank.
                PrefsHelper.putPrefString(flag, flag);
            }
        }
    }
}
