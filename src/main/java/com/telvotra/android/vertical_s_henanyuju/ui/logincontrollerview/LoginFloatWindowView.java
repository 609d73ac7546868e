/*
 * Login layer placed over any Activity, with qq, wechat and weibo buttons and a cancel icon;
 * unlike LoginDialogView it extends RelativeLayout directly and reports outcomes through
 * FloatWindowListener instead of finishing an activity. A tap starts AuthHandler auth with code
 * "01", "02" or "03", or opens the QQ web login when SSO is unsupported. Auth success shows a
 * progress dialog and calls AccountAction.didLogin, whose OnLoginListener callbacks return here. A
 * successful login switches the account, posts message 100, hides the layer, calls onSuccess and
 * then posts message 116 when sourceTag is "plive". sourceTag and position tag every logged event.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.AccountAction;
import com.telvotra.android.vertical_s_henanyuju.account.action.LoginAction;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthHandler;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.auth.OnAuthListener;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.TencentAuth;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.TencentLoginWebViewAtivity;

import unnamed.AccountSwitchHelper;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.SessionException;

/**
 * 登录浮层
 */
public class LoginFloatWindowView extends RelativeLayout implements View.OnClickListener, LoginAction.OnLoginListener,
        OnAuthListener {
    /**
     * These codes differ from LoginDialogView: here 2 is QQ SSO and 4 is QQ web, so a logged
     * "target:4" means different things in the two views.
     */
    public static int TYPE_WEIXIN = 0;
    public static int TYPE_QQ = 2;
    public static int TYPE_WEIBO = 3;
    public static int TYPE_QQ_WEB = 4;
    private int loginType;
    /**
     * Taken from the constructor's context, which must be an Activity or the cast in initView
     * throws.
     */
    private Activity activity;

    private TextView wechatView, qqView, weiboView;
    private ImageView cancelView;

    // 埋点相关的参数
    public String sourceTag = "";
    /**
     * Set by the constructor; position goes into every event as "spos:", and live stays null with
     * the four-argument constructor, so message 116 then carries null.
     */
    public String position = "";
    public Live live;

    private AuthHandler authHandler;
    private ProgressDialog progressDialog;
    /**
     * May be null; every call site checks it before use.
     */
    private FloatWindowListener listener;

    public interface FloatWindowListener {
        /**
         * 登录成功时调用
         */
        void onSuccess();

        /**
         * 登录失败或者取消时调用
         */
        void onFailure();
    }

    public LoginFloatWindowView(Context context, String sourceTag, String position, Live live, FloatWindowListener listener) {
        super(context);
        this.sourceTag = sourceTag;
        this.position = position;
        this.live = live;
        this.listener = listener;
        initView(context);
    }

    public LoginFloatWindowView(Context context, String sourceTag, String position, FloatWindowListener listener) {
        super(context);
        this.sourceTag = sourceTag;
        this.position = position;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        authHandler = new AuthHandler();

        LayoutInflater.from(activity).inflate(R.layout.layer_login_float_window, this);

        qqView = (TextView) findViewById(R.id.tv_qq);
        wechatView = (TextView) findViewById(R.id.tv_wechat);
        weiboView = (TextView) findViewById(R.id.tv_weibo);
        cancelView = (ImageView) findViewById(R.id.iv_cancel);

        initListeners();
    }

    private void initListeners() {
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // QQ uses SSO auth when TencentAuth reports support, otherwise it opens the web login
        // activity without calling authHandler; the lgin event is logged in both cases, e.g.
        // "target:4" for web.
        if (v == qqView) {
            // qq登录
            if (TencentAuth.getInstance().isSupportSSOLogin(activity)) {
                loginType = TYPE_QQ;
                authHandler.auth(activity, "01", this);
            } else {
                loginType = TYPE_QQ_WEB;
                TencentLoginWebViewAtivity.startForLogin(activity);
            }
            EventLogger.getInstance().logEvent("lgin", new String[]{"refer:lgtip", "source:" + sourceTag,
                    "target:" + loginType, "spos:" + position});
        } else if (v == wechatView) {
            // 微信登录
            loginType = TYPE_WEIXIN;
            authHandler.auth(activity, "02", this);
            EventLogger.getInstance().logEvent("lgin", new String[]{"refer:lgtip", "source:" + sourceTag,
                    "target:" + loginType, "spos:" + position});
        } else if (v == weiboView) {
            // 微博登录
            if (Build.VERSION.SDK_INT <= 8) {
                ListUtils.showToast(activity, "系统版本过低，暂不支持微博登陆", Toast.LENGTH_SHORT);
            } else {
                loginType = TYPE_WEIBO;
                authHandler.auth(activity, "03", this);
                EventLogger.getInstance().logEvent("lgin", new String[]{"refer:lgtip", "source:" + sourceTag,
                        "target:" + loginType, "spos:" + position});
            }
        } else if (v == cancelView) {
            hide();
        }
    }

    /**
     * 隐藏登录浮层
     */
    public void hide() {
        // 恢复状态
        setVisibility(GONE);
        // Hiding while still logged out posts an empty message 116 with no live object; after a
        // successful login the session is logged in, so this is skipped.
        if (!Session.getInstance().isLogined() && WaquApplication.getInstance().getMainHandler() != null) {
            WaquApplication.getInstance().getMainHandler().sendEmptyMessage(116);
        }
    }

    public int getLoginType() {
        return loginType;
    }

    public void loginWithTencent() {
        showProgress();
        // Same preference-based auth data as LoginDialogView builds, but no live message is posted
        // first.
        AuthUserInfo authUserInfo = new AuthUserInfo("01",
                PrefsHelper.getPrefString("save_tencent_login_open_id", ""),
                PrefsHelper.getPrefString("save_tencent_user_nickname", ""),
                PrefsHelper.getPrefString("save_tencent_user_logo", ""),
                PrefsHelper.getPrefString("save_tencent_login_access_token", ""),
                "", "", PrefsHelper.getPrefLong("save_tencent_login_expires", 0L));
        AccountAction.getInstance().didLogin(authUserInfo, LoginFloatWindowView.this);
    }

    @Override
    public void authSuccess(AuthUserInfo user) {
        showProgress();
        AccountAction.getInstance().didLogin(user, LoginFloatWindowView.this);
    }

    @Override
    public void authFail(int type) {
        // A failed QQ SSO auth (type 2) falls back to the web login; other types toast and log,
        // e.g. "auth_fail_3_1" for weibo with type 1.
        if (loginType != TYPE_QQ) {
            Toast.makeText(activity, "认证失败，请重新登录", Toast.LENGTH_SHORT).show();
            logLoginResult(0, "auth_fail_" + loginType + "_" + type);
        } else
            TencentLoginWebViewAtivity.startForLogin(activity);
    }

    @Override
    public void onLoginSuccess(UserInfo newUser) {
        dismissProgress();
        handleLoginResult(newUser);
    }

    @Override
    public void onLoginFail(int reason) {
        // Failures leave the layer visible and the listener uncalled, so the user can try again.
        dismissProgress();
        Toast.makeText(activity, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        logLoginResult(0, "login_fail_" + loginType + "_" + reason);
    }

    @Override
    public void onLoginAuthFailure(int authFailure) {
        dismissProgress();
        Toast.makeText(activity, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        logLoginResult(0, "login_fail_auth_" + loginType + "_" + authFailure);
    }

    public void handleLoginResult(UserInfo newUser) {
        // A null user or a session read failure stops here without hiding the layer or calling the
        // listener.
        if (newUser == null) return;
        UserInfo oldUser;
        try {
            oldUser = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.logError(e);
            return;
        }
        LiveUtil.saveBindMobileState(newUser.compelBindMobile);
        AccountSwitchHelper.switchAccount(activity, oldUser, newUser, new AccountSwitchHelper.SwitchCallback() {
            @Override
            public void onSwitchSucceeded(UserInfo oldUser, UserInfo newUser) {

                // Order on success: lginr event, notifyUserChanged (message 100, hide, listener),
                // toast, then message 116 with the live object for the "plive" source.
                logLoginResult(1, "success_" + loginType);
                notifyUserChanged(oldUser, newUser);
                Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                notifyLiveRoom();
            }

            @Override
            public void onSwitchFailed() {
                // On a failed switch the listener gets onFailure but the layer stays visible; the
                // live room is still notified.
                Toast.makeText(activity, "切换身份失败", Toast.LENGTH_SHORT).show();
                if (listener != null)
                    listener.onFailure();
                notifyLiveRoom();
            }
        });
    }

    public void notifyLiveRoom() {
        // Posts message 116 with the live field only for the "plive" source and only when a main
        // handler exists.
        if ("plive".equals(sourceTag) && WaquApplication.getInstance().getMainHandler() != null)
            WaquApplication.getInstance().getMainHandler().sendMessage(
                    WaquApplication.getInstance().getMainHandler().obtainMessage(116, live));
    }

    private void notifyUserChanged(UserInfo oldUser, UserInfo newUser) {
        // A finishing activity gets no message, no hide and no listener call.
        if (activity.isFinishing())
            return;
        if (Session.getInstance().isLogined()) {
            try {
                // Clears flag_first_login before posting message 100 with "old_user" and
                // "new_user" in its bundle.
                PrefsHelper.putPrefBoolean("flag_first_login", false);
                if (WaquApplication.getInstance().getMainHandler() != null) {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("old_user", oldUser);
                    bundle.putSerializable("new_user", newUser);
                    msg.setData(bundle);
                    WaquApplication.getInstance().getMainHandler().sendMessage(msg);
                }

                // Each branch hides the layer and calls the listener once: onSuccess only when the
                // session is logged in and nothing threw, onFailure otherwise.
                hide();
                if (listener != null)
                    listener.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                hide();
                if (listener != null)
                    listener.onFailure();
            }
        } else {
            hide();
            if (listener != null)
                listener.onFailure();
        }
    }

    private void logLoginResult(int lr, String fInfo) {
        // Result event with lr 1 on success or 0 on failure, finfo and position as spos.
        EventLogger.getInstance().logEvent("lginr", new String[]{"lr:" + lr, "finfo:" + fInfo, "spos:" + position});
    }

    //隐藏loading框
    private void dismissProgress() {
        // Dismisses only a dialog that exists and is showing while the activity is not finishing.
        if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //显示loading框
    private void showProgress() {
        // Created only while the field is null; the false arguments make it determinate and not
        // cancelable.
        if (progressDialog == null && !activity.isFinishing())
            progressDialog = ProgressDialog.show(activity, null, "正在登录...", false, false);
    }

    public void hideCancelButton() {
        // Removes the only control inside this layer that calls hide.
        if (cancelView != null)
            cancelView.setVisibility(GONE);
    }
}
