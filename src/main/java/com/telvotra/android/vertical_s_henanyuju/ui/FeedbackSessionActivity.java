/*
 * Shows the messages of one feedback session and lets the user post a reply to it. The session
 * comes in as a serializable intent extra, and views, the first load and listeners are set up only
 * when it is present. Loading fetches the session's messages into the list adapter, while the
 * LoadStatusView shows progress or failure and its retry calls the same load again. Sending checks
 * the text, posts it with device, app and user details, stores it locally if the post fails, and
 * then closes the screen, which always reports RESULT_OK to the caller.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.FbMessageContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import unnamed.AppConfig;
import unnamed.AppInfo2;
import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.FbMessageAdapter;
import unnamed.ApiParams;
import unnamed.Logger;
import unnamed.MultipartTextRequest;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public class FeedbackSessionActivity extends SwipeBackActivity implements
		android.view.View.OnClickListener, LoadStatusView.LoadErrorListener {

	/**
	 * Read once from the intent in onCreate; when it is null no view is looked up, so every view
	 * field below also stays null.
	 */
	private FbMessageSession session;

	private ListView replyList;
	private EditText replyEdit;
	private Button sendButton;
	private FbMessageAdapter replyAdapter;

	/**
	 * Set before a post starts and cleared by onAuthFailure or onSendFinished; while it is true
	 * onClick ignores taps, so one reply cannot be posted twice.
	 */
	private boolean sending = false;

	private LoadStatusView loadStatusView;

	public static void start(Activity activity, FbMessageSession msgSession) {
		Intent intent = new Intent(activity, FeedbackSessionActivity.class);
		intent.putExtra("msgSession", msgSession);
		// The caller receives request code 102, and because finish is overridden the result is
		// always RESULT_OK.
		activity.startActivityForResult(intent, 102);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback_session);
		session = (FbMessageSession) getIntent().getSerializableExtra(
				"msgSession");
		if (session != null) {
			initViews();
			loadSessionMessages();
			bindListeners();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mTitleBar.setNaviViewHide();
		mTitleBar.titleText.setText(R.string.app_feedback);
		sendButton = (Button) findViewById(R.id.btn_fb_send);
		replyList = (ListView) findViewById(R.id.lv_fb_reply_list);
		replyEdit = (EditText) findViewById(R.id.et_fb_reply_content);
		loadStatusView = (LoadStatusView) findViewById(R.id.lsv_load_session);
		// The adapter gets the session as well as the message list it is given later.
		replyAdapter = new FbMessageAdapter(this, session);
		replyList.setAdapter(replyAdapter);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		sendButton.setOnClickListener(this);
		loadStatusView.setLoadErrorListener(this);
	}

	@Override
	public void onClick(View v) {
		if (sendButton == v && !sending) {
			sendFeedback();
		}
	}

	/**
	 * Retry from the status view simply repeats the whole load.
	 */
	@Override
	public void onError() {
		loadSessionMessages();
	}

	@Override
	public void onEmptyError() {
	}

	@Override
	public void finish() {
		// Setting the result here covers every exit, including back, so the caller sees RESULT_OK
		// however the screen closes.
		setResult(RESULT_OK);
		super.finish();
	}

	private void showLoading() {
		loadStatusView.setStatus(0, getRefer());
	}

	private void hideLoading() {
		loadStatusView.setStatus(3, getRefer());
	}

	// 检查反馈内容是否合法
	private boolean validateContent(String content) {
		// Blank input (only whitespace too) shakes the field without a message; input longer than
		// 500 characters shakes and shows a toast, so 500 passes and 501 fails.
		boolean valid = false;
		if (StringUtils.isBlank(content)) {
			replyEdit.startAnimation(AnimationUtils.loadAnimation(
					FeedbackSessionActivity.this, R.anim.shake));
		} else if (content.length() > 500) {
			replyEdit.startAnimation(AnimationUtils.loadAnimation(
					FeedbackSessionActivity.this, R.anim.shake));
			ListUtils.showToast(FeedbackSessionActivity.this, "内容过长", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
	}

	private void sendFeedback() {
		// Kept final so the error callback can save the same text locally.
		final String content = replyEdit.getEditableText().toString();
		if (validateContent(content)) {
			sending = true;
			ListUtils.showToast(FeedbackSessionActivity.this, "发送中...", Toast.LENGTH_SHORT);
			final ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("info", content);
			params.put("pageSource", getRefer());
			if (session != null) {
				params.put("sessId", session.sessId);
				params.put("messageId", String.valueOf(session.messageId));
			}
			// 平台
			params.put("platform", AppConfig.platform);
			// 产品名
			params.put("appName", AppConfig.appName);
			// 版本名
			params.put("version", Application.getInstance().getVersionName());
			// 手机型号
			params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
			// 系统版本
			params.put("sysInfo", Build.VERSION.RELEASE);
			// 网络状态
			params.put("net", NetworkUtils.getActiveNetworkTypeName());
			// SID
			params.put("sid", AppInfo2.getSid());

			// 用户uid
			try {
				UserInfo userInfo = Session.getInstance().getUserInfo();
				if (userInfo != null) {
					// Only a non-sid user adds a uid; a SessionException is logged and the post
					// still goes out without one.
					if (!userInfo.isSidUser()) {
						params.put("uid", userInfo.uid);
					}
				}
			} catch (SessionException e) {
				Logger.logError(e);
			}

			EventLogger.getInstance().logEvent("fsc", "refer:" + getRefer(),
					"type:" + session.type);
			new MultipartTextRequest() {

				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().sendUrl;
				}

				@Override
				protected ArrayMap<String, String> getPostParams() {
					return params;
				}

				@Override
				protected void onAuthFailure(int statusCode) {
					// An auth failure only releases the guard: the text stays in the field and the
					// screen stays open, so the user can send again.
					sending = false;
				}

				@Override
				protected void onError(int statusCode, VolleyError error) {
					// 发送失败时保存到本地
					Feedback feedback = new Feedback();
					// On any other failure the reply is kept in the local Feedback store with its
					// session ids, and the user then gets the same thank-you and close as on
					// success.
					feedback.info = content;
					if (session != null) {
						feedback.sessId = session.sessId;
						feedback.messageId = String.valueOf(session.messageId);
					}
					DaoProvider.getDao(FeedbackDao.class).insert(feedback);
					onSendFinished();
				}

				@Override
				protected void onSuccess(String obj) {
					// The server's reply text is not inspected; any success ends the screen.
					onSendResult((String) obj);
				}

				protected void onSendResult(String result) {
					onSendFinished();
				}

			}.start(1);

		}
	}

	/**
	 * Shared end of both the success and the stored-locally paths: clears the guard, thanks the
	 * user, empties the field, hides the keyboard and finishes.
	 */
	private void onSendFinished() {
		sending = false;
		ListUtils.showToast(FeedbackSessionActivity.this, "谢谢你的反馈", Toast.LENGTH_SHORT);
		replyEdit.getEditableText().clear();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
		    imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
		}
		finish();
	}

	/**
	 * 加载反馈会话
	 */
	private void loadSessionMessages() {
		// The request URL carries sessId and messageId as query parameters on userMsgUrl, and
		// onPreExecute puts the status view into its loading state first.
		new ObjectRequest() {

			@Override
			protected String generalUrl() {
				ApiParams params = new ApiParams();
				params.addParam("sessId", session.sessId);
				params.addParam("messageId", session.messageId);
				return UrlConfig.getInstance().buildUrl(params.getParams(),
						UrlConfig.getInstance().userMsgUrl);
			}

			@Override
			protected void onPreExecute() {
				showLoading();
			}

			@Override
			protected void onAuthFailure(int statusCode) {
				// Auth failure goes through the same error handling with a null error, so both
				// cases look the same to the user.
				onError(statusCode, null);
			}

			@Override
			protected void onError(int statusCode, VolleyError error) {
				hideLoading();
				// Replaces the state hideLoading just set, leaving the retry view whose listener
				// calls loadSessionMessages.
				loadStatusView.setStatus(4,
						getRefer());
			}

			@Override
			protected void onSuccess(Object obj) {
				showMessages((FbMessageContent) obj);
			}

			protected void showMessages(FbMessageContent content) {
				hideLoading();
				// A null body or an empty list only hides the loading state and leaves the list as
				// it was.
				if (content != null) {
					// 设置反馈内容
					if (!ListUtils.isEmpty(content.datas)) {
						replyAdapter.setList(content.datas);
						replyAdapter.notifyDataSetChanged();
						// Scrolls to the newest message; with 5 messages the selection is index 4.
						replyList.setSelection(content.datas.size() - 1);
					}
				}
			}

		}.start(FbMessageContent.class);
	}

	@Override
	public String getRefer() {
		// Sent as pageSource with each reply and passed to the status view and event log.
		return "pfbs";
	}

}
