/*
 * Adapts a Baidu native feed response to IBaseAd so that ad views can show it like any other
 * source. Each getter returns the matching response field, or an empty string, false or 0 when the
 * response is null. Show and click calls pass the view to the response's impression and click
 * recording.
 */
package com.telvotra.android.vertical_s_henanyuju.ad;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

public class BaiDuAd implements IBaseAd {

    /**
     * Public and settable, so it can be null; every method checks for that before using it.
     */
    public NativeResponse nativeResponse;

    public BaiDuAd(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    @Override
    public int getAPPStatus() {
        // Always 0, whatever the response contains.
        return 0;
    }

    @Override
    public String getDesc() {
        return nativeResponse == null ? "" : nativeResponse.getDesc();
    }

    @Override
    public String getImageUrl() {
        return nativeResponse == null ? "" : nativeResponse.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return nativeResponse == null ? "" : nativeResponse.getIconUrl();
    }

    @Override
    public String getTitle() {
        return nativeResponse == null ? "" : nativeResponse.getTitle();
    }

    @Override
    public String getUrl() {
        // Returns no landing URL; clicks go through handelerClick instead.
        return "";
    }

    @Override
    public String getAdType() {
        return SOURCE_BAIDU;
    }

    @Override
    public String getAdLogoUrl() {
       // This returns the response's Baidu logo URL, while getAdFlagUrl returns its ad logo URL.
       return nativeResponse == null ? "" : nativeResponse.getBaiduLogoUrl();
    }

    @Override
    public String getAdFlagUrl() {
        return nativeResponse == null ? "" : nativeResponse.getAdLogoUrl();
    }

    @Override
    public boolean isDownloadApp() {
        // False when there is no response.
        return nativeResponse == null ? false : nativeResponse.isDownloadApp();
    }

    @Override
    public void handelerShow(View view) {
        if (nativeResponse != null) {
            // Records an impression for the given view.
            nativeResponse.recordImpression(view);
        }
    }

    @Override
    public void handelerClick(View view) {
        if (nativeResponse != null) {
            nativeResponse.handleClick(view);
        }
    }
}
