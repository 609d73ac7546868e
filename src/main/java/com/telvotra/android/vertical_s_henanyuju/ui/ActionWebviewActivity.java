/*
 * Shows the web page named in a tapped push message and records that the message was opened. The
 * serialized push content from the intent supplies the title, the URL to load and the action id.
 * When the content or its URL is missing, the launch screen is started instead and nothing else is
 * set up. On finish, if the page came from a push with an action id and no other tracked activity
 * is open, the launch screen is started first.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.push.content.PushMessageContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import unnamed.BadgeUtil;
import unnamed.EventLogger;
import unnamed.StringUtils;

/**
 * Description: 消息型推送
 */
public class ActionWebviewActivity extends BaseReceiverWebviewActivity {

	/**
	 * Set only when a push with a URL was shown; finish() tests it for blank to decide whether the
	 * launch screen may be needed.
	 */
	private String actionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_common_webview);
		// The push content comes in as a serialized extra; a missing extra yields null and takes
		// the fallback branch below.
		PushMessageContent msgContent = (PushMessageContent) this.getIntent().getSerializableExtra("notification_extra_msg");
		// Both a null message and a blank URL fall back to the launch screen, and the method
		// returns before any view or listener is bound.
		if (msgContent == null || StringUtils.isBlank(msgContent.actionUrl)) {
			LaunchActivity.startWithRefer(mContext, getRefer());
			return;
		} else {
			mTitleBar.setNaviViewHide();
			// The push title is shown first; onLoadUrl later replaces it with each loaded URL.
			mTitleBar.titleText.setText(msgContent.title);

			forwardButton = (ImageView) findViewById(R.id.forward);
			backButton = (ImageView) findViewById(R.id.backward);
			refreshButton = (ImageView) findViewById(R.id.refresh);
			webView = (CommonWebView) findViewById(R.id.common_webview);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);

			forwardButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);

			// Kept in a field rather than a local so that finish() can see it.
			actionId = msgContent.actionId;
			loadUrl(msgContent.actionUrl);

			// Clears the app icon badge, since the pending message is now being read.
			BadgeUtil.resetBadge(this);
			// Both branches log the same "clv" event; "pts" carries the push timestamp, or stays
			// empty when it is blank.
			if (StringUtils.isBlank(msgContent.ts) == false) {
				EventLogger.getInstance().logEvent("clv", new String[] { "v:" + actionId, "type:" + msgContent.type,
						"pts:" + (StringUtils.isBlank(msgContent.ts) ? "" : msgContent.ts) });
			} else {
				EventLogger.getInstance().logEvent("clv", new String[] { "v:" + actionId, "type:" + msgContent.type, "pts:" });
			}
		}
	}

	@Override
	public void finish() {
		if (StringUtils.isNotBlank(actionId)) {
			// A count of one means this page is the only tracked activity, so the launch screen is
			// started before it closes and the user does not leave the app.
			if (WaquApplication.getInstance().getActivityCount() == 1) {
				LaunchActivity.startWithRefer(mContext, getRefer());
			}
		}
		super.finish();
	}

	@Override
	public String getRefer() {
		return "pawv";
	}

	@Override
	public void onLoadUrl(String url) {
		// A blank URL, or a title bar not yet bound, leaves the current title in place.
		if (StringUtils.isNotBlank(url) && mTitleBar != null && mTitleBar.titleText != null) {
			mTitleBar.titleText.setText(url);
		}
	}
}
