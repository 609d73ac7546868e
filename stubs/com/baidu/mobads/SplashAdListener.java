// Stand-in for the Baidu mobile ads SDK (not served by Maven Central): listener of a splash ad.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
