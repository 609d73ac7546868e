/*
 * Base activity that connects a CommonWebView to a JavaScript bridge exposed as "waqubridge", plus
 * page and chrome clients, all installed on the first loadUrl call. Bridge methods handle login,
 * share data, ad app status and download progress, closing the screen and clipboard copy, and they
 * post UI work with runOnUiThread. The page client updates the back and forward icons and sends
 * non-http URLs to openExternalUri. The chrome client drives the progress bar and re-runs the
 * share-bridge script as loading advances. After a successful activity result the current URL is
 * reloaded and history is cleared once that page finishes, and back presses walk the web history
 * before leaving.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.listener.MDownloadListener;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.live.liveinterface.WaquBridge;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import unnamed.AdManager;
import unnamed.AppUtils;
import unnamed.CommonBridgeCallTask;
import unnamed.CommonBridgeRunTask;
import unnamed.DownloadStartListener;
import unnamed.Logger;
import unnamed.SessionException;
import unnamed.ShareData;
import unnamed.StringUtils;

/**
 * 基类，用于处理WaquBridge接口调用 子类处理自定义ui，数据处理，事件触发操作等
 */
public abstract class BaseWebviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the page description for subclasses; the pay receiver rewrites its url and reloads it.
     */
    protected Message message;

    /**
     * Stays null until the first loadUrl, which uses it to install the bridge and clients only
     * once.
     */
    private CommonBridge bridge;

    /**
     * Replaced each time the page reports share data with a non-blank URL; the share receiver
     * reads its callback.
     */
    protected ShareData shareData;

    protected CommonWebView webView;
    protected ProgressBar progressBar;
    protected ImageView backButton;
    protected ImageView forwardButton;
    protected ImageView refreshButton;

    /**
     * Set by onActivityResult and consumed once by onPageFinished, so history is cleared only
     * after the reloaded page finishes.
     */
    protected boolean needClearHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载网址
     */
    protected void loadUrl(String url) {
        // Subclasses must assign webView before the first call; later calls skip setup and only
        // load the URL.
        if (this.bridge == null) {
            this.bridge = new CommonBridge();
            this.webView.addJavascriptInterface(this.bridge, "waqubridge");
            this.webView.setWebViewClient(new CommonWebViewClient());
            this.webView.setWebChromeClient(new CommonChromeClient());
            setupDownloadListener();
        }
        this.webView.loadWapUrl(url);
    }

    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and its history is cleared first.
        if (this.webView != null) {
            this.webView.cancelLongPress();
            this.webView.clearHistory();
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 处理WaquBridge接口用到的loadUrl
     */
    public abstract void onLoadUrl(String url);

    /**
     * 分享数据设置完成后在UI线程回调
     */
    protected void onShareSuccess() {

    }

    protected void onPageStarted2(String url) {

    }

    /**
     * JavascriptInterface methods are called on a WebView thread rather than the UI thread, so
     * each UI change here is posted with runOnUiThread.
     */
    public class CommonBridge extends WaquBridge {
        private WaquAdvertisement advertisement;

        public CommonBridge() {
            Logger.debug("构造函数");
        }

        @JavascriptInterface
        public void login() {
            UserInfo userInfo = null;
            try {
                userInfo = Session.getInstance().getUserInfo();
            } catch (SessionException e) {
                Logger.error(e);
            }
            // Only a non-null user whose isSidUser is false reloads the current page; any other
            // case opens the login screen with a tip.
            if (userInfo != null && !userInfo.isSidUser() && BaseWebviewActivity.this.webView != null) {
                BaseWebviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebviewActivity.this.loadUrl(BaseWebviewActivity.this.webView.getLoadUrl());
                    }
                });
            } else {
                //跳转到登录页面
                LoginControllerActivity.startWithTip(BaseWebviewActivity.this.mContext, 0, BaseWebviewActivity.this.getRefer(), BaseWebviewActivity.this.mContext.getString(R.string.login_tip_attention_anchor), "lp");
            }
        }

        @JavascriptInterface
        public void onGetShareData(String placeholder, String shareUrl, String shareIcon, String shareTitle, String shareDesc, String shareCallback) {
            // The placeholder task is posted even when the share URL turns out blank.
            if (StringUtils.isNotBlank(placeholder)) {
                BaseWebviewActivity.this.runOnUiThread(CommonBridgeCallTask.create(this, placeholder));
            }
            // With a blank share URL nothing is replaced, so earlier shareData stays in place.
            if (StringUtils.isBlank(shareUrl)) {
                return;
            }
            // A fresh object per call means fields from an earlier page do not carry over; blank
            // arguments leave that field at its default.
            shareData = new ShareData();
            if (StringUtils.isNotBlank(shareUrl)) {
                BaseWebviewActivity.this.shareData.shareUrl = shareUrl;
            }
            if (StringUtils.isNotBlank(shareIcon)) {
                BaseWebviewActivity.this.shareData.shareIcon = shareIcon;
            }
            if (StringUtils.isNotBlank(shareTitle)) {
                BaseWebviewActivity.this.shareData.shareTitle = shareTitle;
            }
            if (StringUtils.isNotBlank(shareDesc)) {
                BaseWebviewActivity.this.shareData.shareDesc = shareDesc;
            }
            if (StringUtils.isNotBlank(shareCallback)) {
                BaseWebviewActivity.this.shareData.shareCallback = shareCallback;
            }
            // Posted after all fields are assigned, so the UI-thread task sees the finished
            // shareData.
            runOnUiThread(CommonBridgeRunTask.create(this));
        }

        private void dispatchLoadUrl(String url) {
            BaseWebviewActivity.this.onLoadUrl(url);
        }

        private void dispatchShareSuccess() {
            BaseWebviewActivity.this.onShareSuccess();
        }

        /**
         * Static entry points give other classes access to the private dispatch methods of a given
         * bridge.
         */
        public static void invokeLoadUrl(CommonBridge obj, String url) {
            obj.dispatchLoadUrl(url);
        }

        public static void invokeShareSuccess(CommonBridge obj) {
            obj.dispatchShareSuccess();
        }

        /**
         * 返回当前应用安装的状态
         */
        @JavascriptInterface
        public int getAppStatus(String jsonAdvertisement) {
            // Blank or unparsable JSON yields 0. The parsed ad is kept in the field that the
            // progress listener compares against, and status 3 starts progress tracking.
            if (StringUtils.isBlank(jsonAdvertisement)) {
                return 0;
            }

            this.advertisement = AdManager.parseAdvertisement(jsonAdvertisement);
            if (this.advertisement == null) {
                return 0;
            }

            int appStatus = SystemUtil.getAppStatus(mContext, this.advertisement);
            if (appStatus == 3) {
                this.watchDownloadProgress(this.advertisement);
            }
            return appStatus;
        }

        @JavascriptInterface
        public void closeWebview() {
            // finish runs on the UI thread and is skipped when the activity is already finishing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && !mContext.isFinishing()) {
                        mContext.finish();
                    }
                }
            });
        }

        /**
         * 跟踪下载状态
         */
        private void trackAdStatus(String jsonAdvertisement) {
            // Works like getAppStatus but keeps the parsed ad local, so the field used for
            // progress matching is left unchanged.
            if (StringUtils.isBlank(jsonAdvertisement)) {
                return;
            }
            WaquAdvertisement advertisement = AdManager.parseAdvertisement(jsonAdvertisement);
            if (advertisement == null) {
                return;
            }
            int appStatus = SystemUtil.getAppStatus(mContext, advertisement);
            if (3 == appStatus) {
                this.watchDownloadProgress(advertisement);
            }
        }

        private void watchDownloadProgress(WaquAdvertisement advertisement) {
            DownloadApkManager.getInstance().setDownloadListenerr(advertisement, new MDownloadListener() {
                @Override
                public void update(String url, String fileName, long fileSize, long downloadedSize) {
                    // Progress is reported only while the ad stored by getAppStatus has a
                    // non-blank adid, the URL is non-blank and the URL equals that adid, so
                    // downloads for other ads do not move this page's bar.
                    if (CommonBridge.this.advertisement == null || StringUtils.isBlank(CommonBridge.this.advertisement.adid)
                            || StringUtils.isBlank(url)) {
                        return;
                    }
                    //避免页面已经切换到其他对象
                    if (url.equals(CommonBridge.this.advertisement.adid)) {
                        if (webView != null) {
                            // The percentage is integer math with the multiply first; 3,000 of
                            // 12,000 bytes gives 300,000 / 12,000 = 25.
                            webView.callJsWithArgs("initProgressBar", (100L * downloadedSize / fileSize));//更新页面进度
                        }
                    }
                }

                @Override
                public void start(String url, String fileName, long fileSize) {

                }

                @Override
                public void finish(String url, String fileName, String filePath) {
                    if (webView != null) {
                        // Completion forces 100 without the adid match that update applies.
                        webView.callJsWithArgs("initProgressBar", 100);//下载完成设置为100%
                    }
                }

                @Override
                public void error(String url, String fileName) {
                    if (webView != null) {
                        webView.callJsWithArgs("initGameButton");//下载出错重置按钮
                    }
                }
            });

        }

        @JavascriptInterface
        public void downloadApp(String jsonAdvertisement) {
            // An unparsable ad is dropped before any download starts; otherwise the download
            // service and download are started, and then status tracking runs.
            WaquAdvertisement advertisement = AdManager.parseAdvertisement(jsonAdvertisement);
            if (advertisement == null) {
                return;
            }

            DownloadApkManager.startApkDownLoadService();
            DownloadApkManager.getInstance().startApkDownLoad(advertisement);
            trackAdStatus(jsonAdvertisement);
        }

        @JavascriptInterface
        public void copyContent(String content) {
            // Blank text is ignored, so the clipboard keeps its current contents.
            if (StringUtils.isBlank(content)) return;
            AppUtils.copyToClipboard(content);
        }

    }

    protected void setupDownloadListener() {
        this.webView.setDownloadListener(DownloadStartListener.create(this));
    }

    /**
     * 调用第三方应用打开
     */
    private void openExternalUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is used; the other download arguments are ignored, and any exception, such
        // as no app handling the URI, is logged instead of thrown.
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * 浏览器事件监听处理
     */
    class CommonWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStarted2(url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("----shouldOverrideUrlLoading url = " + url);
            // Both http and https start with "http"; any other scheme goes to openExternalUri, and
            // returning true keeps the WebView from loading it.
            if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                webView.openExternalUri(url);
                webView.stopLoading();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("------loadUrl = " + url);
            // Clearing here, after the new page has finished, drops the entries from before the
            // reload.
            if (BaseWebviewActivity.this.needClearHistory) {
                BaseWebviewActivity.this.needClearHistory = false;
                webView.clearHistory();
            }
            // The icons show the active or gray drawable from canGoForward and canGoBack, and a
            // null button is skipped.
            if (url.startsWith("http")) {
                if (BaseWebviewActivity.this.forwardButton != null) {
                    if (BaseWebviewActivity.this.webView.canGoForward()) {
                        BaseWebviewActivity.this.forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.web_forward));
                    } else {
                        BaseWebviewActivity.this.forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.web_forward_gray));
                    }
                }
                if (BaseWebviewActivity.this.backButton != null) {
                    if (BaseWebviewActivity.this.webView.canGoBack()) {
                        BaseWebviewActivity.this.backButton.setImageDrawable(getResources().getDrawable(R.drawable.web_backward));
                    } else {
                        BaseWebviewActivity.this.backButton.setImageDrawable(getResources().getDrawable(R.drawable.web_backward_gray));
                    }
                }
                Logger.debug("---------onPageFinished: " + BaseWebviewActivity.this.webView.getSettings().getUserAgentString());
                super.onPageFinished(view, url);
            } else {
                // A finished non-http page only stops loading, with no icon updates.
                webView.stopLoading();
            }
        }

    }

    /**
     * 浏览器chrome处理
     */
    class CommonChromeClient extends WebChromeClient {
        /**
         * Counts tens of percent; starting at 1 means progress below 20 never triggers the script.
         */
        private int lastProgressStep = 1;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (BaseWebviewActivity.this.progressBar != null) {
                BaseWebviewActivity.this.progressBar.setVisibility(View.VISIBLE);
                BaseWebviewActivity.this.progressBar.setProgress(newProgress);
            }
            // With the step at 1, progress 25 gives 2, which is above 1, so the script runs and
            // the step becomes 2; 28 gives 2 again and is skipped; 47 gives 4 and runs again.
            if ((newProgress / 10 > this.lastProgressStep)) {
                view.loadUrl(BaseWebviewActivity.this.webView.getShareBridgeData());
                this.lastProgressStep = (newProgress / 10);
            }
            if (newProgress == 100) {
                if (BaseWebviewActivity.this.progressBar != null) {
                    BaseWebviewActivity.this.progressBar.setVisibility(View.GONE);
                }
                // Reset at 100 so the next page load starts counting from 1 again.
                this.lastProgressStep = 1;
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backward:
                // Back and forward act only when history allows; refresh always reloads.
                if (BaseWebviewActivity.this.webView.canGoBack())
                    webView.goBack();
                break;

            case R.id.forward:
                if (BaseWebviewActivity.this.webView.canGoForward())
                    webView.goForward();
                break;

            case R.id.refresh:
                webView.reload();
                break;

            default:
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the page as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        try {
            // With a session user and a WebView, the current URL is reloaded and its history is
            // marked to be cleared when that load finishes.
            if ((Session.getInstance().getUserInfo() != null)
                    && (this.webView != null)) {
                needClearHistory = true;
                loadUrl(this.webView.getLoadUrl());
            }
        } catch (SessionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and reaches the activity's own back handling only
        // when no history is left.
        if ((webView != null) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives other classes access to the private openExternalUrl of a given activity.
     */
    public static void invokeOpenExternalUrl(BaseWebviewActivity baseWebviewActivity, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        baseWebviewActivity.openExternalUrl(url, userAgent, contentDisposition, mimeType, contentLength);
    }

}
