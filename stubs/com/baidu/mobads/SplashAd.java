// Stand-in for the Baidu mobile ads SDK's SplashAd (not served by Maven Central): shows one plain ad, made from the
// request (its place id), in the given container, reports it presented and dismisses it after five seconds, all
// posted on the main Handler. A click on it is reported when the ad is clickable.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    private static final long SHOW_MS = 5000;

    public SplashAd(final Activity activity, final ViewGroup container, final SplashAdListener listener,
                    final String adPlaceId, final boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId) || TextUtils.isEmpty(AdView.getAppSid())) {
                    listener.onAdFailed("no app sid or ad place id");
                    return;
                }
                final TextView ad = new TextView(activity);
                ad.setGravity(Gravity.CENTER);
                ad.setText("Ad " + adPlaceId);
                if (canClick) {
                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClick();
                        }
                    });
                }
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                }, SHOW_MS);
            }
        });
    }
}
