/*
 * Shows the page at a Message's url in a transparent web view laid over a tappable backdrop. It
 * closes when the message or its url is missing, or when the backdrop is tapped. Each resume logs
 * the message's refer, source and info, each falling back to a default. finish turns off the
 * transition animation.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import unnamed.EventLogger;
import unnamed.StringUtils;

/**
 * 大转盘页面
 * 
 */
public class TurnTableWebviewActivity extends BaseReceiverWebviewActivity implements View.OnClickListener {

	private RelativeLayout contentLayout;

	public static void start(Context ctx, Message message) {
		Intent intent = new Intent(ctx, TurnTableWebviewActivity.class);
		intent.putExtra("extra_message", message);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		enableAnalytics(false);
		
		initTitleBar = false;
		setContentView(R.layout.layer_turntable_webview);
		contentLayout = (RelativeLayout) findViewById(R.id.layer_content);
		webView = (CommonWebView) findViewById(R.id.common_webview);
		// 背景透明
		webView.setBackgroundColor(0x00000000);
		message = (Message) getIntent().getSerializableExtra("extra_message");
		contentLayout.setOnClickListener(this);
		
		// With no message or a blank url nothing is loaded and the screen closes.
		if (message == null || StringUtils.isBlank(message.url)) {
			finish();
		} else {
			loadUrl(message.url);
		}
	}

	@Override
	protected void onResume() {
		// The message's own refer wins when it is non-blank, otherwise "pcwv"; source and info
		// fall back to empty strings.
		String refer = message != null && !StringUtils.isBlank(message.refer)
				? message.refer : getRefer();
		String source = message != null && !StringUtils.isBlank(message.source) ? message.source : "";
		EventLogger.getInstance().logEvent(
				new String[] { "refer:" + refer, "source:" + source,
						"info:" + (message != null && !StringUtils.isBlank(message.info) ? message.info : ""),
						"rseq:" + getReferSeq()});
		super.onResume();
	}
	
	@Override
	public String getRefer() {
		return "pcwv";
	}

	@Override
	protected void onShareSuccess() {}

	@Override
	public void onLoadUrl(String url) {}
	
	@Override
	public void onClick(View v) {
		// The superclass handles the click first; only a tap on the backdrop closes the screen.
		super.onClick(v);
		if (v == contentLayout) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the transition when the screen closes.
		overridePendingTransition(0, 0);
	}
}
