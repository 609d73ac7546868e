// Stand-in for the GDT ads SDK (not served by Maven Central): one native ad. There is no ad network behind it, so
// exposures and clicks are taken and reported nowhere.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

    private final String title;

    private final String desc;

    private final String imgUrl;

    NativeADDataRef(String title, String desc, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        // This gives the main image, unlike the SDK's separate icon.
        return imgUrl;
    }

    public boolean isAPP() {
        return false;
    }

    /** Not an app ad, so there is no install state: always 0. */
    public int getAPPStatus() {
        return 0;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
