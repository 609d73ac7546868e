/*
 * Gives out one lazily created shared instance through getInstance. Unlike WeixinAuth.getInstance,
 * creation here is not synchronized.
 */
package com.telvotra.android.vertical_s_henanyuju.ad;

public class WindowMangerUtil {

    private static WindowMangerUtil windowMangerUtil;

    public static WindowMangerUtil getInstance() {
        if (windowMangerUtil == null) {
            windowMangerUtil = new WindowMangerUtil();
        }
        return windowMangerUtil;
    }

    public void showWindowPlayer() {
    }

}
