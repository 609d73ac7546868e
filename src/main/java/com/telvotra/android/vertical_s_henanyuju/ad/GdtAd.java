/*
 * Adapts a GDT native ad data object to IBaseAd. Getters read the matching SDK fields, or return
 * an empty string, false or 0 when the data is null. Exposure and click calls pass the view to the
 * SDK. The logo, flag and landing URLs are always empty for this source.
 */
package com.telvotra.android.vertical_s_henanyuju.ad;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class GdtAd implements IBaseAd {

    /**
     * Public and may be null; each method checks for that first.
     */
    public NativeADDataRef nativeResponse;

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getAdType() {
        return SOURCE_GDT;
    }

    public GdtAd(NativeADDataRef nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    @Override
    public int getAPPStatus() {
        // Passes on the SDK's app status, or 0 when there is no data.
        return nativeResponse == null ? 0 : nativeResponse.getAPPStatus();
    }

    @Override
    public String getDesc() {
        return nativeResponse == null ? "" : nativeResponse.getDesc();
    }

    @Override
    public String getImageUrl() {
        return nativeResponse == null ? "" : nativeResponse.getImgUrl();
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
    public boolean isDownloadApp() {
        // The SDK's isAPP flag is what marks this ad as an app download.
        return nativeResponse == null ? false : nativeResponse.isAPP();
    }

    @Override
    public String getAdLogoUrl() {
        return "";
    }

    @Override
    public String getAdFlagUrl() {
        return "";
    }

    @Override
    public void handelerShow(View view) {
        if (nativeResponse != null) {
            // Reports an exposure of this ad for the given view.
            nativeResponse.onExposured(view);
        }
    }

    @Override
    public void handelerClick(View view) {
        if (nativeResponse != null) {
            // Passes the click to the SDK, which handles what happens next.
            nativeResponse.onClicked(view);
        }
    }
}
