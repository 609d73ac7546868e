/*
 * Runs a browser-based QQ login using the implicit grant: the WebView loads the authorize URL with
 * response_type=token, and onPageStarted2 checks each starting page through handleRedirect. When
 * the redirect carries an access token, the token is saved in preferences. fetchOpenId then
 * requests the open id and fetchUserInfo requests the nickname and avatar, each step reading what
 * the previous one stored under PrefsHelper keys. Success sets RESULT_OK and finishes, reporting
 * to the caller of startForLogin under request code 143. Each failure shows a toast, reloads the
 * login page and logs an lginr event.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TextRequest;

/**
 * 腾讯登录
 *
 */
public class TencentLoginWebViewAtivity extends BaseWebviewActivity {
    public static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize?";
    private static final String ME_URL = "https://graph.qq.com/oauth2.0/me?";
    private static final String USER_INFO_URL = "https://graph.qq.com/user/get_simple_userinfo?";

    /**
     * handleRedirect treats any page whose URL starts with this value as the end of authorization;
     * the same value is sent as redirect_uri.
     */
    private static final String REDIRECT_URI = "http://www.videoapp.example/member/login/qq";
    public static final String CLIENT_ID = "YOUR_QQ_APP_ID";
    private TextView emptyView;
    /**
     * Result of the last handleRedirect call; onTokenReceived only continues when it is true.
     */
    boolean tokenReceived;

    public static void startForLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TencentLoginWebViewAtivity.class), 143);
    }


    @Override
    public String getRefer() {
        return "";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_tencent_login_webview);
        mTitleBar.titleText.setText("QQ登录");
        mTitleBar.actionText.setVisibility(View.GONE);
        mTitleBar.actionButton.setImageResource(R.drawable.web_refresh_sel);
        mTitleBar.actionButton.setVisibility(View.VISIBLE);
        forwardButton = (ImageView) findViewById(R.id.forward);
        backButton = (ImageView) findViewById(R.id.backward);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        webView = (CommonWebView) findViewById(R.id.common_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
        // The title bar action button restarts the login from the authorize page.
        mTitleBar.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLoginPage();
            }
        });

        loadLoginPage();
    }

    @Override
    public void onLoadUrl(String url) {
        if(StringUtils.isNotBlank(url) && mTitleBar != null && mTitleBar.titleText != null){
            mTitleBar.titleText.setText(url);
        }
    }

    /**
     * Hides the empty view that showProgress reveals, so every retry after a failure returns to
     * the plain login page.
     */
    private void loadLoginPage(){
        emptyView.setVisibility(View.GONE);
        String url =  buildAuthUrl();
        if (StringUtils.isNotBlank(url)){
            loadUrl(url);
        }
    }

    /**
     * Produces AUTHORIZE_URL followed by client_id, response_type=token, redirect_uri and
     * scope=get_user_info, joined by buildQuery in HashMap order.
     */
    private String buildAuthUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", CLIENT_ID);
        params.put("response_type", "token");
        params.put("redirect_uri", REDIRECT_URI);
        params.put("scope", "get_user_info");
        return AUTHORIZE_URL + buildQuery(params);
    }

    private void onTokenReceived() {
        if (tokenReceived) {
            fetchOpenId();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Assigned only in showProgress, so the dialog is created at most once per activity; once set,
     * later calls to showProgress do nothing.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null  && !isFinishing()) {
            progressDialog = ProgressDialog.show(this,  null, "正在获取用户信息...", false, false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void fetchOpenId() {
        // The token comes from preferences, where handleRedirect wrote it, not from a field; a
        // blank value fails at once without a request.
        final String accessToken = PrefsHelper.getPrefString("save_tencent_login_access_token", "");

        Logger.log("----token present = " + StringUtils.isNotBlank(accessToken));
        if (StringUtils.isBlank(accessToken)) {
            onAuthFailed();
            return;
        }
        showProgress();
        new TextRequest() {
            @Override
            protected void onSuccess(String responseString) {
                handleOpenId((String) responseString);
            }

            @Override
            protected String generalUrl() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", accessToken);
                return ME_URL + buildQuery(params);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                dismissProgress();
                onAuthFailed();
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                dismissProgress();
                onAuthFailed();
            }

            // The response is text with a JSON object inside, so only the part from the first '{'
            // to the last '}' is parsed, e.g. callback( {"openid":"x"} ); becomes {"openid":"x"};
            // missing braces, a missing openid key or a parse error all end in onAuthFailed.
            protected void handleOpenId(String openId) {
                Logger.log("-----------open Id = " + openId);
                if (StringUtils.isNotBlank(openId)) {
                    try {
                        if (openId.contains("{")
                                && openId.contains("}")) {
                            int i = openId.indexOf("{");
                            int j = openId.lastIndexOf("}");
                            openId = openId.substring(i, j + 1);
                        } else {
                            dismissProgress();
                            onAuthFailed();
                            return;
                        }
                        JSONObject object = new JSONObject(openId);
                        if (object.has("openid")) {
                            // The open id is stored before fetchUserInfo runs, because that method
                            // reads it back from preferences together with the token.
                            PrefsHelper.putPrefString("save_tencent_login_open_id", object.optString("openid"));
                            fetchUserInfo();
                        } else {
                            dismissProgress();
                            onAuthFailed();
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                        dismissProgress();
                        onAuthFailed();
                    }
                } else {
                    dismissProgress();
                    onAuthFailed();
                    return;
                }
            }
        }.start();
    }

    public void fetchUserInfo() {
        final String accessToken = PrefsHelper.getPrefString("save_tencent_login_access_token", "");
        final String openId = PrefsHelper.getPrefString("save_tencent_login_open_id", "");
        // Both values are needed for the user info request; if either is blank, no request is
        // sent.
        if (StringUtils.isBlank(openId) || StringUtils.isBlank(accessToken)) {
            dismissProgress();
            onUserInfoFailed();
            return;
        }
        new TextRequest() {
            @Override
            protected void onSuccess(String responseString) {
                handleUserInfo((String) responseString);
            }

            @Override
            protected String generalUrl() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", accessToken);
                params.put("oauth_consumer_key", CLIENT_ID);
                params.put("openid", openId);
                return USER_INFO_URL + buildQuery(params);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                dismissProgress();
                onUserInfoFailed();
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                dismissProgress();
                onUserInfoFailed();
            }

            protected void handleUserInfo(String response) {
                // The progress dialog closes before parsing, so every outcome below leaves it
                // dismissed.
                dismissProgress();

                if (StringUtils.isNotBlank(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("nickname")) {
                            PrefsHelper.putPrefString("save_tencent_user_nickname", obj.optString("nickname"));
                        }

                        if (obj.has("figureurl_qq_2")) {
                            PrefsHelper.putPrefString("save_tencent_user_logo", obj.optString("figureurl_qq_2"));
                        }
                        // Success depends on the nickname stored in preferences, so a nickname
                        // saved by an earlier login also passes when this response lacks one; the
                        // avatar URL is optional.
                        if (StringUtils.isNotBlank(PrefsHelper.getPrefString("save_tencent_user_nickname", "")) &&
                                StringUtils.isNotBlank(PrefsHelper.getPrefString("save_tencent_user_nickname", "")) ) {
                            //获取到用户信息
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            onUserInfoFailed();
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                        onUserInfoFailed();
                    }
                } else {
                    onUserInfoFailed();
                }
            }
        }.start();
    }

    /**
     * Used by every failure after the open id step; reloading the login page lets the user try
     * again, and the finfo tag separates this case from onAuthFailed.
     */
    private void onUserInfoFailed() {
        ListUtils.showToast(this, "获取用户信息失败", Toast.LENGTH_SHORT);
        loadLoginPage();
        EventLogger.getInstance().logEvent("lginr", new String[] {
                "lr:0", "finfo:auth_fail_4_get_info_error"
        });
    }

    private void onAuthFailed() {
        ListUtils.showToast(this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
        loadLoginPage();
        EventLogger.getInstance().logEvent("lginr", new String[] {
                "lr:0", "finfo:auth_fail_4_get_open_id_error"
        });
    }

    /**
     * Each page start reruns the redirect check, and a found token immediately starts the open id
     * request.
     */
    @Override
    protected void onPageStarted2(String location) {
        tokenReceived = handleRedirect(location);
        onTokenReceived();
    }

    /**
     * Returns true once a redirect URL yields a non-blank access_token, which is saved under
     * save_tencent_login_access_token. A redirect without #access_token, or with a blank token,
     * shows the failure toast, logs auth_fail_4 and returns false.
     */
    public boolean handleRedirect(String url) {
        boolean found = true;
        if (url.startsWith(REDIRECT_URI)) {
            if (!url.contains("#access_token")) {
                ListUtils.showToast(this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
                found = false;
                EventLogger.getInstance().logEvent("lginr", new String[] {
                        "lr:0", "finfo:auth_fail_4"
                });
            } else {
                // Removes every '#' and reads access_token as a query parameter of the resulting
                // string.
                String access_token = Uri.parse(url.replace("#", "")).getQueryParameter("access_token");
                if (StringUtils.isNotBlank(access_token)) {
                    PrefsHelper.putPrefString("save_tencent_login_access_token", access_token);

                } else {
                    ListUtils.showToast(this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
                    found = false;
                    EventLogger.getInstance().logEvent("lginr", new String[] {
                            "lr:0", "finfo:auth_fail_4"
                    });
                }
            }

        } else {
            // Pages outside the redirect are normal login steps; one whose URL contains error
            // shows the failure toast and logs it, and any other page returns false.
            if (url.contains("error")) {
                ListUtils.showToast(this, "认证失败，请重新登录", Toast.LENGTH_SHORT);

                EventLogger.getInstance().logEvent("lginr", new String[] {
                        "lr:0", "finfo:auth_fail_4"
                });
                return found;
            }
            return false;
        }
        return found;
    }

    /**
     * Joins entries as key=value with '&' between them, URL-encoding only the values. For example,
     * {scope=get_user_info, response_type=token} gives scope=get_user_info&response_type=token or
     * the reverse, since HashMap order is not fixed. A null map gives an empty string.
     */
    public String buildQuery(Map<String, String> params) {
        if (params == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(key + "=" + URLEncoder.encode(params.get(key)));

        }
        return sb.toString();
    }

}
