// Stand-in for the GDT ads SDK's SplashAD (not served by Maven Central): shows one plain ad, made from the request
// (its position id), in the given container, reports it presented, ticks every second and dismisses it after five
// seconds or when the skip view is clicked, all posted on the main Handler.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

    private static final long SHOW_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean dismissed;

    public SplashAD(final Activity activity, final ViewGroup container, final View skipView, final String appId,
                    final String posId, final SplashADListener listener, final int fetchDelay) {
        // This stub waits fetchDelay seconds before it shows the ad, while the GDT SDK takes
        // fetchDelay as a timeout in milliseconds for fetching the ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(4001);
                    return;
                }
                final TextView ad = new TextView(activity);
                ad.setGravity(Gravity.CENTER);
                ad.setText("Ad " + posId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (!dismissed) {
                            dismissed = true;
                            container.removeView(ad);
                            listener.onADDismissed();
                        }
                    }
                };
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss.run();
                        }
                    });
                }
                listener.onADPresent();
                for (long left = SHOW_MS; left > 0; left -= 1000) {
                    final long millisLeft = left;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!dismissed) {
                                listener.onADTick(millisLeft);
                            }
                        }
                    }, SHOW_MS - left);
                }
                handler.postDelayed(dismiss, SHOW_MS);
            }
        }, Math.max(0, fetchDelay) * 1000L);
    }
}
