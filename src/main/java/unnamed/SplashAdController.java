/*
 * Decides at launch which splash ad to show, if any, and hands control back to LaunchActivity
 * through checkAdAndEnter or tryEnterMain. showSplashAd chooses among the server's own ad request
 * (WaquAdRequest), a GDT or Baidu splash, or entering directly. For configured third-party sources
 * it starts both the third-party ad and the own request, so they race. Shared flags let whichever
 * callback arrives second decide the outcome. Once any ad appears, onAdDisplayed cancels handler
 * message 4 and sets up the countdown that tickCountdown steps once per call.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.content.AdvertContent;
import com.telvotra.android.vertical_s_henanyuju.content.BaseAdConfigContent;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

public class SplashAdController {

    /**
     * True once the own ad is known to be unusable: no network while not waiting, a failed
     * request, or a null or unsuccessful response. Third-party failure callbacks read it to enter
     * at once instead of waiting.
     */
    private boolean waquAdFailed;
    /**
     * When true the own ad is the only candidate, so its request alone decides between showing it
     * and entering. When false, a finished own ad is shown only after the third-party ad has
     * failed.
     */
    private boolean shouldWait;
    private WaquAdRequest waquAdRequest;
    private LaunchActivity launchActivity;
    /**
     * Set by either third-party failure callback so that a later own-request result or failure
     * knows it may act instead of deferring.
     */
    private boolean thirdPartyAdFailed;
    /**
     * Set when a third-party splash appears; failure callbacks arriving afterwards return right
     * after logging.
     */
    private boolean splashShown;
    private boolean canSkip;
    /**
     * Seconds shown on the skip label, raised to at least 3 in onAdDisplayed and decremented by
     * tickCountdown.
     */
    private int countdown;
    /**
     * Read by the ad callbacks: while true they log r:2 and neither enter nor display an ad.
     */
    public boolean resumed;
    /**
     * Set by the skip label click when canSkip is true; the Baidu dismiss callback enters main
     * only after this is set.
     */
    public boolean skipClicked = false;
    private String adSource = "";

    public SplashAdController(LaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    public void showSplashAd() {
        // Both the build flag and AdManager's config must allow a splash; otherwise the activity
        // enters right away.
        if(AppConfig.splashEnabled && AdManager.getInstance().isSplashAllowedByConfig()) {
            // Own-only mode: no third-party ad is started and the own request alone decides.
            shouldWait = AdManager.getInstance().isWaquSplash();
            if(shouldWait) {
                showWaquAd();
            } else {
                // first_launch defaults to true, so the first launch takes this branch once and
                // clears the preference; later launches use the remote splash config.
                if (PrefsHelper.getPrefBoolean("first_launch", true)) {
                    PrefsHelper.putPrefBoolean("first_launch", false);
                    // With splashMode "0110" the first launch shows no ad. Otherwise GDT runs with
                    // the resource ad id and no own request is made, so waquAdRequest stays null
                    // and a GDT failure enters immediately.
                    if("0110".equals(AppConfig.splashMode)) {
                        launchActivity.checkAdAndEnter();
                    }else {
                        showGdtAd(launchActivity.getString(R.string.gdt_splash_ad_key));
                    }
                } else {
                    BaseAdConfigContent.Splash config = AdManager.getInstance().getSplashConfig();
                    // A config with a non-blank adId starts the matching third-party ad. An
                    // unrecognised source sets shouldWait, so only the own ad counts.
                    if(config != null && !StringUtils.isBlank(config.adId)) {
                        if("baidu".equals(config.source)) {
                            showBaiduAd();
                        } else if ("gdt".equals(config.source)){
                            showGdtAd(config.adId);
                        } else {
                            shouldWait = true;
                        }
                        // Runs for baidu, gdt and unknown sources alike, so the own request races
                        // the third-party ad.
                        showWaquAd();
                    } else {
                        launchActivity.checkAdAndEnter();
                    }
                }
            }
        } else {
            launchActivity.checkAdAndEnter();
        }
    }

    private void showGdtAd(final String adId) {
        adSource = "gdt";
        // A blank id enters at once without creating any SDK object.
        if(StringUtils.isBlank(adId)) {
            launchActivity.checkAdAndEnter();
            return;
        }
        // The app id comes from resources unless the splash config is for gdt and carries its own
        // non-blank appId.
        String appId = launchActivity.getString(R.string.gdt_ad_appkey);
        BaseAdConfigContent.Splash splashAdConfig = AdManager.getInstance().getSplashConfig();
        if(splashAdConfig != null && "gdt".equals(splashAdConfig.source)) {
            if(StringUtils.isNotBlank(splashAdConfig.appId)) {
                appId = splashAdConfig.appId;
            }
        }
        // The skip label is shown up front and handed to SplashAD; onADTick below rewrites its
        // text.
        launchActivity.jumpAdView.setVisibility(View.VISIBLE);
        new SplashAD(launchActivity, launchActivity.baiduAdLayout, launchActivity.jumpAdView, appId, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Enters main whenever not resumed; unlike the Baidu path, no skip click is
                // required.
                if (!resumed) {
                    launchActivity.tryEnterMain();
                }
            }

            @Override
            public void onNoAD(int adError) {
                Logger.log("-------gdt error msg = " + adError);
                EventLogger.getInstance().logEvent("adreq", new String[] {"r:0", "adid:" + adId,
                        "refer:" + launchActivity.getRefer() + "_bdad", "rseq:" + launchActivity.getReferSeq()});
                if(splashShown) {
                    return;
                }
                launchActivity.baiduAdLayout.setVisibility(View.GONE);
                thirdPartyAdFailed = true;
                // Enters now if the own ad already failed, was never requested, or there is no
                // network. If the own request has finished, it shows that ad or enters when the
                // response was null. If the request is still in flight, nothing happens here:
                // thirdPartyAdFailed is now set, so handleAdvert or handleAdFailure will act.
                if (!resumed) {
                    if (waquAdFailed || waquAdRequest == null
                            || !NetworkUtils.isNetworkConnected(launchActivity)) {
                        launchActivity.getHandler().removeMessages(4);
                        launchActivity.checkAdAndEnter();
                    } else if (waquAdRequest.isRequestDone()) {
                        if (waquAdRequest.getAdvert() == null) {
                            launchActivity.getHandler()
                                    .removeMessages(4);
                            launchActivity.checkAdAndEnter();
                        } else {
                            waquAdRequest.displayAdOrSkip();
                        }
                    }
                }
            }

            @Override
            public void onADPresent() {
                // Marks the splash as shown so that a later failure callback is ignored.
                splashShown = true;
                if (resumed) {
                    launchActivity.baiduAdLayout.setVisibility(View.GONE);
                    EventLogger.getInstance().logEvent("adreq",
                            new String[] {
                                    "r:2",
                                    "adid:" + adId,
                                    "refer:" + launchActivity.getRefer() + "_bdad",
                                    "rseq:" + launchActivity.getReferSeq()
                            });
                } else {
                    EventLogger.getInstance().logEvent("adreq",
                            new String[] {
                                    "r:1",
                                    "adid:" + adId,
                                    "refer:" + launchActivity.getRefer() + "_bdad",
                                    "rseq:" + launchActivity.getReferSeq()
                            });
                    // Cancels pending message 4 before onAdDisplayed takes over the label and
                    // countdown setup.
                    launchActivity.getHandler().removeMessages(4);
                    onAdDisplayed("gdt", adId);
                }
            }

            @Override
            public void onADClicked() {
                EventLogger.getInstance().logEvent("adcli", new String[] {
                        "refer:" + launchActivity.getRefer() + "_bdad",
                        "adid:" + adId,
                        "rseq:" + launchActivity.getReferSeq()
                });
            }

            @Override
            public void onADTick(long tickMs) {
                // Rounds the SDK's remaining milliseconds to whole seconds, e.g. 4600 ms becomes
                // 5.
                launchActivity.jumpAdView.setText(String.format(launchActivity
                                .getString(R.string.ad_jump_des),
                        Integer.valueOf(Math.round(tickMs / 1000f))));
            }
        }, 0);
    }

    private void showBaiduAd() {
        adSource = "baidu";
        // The Baidu id comes from AdManager.getSplashAdId, not from the config adId checked in
        // showSplashAd.
        final String adId = AdManager.getInstance().getSplashAdId();
        if(StringUtils.isBlank(adId)) {
            launchActivity.checkAdAndEnter();
            return;
        }
        SplashAdListener splashAdListener = new SplashAdListener() {

            @Override
            public void onAdFailed(String msg) {
                Logger.log("-------error msg = " + msg + ",adKey = " + adId);
                EventLogger.getInstance().logEvent("adreq", new String[] {"r:0", "adid:" + adId,
                        "refer:" + launchActivity.getRefer() + "_bdad", "rseq:" + launchActivity.getReferSeq()});
                if(splashShown) {
                    return;
                }
                launchActivity.baiduAdLayout.setVisibility(View.GONE);
                thirdPartyAdFailed = true;
                // Same decision as the GDT failure callback: enter now, show the finished own ad,
                // or leave the outcome to the own request still in flight.
                if (!resumed) {
                    if (waquAdFailed || waquAdRequest == null
                            || !NetworkUtils.isNetworkConnected(launchActivity)) {
                        launchActivity.getHandler().removeMessages(4);
                        launchActivity.checkAdAndEnter();
                    } else if (waquAdRequest.isRequestDone()) {
                        if (waquAdRequest.getAdvert() == null) {
                            launchActivity.getHandler()
                                    .removeMessages(4);
                            launchActivity.checkAdAndEnter();
                        } else {
                            waquAdRequest.displayAdOrSkip();
                        }
                    }
                }
            }

            @Override
            public void onAdPresent() {
                splashShown = true;
                if (resumed) {
                    launchActivity.baiduAdLayout.setVisibility(View.GONE);
                    EventLogger.getInstance().logEvent("adreq",
                            new String[] { "r:2", "adid:" + adId,
                                    "refer:" + launchActivity.getRefer() + "_bdad",
                                    "rseq:" + launchActivity.getReferSeq() });
                } else {
                    EventLogger.getInstance().logEvent("adreq", new String[] {"r:1", "adid:" + adId,
                            "refer:" + launchActivity.getRefer() + "_bdad", "rseq:" + launchActivity.getReferSeq()});
                    launchActivity.getHandler().removeMessages(4);
                    onAdDisplayed("baidu", adId);
                }
            }

            @Override
            public void onAdDismissed() {
                // Enters main only when not resumed and the user pressed the skip label; other
                // dismissals do nothing here.
                if(!resumed && skipClicked) {
                    launchActivity.tryEnterMain();
                }
            }

            @Override
            public void onAdClick() {
                EventLogger.getInstance().logEvent("adcli", new String[] {
                        "refer:" + launchActivity.getRefer() + "_bdad",
                        "adid:" + adId,
                        "rseq:" + launchActivity.getReferSeq()
                });
            }
        };
        new SplashAd(launchActivity, launchActivity.baiduAdLayout, splashAdListener, adId, true);
        // Posted 4500 ms ahead after the SplashAd is created. The present callback and the
        // entering failure paths remove it.
        launchActivity.getHandler().sendEmptyMessageDelayed(4, 4500);
    }

    private void showWaquAd() {
        // Without network the own ad cannot load. If it is the only candidate, the activity enters
        // at once; otherwise the failure is recorded so the third-party callbacks stop waiting for
        // it.
        if(!NetworkUtils.isNetworkConnected(launchActivity)) {
            //no network
            if(shouldWait) {
                launchActivity.checkAdAndEnter();
            }else {
                waquAdFailed = true;
            }
        }else {
            // Only when the own ad is the only candidate is message 4 posted here. handleAdvert or
            // handleAdFailure removes it when the request ends while not resumed.
            if(shouldWait) {
                launchActivity.getHandler().sendEmptyMessageDelayed(4, 4500);
            }
            // A fresh request each call; this field is what the third-party failure callbacks
            // query.
            waquAdRequest = new WaquAdRequest();
            waquAdRequest.start(AdvertContent.class);
        }
    }

    /**
     * Own ad request. requestDone becomes true on success and on failure, so third-party failure
     * callbacks can tell a finished request from one still in flight.
     */
    public class WaquAdRequest extends ObjectRequest {
        private AdvertContent advert;
        private boolean requestDone;

        @Override
        protected void onSuccess(Object data) {
            // The response is cast to AdvertContent, the class passed to start.
            handleAdvert((AdvertContent)data);
        }

        public AdvertContent getAdvert() {
            return advert;
        }

        private boolean isRequestDone() {
            return requestDone;
        }

        @Override
        protected String generalUrl() {
            return UrlConfig.getInstance().buildUrl(new ApiParams().getParams(), UrlConfig.getInstance().bootAdUrl);
        }

        @Override
        protected void onAuthFailure(int errorNo) {
            handleAdFailure();
        }

        @Override
        protected void onError(int errorNo, VolleyError errorMsg) {
            handleAdFailure();
        }

        protected void handleAdvert(AdvertContent advert) {
            Logger.log("-------waquAd onSuccess = " + advert);
            requestDone = true;
            this.advert = advert;
            // A null or unsuccessful response counts as failed but still reaches the decision
            // below, where displayAdOrSkip enters instead of showing anything.
            if(this.advert == null || !this.advert.success) {
                waquAdFailed = true;
            }
            if(resumed){
                EventLogger.getInstance().logEvent("adreq", new String[] { "r:2", "refer:" + launchActivity.getRefer() + "_waqu",
                        "rseq:" + launchActivity.getReferSeq() });
            } else {
                EventLogger.getInstance().logEvent("adreq", new String[] { "r:1", "refer:" + launchActivity.getRefer() + "_waqu",
                        "rseq:" + launchActivity.getReferSeq() });
                // In own-only mode the result is acted on at once. Otherwise it is acted on only
                // if the third-party ad already failed; if not, the result is kept for that
                // failure callback to display.
                if (shouldWait) {
                    launchActivity.getHandler().removeMessages(4);
                    displayAdOrSkip();
                } else {
                    if (thirdPartyAdFailed) {
                        launchActivity.getHandler().removeMessages(4);
                        displayAdOrSkip();
                    }
                }
            }
        }

        private void showAdImage(final String imgUrl) {
            ImageView adImage = new ImageView(launchActivity);
            // Height is screen width × 16 / 9 in integer math, e.g. width 1080 gives 17280 / 9 =
            // 1920 px; FIT_XY stretches the image to that box.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.getScreenWidth(launchActivity) * 16 / 9);
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.setLayoutParams(params);
            // Clears earlier children so adLayout holds only this image.
            launchActivity.adLayout.removeAllViews();
            launchActivity.adLayout.addView(adImage);
            ImageLoaderHelper.displayImageWithDefaults(imgUrl, adImage, R.drawable.transparent);
        }

        private void displayAdOrSkip() {
            // Does nothing once the activity is finishing, so no view is added and no entry is
            // triggered on a closing screen.
            if(launchActivity.isFinishing()) {
                return;
            }
            // The ad is shown only for a successful response with a non-blank image URL; any other
            // response enters.
            if(advert != null && advert.success) {
                if(advert.waquAdvert != null && StringUtils.isNotBlank(advert.waquAdvert.imageUrl)) {
                    showAdImage(advert.waquAdvert.imageUrl);
                    onAdDisplayed("waqu", advert.waquAdvert.adid);
                    // The whole ad layout becomes clickable: it logs adcli, then opens or
                    // downloads through handleAdClick.
                    launchActivity.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.getInstance().logEvent("adcli", new String[] {
                                    "refer:" + launchActivity.getRefer() + "_waqu",
                                    "adid:" + advert.waquAdvert.adid,
                                    "rseq:" + launchActivity.getReferSeq()
                            });
                            handleAdClick(advert.waquAdvert);
                        }
                    });
                } else {
                    launchActivity.checkAdAndEnter();
                }
            } else {
                launchActivity.checkAdAndEnter();
            }
        }

        private void handleAdFailure() {
            if(launchActivity.isFinishing()) {
                return;
            }
            EventLogger.getInstance().logEvent("adreq", new String[] { "r:0", "refer:" + launchActivity.getRefer() + "_waqu",
                    "rseq:" + launchActivity.getReferSeq() });
            // Marks the request finished and failed before deciding, so a third-party failure
            // arriving later enters at once.
            requestDone = true;
            waquAdFailed = true;
            // With no third-party ad, or after it has already failed, this enters now. If the
            // third-party ad is still pending, its own callback decides.
            if(shouldWait) {
                if(!resumed) {
                    launchActivity.getHandler().removeMessages(4);
                    launchActivity.checkAdAndEnter();
                }
            } else {
                if(!resumed) {
                    if(thirdPartyAdFailed) {
                        launchActivity.getHandler().removeMessages(4);
                        launchActivity.checkAdAndEnter();
                    }
                }
            }
        }
    }


    /**
     * Common setup once any ad is visible. It hides the empty placeholder, logs addis with the
     * source as refer suffix, cancels message 4, and reads duration and skippability from
     * AdManager.
     */
    private void onAdDisplayed(String source, String adid) {
        launchActivity.emptyLayout.setVisibility(View.GONE);
        EventLogger.getInstance().logEvent("addis", new String[] {
                "refer:" + launchActivity.getRefer() + "_" + source,
                "adid:" + adid,
                "rseq:" + launchActivity.getReferSeq()
        });
        launchActivity.getHandler().removeMessages(4);
        countdown = AdManager.getInstance().getSplashDuration();
        canSkip = AdManager.getInstance().isSplashSkippable();
        launchActivity.jumpAdView.setVisibility(View.VISIBLE);
        // Durations below 3 are raised to 3, e.g. 0 or 2 both become 3.
        if(countdown < 3) {
            countdown = 3;
        }
        // GDT updates its label through onADTick, so only other sources send message 2 and attach
        // the skip listener.
        if(!"gdt".equals(source)) {
            launchActivity.getHandler().sendEmptyMessage(2);
            launchActivity.jumpAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored unless skipping is allowed; otherwise skipClicked is set
                    // and message 1 is sent at once.
                    if(canSkip) {
                        skipClicked = true;
                        launchActivity.getHandler().sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    private void handleAdClick(WaquAdvertisement waquAdvertisement) {
        // Nothing happens for a null ad or one without a url.
        if (waquAdvertisement == null || StringUtils.isBlank(waquAdvertisement.url)) {
            return;
        }
        // For ads with a package and action 1: status 3 shows a toast and returns, and any status
        // other than 0 starts the APK download and returns. Status 0 falls through to the action
        // check below.
        if (StringUtils.isNotBlank(waquAdvertisement.packageName)) {
            int apkStatus = SystemUtil.getAppStatus(launchActivity, waquAdvertisement);
            if (waquAdvertisement.action == 1) {
                if (apkStatus == 3) {
                    ListUtils.showToast("正在下载...");
                    return;
                } else if (apkStatus != 0) {
                    DownloadApkManager.startApkDownLoadService();
                    DownloadApkManager.getInstance().startApkDownLoad(waquAdvertisement);
                    return;
                }
            }
        }
        // Action 2 opens the url in CommonWebviewActivity, with refer "pgamedetail", the activity
        // refer as source and the ad id in info; any other action downloads the APK.
        if (waquAdvertisement.action == 2) {
            Message mes = new Message();
            mes.url = waquAdvertisement.url;
            mes.title = waquAdvertisement.title;
            mes.refer = "pgamedetail";
            mes.source = launchActivity.getRefer();
            mes.info = waquAdvertisement.adid;
            CommonWebviewActivity.start(launchActivity, mes);
        } else {
            DownloadApkManager.startApkDownLoadService();
            DownloadApkManager.getInstance().startApkDownLoad(waquAdvertisement);
        }
    }

    /**
     * Shows the current count with the skip or no-skip text chosen by canSkip. It then posts
     * message 2 one second later while countdown is above 0, or sends message 1 when it is 0.
     */
    public void tickCountdown() {
        if (!launchActivity.isFinishing()) {
            if(launchActivity.jumpAdView != null) {
                if (canSkip) {
                    launchActivity.jumpAdView.setText(String.format(
                            launchActivity.getString(R.string.ad_jump_des), Integer.valueOf(countdown)));
                } else {
                    launchActivity.jumpAdView.setText(String.format(
                            launchActivity.getString(R.string.ad_no_jump_des), Integer.valueOf(countdown)));
                }
            }
        }

        if (!launchActivity.isFinishing()) {
            // Starting from 3, successive calls show 3, 2, 1, 0, and message 1 is sent on the call
            // that shows 0.
            if (countdown > 0) {
                countdown--;
                launchActivity.getHandler().sendEmptyMessageDelayed(2, 1000);
            } else {
                launchActivity.getHandler().sendEmptyMessage(1);
            }
        }
    }
}
