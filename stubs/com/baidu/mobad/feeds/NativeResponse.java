// Stand-in for the Baidu mobile ads SDK (not served by Maven Central): one feed ad. There is no ad network behind
// it, so impressions and clicks are taken and reported nowhere.
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {

    private final String title;

    private final String desc;

    private final String imageUrl;

    NativeResponse(String title, String desc, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        // This gives the main image, unlike the SDK's separate icon.
        return imageUrl;
    }

    public String getBaiduLogoUrl() {
        return "";
    }

    public String getAdLogoUrl() {
        return "";
    }

    public boolean isDownloadApp() {
        return false;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
