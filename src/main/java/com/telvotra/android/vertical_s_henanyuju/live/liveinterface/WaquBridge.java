/*
 * Base class for a WebView JavaScript bridge. Subclasses must implement login and share-data
 * handling, while every other hook defaults to doing nothing, so a subclass overrides only the
 * ones its page needs.
 */
package com.telvotra.android.vertical_s_henanyuju.live.liveinterface;

import android.webkit.JavascriptInterface;

import unnamed.ListUtils;
import unnamed.StringUtils;

public abstract class WaquBridge {
    /**
     * From API 17 on, only annotated methods can be called from page script, and here that is only
     * toast.
     */
    @JavascriptInterface
    public void toast(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            ListUtils.showToast(msg);
        }
    }

    public abstract void login();

    public abstract void onGetShareData(String title, String summary, String targetUrl,
                                        String pic, String channel, String extData);

    public void openWaquShowPage(String arId) {

    }

    public void previewWaquShow(String arId, int[] images) {

    }

    public void saveWaquShow(String arId, int[] images, String webviewPath) {

    }

    public void closeWebview() {

    }

    public void openGiftPackage() {

    }

    public void consumeDiamond(int wadiamond) {

    }

    public void copyContent(String content) {

    }

    public void downloadApp(String appPackage) {

    }

    /**
     * @param appPackage 应用package name
     */
    public int getAppStatus(String appPackage) {
        // Default status when a subclass does not override this.
        return 0;
    }
}
