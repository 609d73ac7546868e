/*
 * Common view of native ads from different SDKs, so display code can read titles, images and
 * status and report shows and clicks without knowing the source.
 */
package com.telvotra.android.vertical_s_henanyuju.ad;

import android.view.View;

public interface IBaseAd {

    /**
     * getAdType returns one of these tags; BaiDuAd and GdtAd return the first two.
     */
    public static final String SOURCE_BAIDU = "baidu";
    public static final String SOURCE_GDT = "gdt";
    public static final String SOURCE_WAQU_CHILD = "waqu_child";

    int getAPPStatus();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getTitle();

    String getUrl();

    String getAdType();

    String getAdLogoUrl();

    String getAdFlagUrl();

    boolean isDownloadApp();

    void handelerShow(View view);

    void handelerClick(View view);

}
