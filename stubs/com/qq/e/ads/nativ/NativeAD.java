// Stand-in for the GDT ads SDK's NativeAD (not served by Maven Central): fills a load with one plain ad made from the
// request: its position id in title and text, and an image address on the host that the app's preferences name for
// images (url_img_api; none when unset). Answers on the main Handler.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    private final Context context;

    private final String appId;

    private final String posId;

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in has no app downloads, so the policy changes nothing. */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || count < 1) {
                    listener.onNoAD(4001);
                    return;
                }
                String host = context.getSharedPreferences("waqu_prefs", Context.MODE_PRIVATE).getString("url_img_api", "");
                String imgUrl = TextUtils.isEmpty(host) ? "" : host + (host.endsWith("/") ? "" : "/") + "ad/" + posId + ".jpg";
                List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
                // There is only one ad, whatever count asks for, while the SDK loads up to count
                // ads from its network.
                ads.add(new NativeADDataRef("Ad " + posId, "Ad of position " + posId + " for app " + appId, imgUrl));
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }
}
