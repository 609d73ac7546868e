/*
 * Opens a post page in a web view started by startTieBa, with the Message passed as the
 * extra_message extra. After the inherited setup, registerReceivers configures zoom, JavaScript,
 * DOM storage and caching, and the title bar shows each loaded URL.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.belvilor.android.framework.store.model.Message;

import unnamed.StringUtils;

/**
 * 贴子页面
 * 
 */
public class TieBaWebviewActivity extends CommonWebviewActivity implements
		View.OnClickListener {
	public static void startTieBa(Context context, Message message) {
		Intent intent = new Intent(context, TieBaWebviewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerReceivers();
	}

	protected void registerReceivers() {

		// setInitialScale takes a percentage, so pages open at 250% zoom; the built-in zoom
		// controls let the user change it.
		webView.setInitialScale(250);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings
				.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

    @Override
    public void onLoadUrl(String url) {
        if (StringUtils.isNotBlank(url) && mTitleBar != null && mTitleBar.titleText != null) {
            mTitleBar.titleText.setText(url);
        }
    }
}
