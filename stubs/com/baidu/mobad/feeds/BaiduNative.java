// Stand-in for the Baidu mobile ads SDK's BaiduNative (not served by Maven Central): fills a feed request with one
// plain ad made from the request: its place id in title and text, and an image address on the host that the app's
// preferences name for images (url_img_api; none when unset). Answers on the main Handler.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {

    private final Context context;

    private final String placeId;

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        // The parameters are ignored, and the one ad is made here rather than fetched from the ad
        // network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId) || TextUtils.isEmpty(AdView.getAppSid())) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                    return;
                }
                String host = context.getSharedPreferences("waqu_prefs", Context.MODE_PRIVATE).getString("url_img_api", "");
                String imageUrl = TextUtils.isEmpty(host) ? "" : host + (host.endsWith("/") ? "" : "/") + "ad/" + placeId + ".jpg";
                List<NativeResponse> ads = new ArrayList<NativeResponse>();
                ads.add(new NativeResponse("Ad " + placeId, "Ad of place " + placeId + " for app " + AdView.getAppSid(), imageUrl));
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface BaiduNativeNetworkListener {

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> responses);
    }
}
