/*
 * Hosts a CommonWebView in a fragment and connects the page's JavaScript to native screens. The
 * first reLoad call attaches the "waqubridge" JavaScript interface and the custom page and chrome
 * clients, and every call loads a URL. The bridge fills mShareContent, asks the subclass to show a
 * title or a share button, and either starts login or reloads the page. After a successful
 * activity result the page is reloaded, and the shared mClearHistory flag makes the next finished
 * load clear the history once. Subclasses must set mActivity and mWebView before calling reLoad.
 */
package com.telvotra.android.vertical_s_henanyuju.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.liveinterface.WaquBridge;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;

import unnamed.Logger;
import unnamed.SessionException;
import unnamed.ShareData;
import unnamed.StringUtils;

/**
 * webview 集成 jsbridge 封装
 *
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    protected BaseActivity mActivity;
    protected View mRootView;
    /**
     * Runs on the UI thread with a non-blank title that the page sends through onGetShareData.
     */
    public abstract void setWebViewTitle(String title);

    protected CommonWebView mWebView;

    protected ProgressBar mPBar;

    protected ShareData mShareContent;

    /**
     * 是否执行重定向
     */
    protected boolean mIsShouldLoginOverrideUrl;

    /**
     * One-shot flag set after a successful login result; the next time any page finishes loading,
     * onPageFinished clears the WebView history and sets the flag back to false.
     */
    protected boolean mClearHistory;


    /**
     * The bridge and both clients are installed only on the first call, with mCommonBridge as the
     * marker, so repeated reloads do not register the interface twice; later calls only load the
     * URL.
     */
    protected void reLoad(String url) {
        if (mCommonBridge == null) {
            mCommonBridge = new CommonBridge();
            mWebView.addJavascriptInterface(mCommonBridge, "waqubridge");
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
        mWebView.loadWapUrl(url);
    }

    /**
     * Null until the first reLoad; once it is set, the interface and clients are already attached.
     */
    private CommonBridge mCommonBridge;
    class CommonBridge extends WaquBridge {

		private CommonBridge() {
		}

		@Override
		@JavascriptInterface
		public void onGetShareData(final String webviewTitle, final String shareUrl,
				final String shareIcon, final String shareTitle,
				final String shareDesc, String shareCallback) {

			// Bridge methods run on a WebView background thread, not the UI thread, so every view
			// change is posted through runOnUiThread.
			if (StringUtils.isNotBlank(webviewTitle)) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setWebViewTitle(webviewTitle);
					}
				});
			}

			// Without a share URL only the title is applied; the earlier mShareContent is kept and
			// the share button is not shown.
			if (StringUtils.isBlank(shareUrl)) {
				return;
			}
			
			// A fresh object replaces the earlier share data, so fields that are blank in this
			// call are not carried over from a previous page.
			mShareContent = new ShareData();
			
			if(StringUtils.isNotBlank(shareUrl)){
				mShareContent.shareUrl = shareUrl;
			}
			if(StringUtils.isNotBlank(shareIcon)){
				mShareContent.shareIcon = shareIcon;
			}
			if(StringUtils.isNotBlank(shareTitle)){
				mShareContent.shareTitle = shareTitle;
			}
			if(StringUtils.isNotBlank(shareDesc)){
				mShareContent.shareDesc = shareDesc;
			}
			if(StringUtils.isNotBlank(shareCallback)){
				mShareContent.shareCallback= shareCallback;
			}

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShareButton();
				}
			});
		}
	
		@Override
		@JavascriptInterface
		public void login() {

			// A SessionException is only logged; userInfo stays null and is then handled as not
			// logged in.
			UserInfo userInfo = null;
			try {
				userInfo = Session.getInstance().getUserInfo();
			} catch (SessionException e) {
				Logger.error(e);
			}

			//如果没登录跳转登录
			if (userInfo == null || userInfo.isSidUser()) {
				// Users with no session, or whose account isSidUser, are sent to login with the
				// attention tip; anyone else gets the page reloaded at its current URL on the UI
				// thread.
				LoginControllerActivity.startWithTip(mActivity, 0, mActivity.getRefer(), mActivity.getString(R.string.login_tip_attention_anchor), "lp");
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						reLoad(mWebView.getLoadUrl());
					}
				});
			}
		}
	}


    class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug( "----load url = " + url);
            // URLs starting with "http" (https included) get the default handling; any other
            // scheme is stopped here, and returning true tells the WebView not to load it.
            if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // When the login-redirect flag is set and nobody is logged in, the link goes to the
            // reStartAvLive hook; otherwise it is handed to openExternalUri.
            if (mIsShouldLoginOverrideUrl && !Session.getInstance().isLogined()) {
                mWebView.stopLoading();
                reStartAvLive();
            } else {
                mWebView.openExternalUri(url);
                mWebView.stopLoading();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("------loadUrl = " + url);
            // Clearing after the post-login page has finished loading drops the history entries
            // from before login.
            if(mClearHistory){
                mClearHistory = false;
                mWebView.clearHistory();
            }
            // A page whose URL is not http is stopped once it is reported finished.
            if (url.startsWith("http")) {
                super.onPageFinished(view, url);
            } else {
                mWebView.stopLoading();
            }
        }
    }

    /**
     * Empty hook, reached from shouldOverrideUrlLoading for a non-http link while logged out with
     * mIsShouldLoginOverrideUrl set; subclasses can override it.
     */
    public void reStartAvLive() {

    }

    /**
     * 重写chromeClient，在进度变化的时候按需进行js注入
     */
    class MyWebChromeClient extends WebChromeClient {
        //只在进度跨过新的十分位时注入js
        private int lastProgressStep = 1;

        private MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(mPBar != null) {
                mPBar.setVisibility(View.VISIBLE);
                mPBar.setProgress(newProgress);
            }
            // Injects each time progress enters a higher tenth. Starting from step 1, progress 15
            // does nothing; 23 injects and sets step 2; a jump to 47 injects once and sets step 4;
            // 100 injects at step 10.
            if (newProgress / 10 > lastProgressStep) {
                view.loadUrl(mWebView.getShareBridgeData());
                lastProgressStep = newProgress / 10;
            }
            if (newProgress == 100) {
                if(mPBar != null) {
                    mPBar.setVisibility(View.GONE);
                }
                // Reset so that the next page load injects again from 20 percent.
                lastProgressStep = 1;
            }
        }
    }

    @Override
    public void destroy() {
        // The WebView is torn down before the base class destroy runs.
        if(mWebView != null){
            mWebView.cancelLongPress();
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.destroy();
    }

    @Override
    public boolean onBackPressed() {
        if(mWebView != null){
            // Returns false after going back one entry in the page history, and true when there is
            // no history or no WebView.
            if(mWebView.canGoBack()){
                mWebView.goBack();
                return false;
            }
        }
        return true;
    }

    protected abstract void showShareButton();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens only on RESULT_OK with a logged-in user and an existing WebView; the
        // history is cleared when that load finishes.
        if(resultCode == Activity.RESULT_OK){
            try {
                UserInfo userInfo = Session.getInstance().getUserInfo();
                if(userInfo == null || mWebView == null){
                    return;
                }
                mClearHistory = true;
                reLoad(mWebView.getLoadUrl());
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
    }
}
