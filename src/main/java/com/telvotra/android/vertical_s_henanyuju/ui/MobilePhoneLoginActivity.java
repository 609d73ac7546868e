/*
 * Implements phone-number login: the user requests a verification code for a phone number, then
 * submits the phone and the code. A successful login returns RESULT_OK to the caller, with the
 * UserInfoContent under "user_content". Both requests check connectivity and the phone format
 * first. After a code request gets a response, a countdown on a daemon Timer keeps the get-code
 * button disabled, and each tick is posted to the UI thread.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.UserInfoContent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ApiParams;
import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.CommonParams2;
import unnamed.ListUtils;
import unnamed.JsonRequest;
import unnamed.MobilePhoneLoginViewTask;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public class MobilePhoneLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The starting value of the countdown; CountdownTask re-enables the button after about
	 * COUNTDOWN_SECONDS minus one seconds.
	 */
	private static final int COUNTDOWN_SECONDS = 30;
	
	private TextView submitView;
	private TextView getCodeView;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView agreementView;
	private Timer countdownTimer;
	/**
	 * Shared state: handleVerifyResponse sets it, and CountdownTask decrements it on the UI
	 * thread.
	 */
	private int countdown = 0;
	private ProgressDialog progressDialog;

	private UserInfoContent userInfoContent;

	private String sourceRefer = "";

	@Override public String getRefer() {
		return "p_mo_login";
	}

	/**
	 * Uses request code 119, the same code LoginControllerActivity uses, so its onActivityResult
	 * handles this result in the non-143 branch.
	 */
	public static void start(Activity activity, String sourceRefer) {
		Intent intent = new Intent(activity, MobilePhoneLoginActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		activity.startActivityForResult(intent, 119);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_mobile_phone_login);
		readIntent();
		initViews();
		bindListeners();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			// Null if the caller left out the extra.
			sourceRefer = intent.getStringExtra("source_refer");
		}
	}

	private void initViews() {
		mTitleBar.searchButton.setVisibility(View.GONE);
		phoneEdit = (EditText) findViewById(R.id.tv_phone_number);
		codeEdit = (EditText) findViewById(R.id.tv_auth_code);
		getCodeView = (TextView) findViewById(R.id.tv_get_num);
		submitView = (TextView) findViewById(R.id.tv_submit);
		agreementView = (TextView) findViewById(R.id.tv_agreement);
	}

	private void bindListeners() {
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
	}

	/**
	 * Views are matched by identity against the fields set in initViews.
	 */
	@Override public void onClick(View v) {
		if(v == submitView) {
			submitLogin();
		} else if(v == getCodeView) {
			requestVerifyCode();
		} else if(v == agreementView) {
			Message message = new Message();
			message.title = "使用协议";
			message.url = UrlConfig.getInstance().laobanAgreementUrl;
			CommonWebviewActivity.start(mContext, message);
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		if(!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.show(getString(R.string.no_net_error));
			return;
		}

		final String phone = phoneEdit.getText().toString().trim();

		if(!ListUtils.isValidMobile(phone)) {
			ListUtils.show("手机号格式非法");
			return;
		}
		// The button is disabled before the request so repeated taps cannot send a second one; the
		// failure callbacks enable it again.
		getCodeView.setEnabled(false);

		new JsonRequest() {
			@Override protected void onSuccess(JSONObject result) {
				handleVerifyResponse((JSONObject) result);
			}

			@Override protected String generalUrl() {
				ApiParams params = new ApiParams();
				params.addParam("phone", phone);
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().sendPhoneLoginUrl);
			}

			@Override protected void onAuthFailure(int errorCode) {
				ListUtils.show("手机验证出错");
				getCodeView.setEnabled(true);
			}

			@Override protected void onError(int errorCode, VolleyError requestError) {
				ListUtils.show("手机验证出错");
				getCodeView.setEnabled(true);
			}

			protected void handleVerifyResponse(JSONObject resJson) {
				Logger.log("-----> getVerifyCode : " + resJson);
				// The countdown starts on any successful response, even when the body reports
				// failure; only the toast text differs. The task runs with no delay and then every
				// 1000 ms.
				countdown = COUNTDOWN_SECONDS;
				countdownTimer = new Timer(true);
				countdownTimer.schedule(new CountdownTask(), 0, 1000);
				getCodeView.setEnabled(false);
				// Used when the body is null. If "success" is true, the sending message is shown
				// instead; otherwise the server's "msg" is shown when present.
				String msg = "验证码发送失败";
				if(resJson != null) {
					if(resJson.optBoolean("success")) {
						msg = "验证码发送中";
					} else if(resJson.has("msg")) {
						msg = resJson.optString("msg");
					}
				}
				ListUtils.show(msg);
			}
		}.start();
	}

	/**
	 * 取消进度条提示框
	 */
	private void dismissProgress() {
		// Covers a dialog that was never created, because showProgress skips it while finishing,
		// and a dialog that is already gone.
		if(progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示进度条提示框
	 */
	private void showProgress() {
		if(!isFinishing()) {
			// Not cancelable, so it stays up until a request callback calls dismissProgress.
			progressDialog = ProgressDialog.show(this, null, "正在登录...", false, false);
		}
	}

	/**
	 * 延迟隐藏输入法
	 */
	private void showKeyboard(View v) {
		if(v != null) {
			// Posts the task from MobilePhoneLoginViewTask 100 ms later instead of acting at once.
			v.postDelayed(MobilePhoneLoginViewTask.create(this, v), 100);
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard(View v) {
		if(!mContext.isFinishing()) {
			AppUtils.hideSoftInput(mContext, v);
		}
	}

	private void submitLogin() {

		if(!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.show(getString(R.string.no_net_error));
			return;
		}

		final String phone = phoneEdit.getText().toString().trim();
		if(!ListUtils.isValidMobile(phone)) {
			ListUtils.show("手机号格式非法");
			return;
		}

		final String code = codeEdit.getText().toString().trim();
		// Validation runs in order: network, phone format, then a non-blank code. The first
		// failure shows a toast and stops.
		if(StringUtils.isBlank(code)) {
			ListUtils.show(mContext, "请输入验证码", 1);
			return;
		}

		showKeyboard(codeEdit);
		showProgress();

		new ObjectRequest() {
			@Override protected void onSuccess(Object result) {
				// The request is started with UserInfoContent.class, and the untyped result is
				// cast back to it here.
				handleLoginResponse((UserInfoContent) result);
			}

			@Override protected String generalUrl() {
				return UrlConfig.getInstance().phoneLoginUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				params.put("phone", phone);
				params.put("code", code);
				return params;
			}

			@Override protected void onAuthFailure(int errorCode) {
				dismissProgress();
				ListUtils.show("登录失败，请重新登录");
			}

			@Override protected void onError(int errorCode, VolleyError requestError) {
				dismissProgress();
				ListUtils.show("登录失败，请重新登录");
			}

			protected void handleLoginResponse(UserInfoContent resJson) {
				userInfoContent = resJson;
				dismissProgress();
				// Success needs both the success flag and a user; a flagged success with no user
				// still shows the generic failure toast.
				if(userInfoContent != null && userInfoContent.success) {
					if(userInfoContent.user != null) {
						onLoginResult(userInfoContent);
					} else {
						ListUtils.show("登录失败，请重新登录");
					}
				} else {
					String msg = "";
					if(userInfoContent != null) {
						msg = userInfoContent.msg;
					}
					// Uses the server message when it is non-blank; otherwise shows the generic
					// failure text.
					if(!StringUtils.isNotBlank(msg)) {
						msg = "登录失败，请重新登录";
					}
					ListUtils.show(msg);
				}
			}

		}.start(1, UserInfoContent.class);
	}

	@Override public void finish() {
		super.finish();
	}

	class CountdownTask extends TimerTask {

		private CountdownTask() {
		}

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Trace from 30: the first tick fires at once and shows 29, and the tick at
					// countdown 2 shows 1. The next tick sees 1, enables the button and cancels
					// the task, about 29 seconds after the start.
					if(countdown > 1) {
						getCodeView.setEnabled(false);
						getCodeView.setText("重新获取(" + --countdown + ")");
					} else {
						getCodeView.setEnabled(true);
						getCodeView.setText("重新获取验证码");
						cancelCountdown();
					}
				}
			});
		}

		private void cancelCountdown() {
			this.cancel();
		}
	}

	/**
	 * Returns the whole UserInfoContent under "user_content", which LoginControllerActivity reads
	 * for the phone login type.
	 */
	private void onLoginResult(UserInfoContent resJson) {
		Intent intent = new Intent();
		intent.putExtra("user_content", resJson);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A static route to the private hideKeyboard, which does nothing while the activity is
	 * finishing.
	 */
	public static void hideKeyboardFor(MobilePhoneLoginActivity activty, View v) {
		activty.hideKeyboard(v);
	}
}
