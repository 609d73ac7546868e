/*
 * Hosts a web page described by a Message passed in the intent, with back, forward and refresh
 * buttons and an optional share action in the title bar. onCreate finishes at once when the
 * message or its url is missing; otherwise it titles the screen and loads the url. The share
 * action stays hidden until onShareSuccess shows it and binds it to onClick. onClick then checks
 * shareData and login before opening the share screen.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import unnamed.EventLogger;
import unnamed.StringUtils;
import unnamed.ListUtils;

/**
 * 常规Webview
 */
public class CommonWebviewActivity extends BaseReceiverWebviewActivity implements View.OnClickListener {

	public static void start(Context context, Message message) {
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		setContentView(R.layout.layer_common_webview);
		
		mTitleBar.setActionVisible(true);
		mTitleBar.logoButton.setVisibility(View.GONE);
		forwardButton = (ImageView) findViewById(R.id.forward);
		backButton = (ImageView) findViewById(R.id.backward);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		webView = (CommonWebView) findViewById(R.id.common_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		forwardButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		message = (Message) getIntent().getSerializableExtra("extra_message");
		// A missing message or blank url ends the screen without loading anything.
		if (message == null || (StringUtils.isBlank(message.url))) {
			finish();
		}else {
			mTitleBar.titleText.setText(message.title);
			mTitleBar.actionText.setVisibility(View.GONE);
			loadUrl(message.url);
		}
	}
	
	@Override
	protected void onResume() {
		// Each logged field falls back when message is null or the field is blank: refer to
		// getRefer(), source and info to an empty string. So a message with none of them set logs
		// refer:pcwv with empty source and info.
		String refer = message != null && !StringUtils.isBlank(message.refer) ? 
				message.refer : getRefer();
		String source = message != null && !StringUtils.isBlank(message.source) ? 
				message.source : "";
		EventLogger.getInstance().logEvent(new String[] {
				"refer:" + refer, 
				"source:" + source,
				"info:" + (message != null && !StringUtils.isBlank(message.info) ? 
				message.info : ""), 
				"rseq:" + getReferSeq()});
		super.onResume();
	}
	
	@Override
	public String getRefer() {
		return "pcwv";
	}
	
	@Override
	public void onClick(View v) {
		if(v == mTitleBar.actionText){
			// A share with a shareCallback set needs a logged-in session, so a guest is sent to
			// the login screen with a tip instead. Without a callback, sharing goes ahead for
			// anyone.
			if(shareData == null){
				ListUtils.showToast(mContext, "\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG);
			} else if(StringUtils.isNotBlank(shareData.shareCallback)
					&& !Session.getInstance().isLogined()) {
				LoginControllerActivity.startWithTip(mContext, 0, getRefer(), 
						mContext.getString(R.string.login_tip_attention_anchor), "lp");
			}else{
				BlutoothShareActivity.startForCommonShare(mContext, shareData, getRefer(), 3);
			}
		}else {
			// Other views, such as the navigation buttons registered in onCreate, are handled by
			// the parent's onClick.
			super.onClick(v);
		}
	}
	
	@Override
	protected void onShareSuccess() {
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("\u5206\u4eab");
		mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
		// Until this listener is set, taps on the action text are not routed to this class's
		// onClick.
		mTitleBar.actionText.setOnClickListener(this);
	}
	
	@Override
	public void onLoadUrl(String title) {
		// A blank page title keeps the title taken from the message.
		if(StringUtils.isNotBlank(title) && mTitleBar != null && mTitleBar.titleText != null) {
			mTitleBar.titleText.setText(title);
		}
	}
}
