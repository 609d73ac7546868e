/*
 * Login dialog hosted in LoginControllerActivity. A tap on the weixin entry starts AuthHandler
 * auth with code "02", a tap on the phone entry opens MobilePhoneLoginActivity, and any other tap
 * closes the activity. Auth results come back through OnAuthListener; on success a progress dialog
 * is shown and the user is passed to AccountAction.didLogin, whose OnLoginListener callbacks also
 * land here. A successful login switches the session account through AccountSwitchHelper, posts
 * message 100 with the old and new users to the application's main handler and finishes the
 * activity. The loginType set on click tags every event logged afterwards.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.AccountAction;
import com.telvotra.android.vertical_s_henanyuju.account.action.LoginAction;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthHandler;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.auth.OnAuthListener;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MobilePhoneLoginActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TencentLoginWebViewAtivity;

import unnamed.AccountSwitchHelper;
import unnamed.AppVariantUtil;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.SessionException;

/**
 * 登录弹窗
 */
public class LoginDialogView extends AbsControllerView implements View.OnClickListener, LoginAction.OnLoginListener,
        OnAuthListener {
    /**
     * Login type codes; loginType holds one of them and it is written into the "target:" and
     * "finfo:" event fields, for example "success_0" after a weixin login.
     */
    public static int TYPE_WEIXIN = 0;
    public static int TYPE_QQ_WEB = 2;
    public static int TYPE_WEIBO = 3;
    public static int TYPE_OTHER = 4;
    public static int TYPE_PHONE = 5;
    private int loginType;

    private AuthHandler authHandler;
    private ProgressDialog progressDialog;
    private LinearLayout weixinLayout, phoneLayout;


    public LoginDialogView(Context context) {
        super(context);
    }

    public LoginDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        activity = (LoginControllerActivity) this.getContext();

        authHandler = new AuthHandler();

        LayoutInflater.from(this.getContext()).inflate(R.layout.layer_login_dialog_view, this);

        weixinLayout = (LinearLayout) findViewById(R.id.ll_login_weixin);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_login_phone);
        // The weixin entry is shown only in the aged package variant; otherwise only phone login
        // remains.
        if (!AppVariantUtil.isAgedPackage())
            weixinLayout.setVisibility(GONE);
        initListeners();
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    private void initListeners() {
        // Registering the root view means taps on the background, like taps on the close button,
        // reach onClick and close the activity.
        setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        findViewById(R.id.ib_close_login_view).setOnClickListener(this);
    }

    public void init() {
        if (activity.getShowType() == 1) {

        }
    }

    @Override
    public void onClick(View v) {
        // Each login entry logs an "lgin" event with the activity's referrer and source position;
        // a weixin tap logs "target:0".
        if (v == weixinLayout) {
            loginType = TYPE_WEIXIN;
            authHandler.auth(activity, "02", this);
            EventLogger.getInstance().logEvent("lgin", new String[]{"refer:lgtip", "source:" + activity.referrer,
                    "target:" + loginType, "spos:" + activity.getSourcePosition()});

        } else if (v == phoneLayout) {
            loginType = TYPE_PHONE;
            MobilePhoneLoginActivity.start(activity, "");
            EventLogger.getInstance().logEvent("lgin", new String[]{"refer:lgtip", "source:" + activity.referrer,
                    "target:" + loginType, "spos:" + activity.getSourcePosition()});
        } else
            activity.finish();
    }

    private void sendLiveMessage() {
        // Only when the activity's referrer is "plive" and a main handler exists, this posts
        // message 116 carrying the activity's live object; it runs before each login request.
        if ("plive".equals(activity.referrer) && WaquApplication.getInstance().getMainHandler() != null)
            WaquApplication.getInstance().getMainHandler().sendMessage(
                    WaquApplication.getInstance().getMainHandler().obtainMessage(116, activity.live));
    }

    public void handleLoginResult(UserInfo newUser) {
        // A null user ends here with no toast or log; a session read failure is logged and also
        // ends the flow, leaving the activity open.
        if (newUser == null) return;
        UserInfo oldUser;
        try {
            oldUser = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.logError(e);
            return;
        }
        // The compelBindMobile flag is saved before the account switch, whether or not the switch
        // succeeds.
        LiveUtil.saveBindMobileState(newUser.compelBindMobile);
        AccountSwitchHelper.switchAccount(activity, oldUser, newUser, new AccountSwitchHelper.SwitchCallback() {
            @Override
            public void onSwitchSucceeded(UserInfo oldUser, UserInfo newUser) {

                // Logs lginr with lr 1, then notifyUserChanged posts the change and finishes the
                // activity.
                LoginDialogView.this.logLoginResult(1, "success_" + loginType);
                notifyUserChanged(oldUser, newUser);
                Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwitchFailed() {
                Toast.makeText(activity, "切换身份失败", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    public int getLoginType() {
        return loginType;
    }

    private void notifyUserChanged(UserInfo oldUser, UserInfo newUser) {
        if (activity.isFinishing())
            return;
        // Every branch ends in finish(): a logged-in session first posts message 100 with
        // "old_user" and "new_user" in its bundle, a thrown exception only prints its trace, and a
        // logged-out session skips the message.
        if (Session.getInstance().isLogined()) {
            try {
                if (WaquApplication.getInstance().getMainHandler() != null) {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("old_user", oldUser);
                    bundle.putSerializable("new_user", newUser);
                    msg.setData(bundle);
                    WaquApplication.getInstance().getMainHandler().sendMessage(msg);
                }

                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    //隐藏loading框
    private void dismissProgress() {
        // Dismisses only a dialog that exists and is showing while the activity is not finishing.
        if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //显示loading框
    private void showProgress() {
        // The dialog is created only while the field is null; the two false arguments make it
        // determinate and not cancelable, so only dismissProgress removes it.
        if (progressDialog == null && !activity.isFinishing())
            progressDialog = ProgressDialog.show(activity, null, "正在登录...", false, false);
    }

    public void loginWithTencent() {
        sendLiveMessage();
        showProgress();
        // Rebuilds auth data with code "01" from the save_tencent_* preferences; missing values
        // become empty strings and an expiry of 0, and didLogin answers through the
        // OnLoginListener methods below.
        AuthUserInfo authUserInfo = new AuthUserInfo("01",
                PrefsHelper.getPrefString("save_tencent_login_open_id", ""),
                PrefsHelper.getPrefString("save_tencent_user_nickname", ""),
                PrefsHelper.getPrefString("save_tencent_user_logo", ""),
                PrefsHelper.getPrefString("save_tencent_login_access_token", ""),
                "", "", PrefsHelper.getPrefLong("save_tencent_login_expires", 0L));
        AccountAction.getInstance().didLogin(authUserInfo, LoginDialogView.this);
    }

    @Override
    public void authSuccess(AuthUserInfo user) {
        sendLiveMessage();
        showProgress();
        AccountAction.getInstance().didLogin(user, LoginDialogView.this);
    }

    @Override
    public void authFail(int type) {
        // Only TYPE_QQ_WEB (2) opens the web login; any other type shows a toast and logs, for
        // example, "auth_fail_0_3" for weixin with type 3.
        if (loginType != TYPE_QQ_WEB) {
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
        dismissProgress();
        // Login failures keep the activity open for another try; finfo joins type and reason, e.g.
        // "login_fail_0_7".
        Toast.makeText(activity, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        logLoginResult(0, "login_fail_" + loginType + "_" + reason);
    }

    @Override
    public void onLoginAuthFailure(int authFailure) {
        dismissProgress();
        Toast.makeText(activity, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        logLoginResult(0, "login_fail_auth_" + loginType + "_" + authFailure);
    }

    private void logLoginResult(int lr, String fInfo) {
        // Result events carry lr (1 on success, 0 on failure here), finfo and the activity's
        // source position.
        EventLogger.getInstance().logEvent("lginr", new String[]{"lr:" + lr, "finfo:" + fInfo,
                "spos:" + activity.getSourcePosition()});
    }

}
