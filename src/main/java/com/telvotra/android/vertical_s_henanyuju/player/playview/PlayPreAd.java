/*
 * Pre-roll ad overlay shown before video playback. loadAd checks the network and AdManager's
 * shared ad list, sets a total countdown of count × interval seconds, and shows the first ad.
 * countdownHandler then ticks once a second, updates the skip label, and at each multiple of
 * interval rotates to the next ad. The ad index lives in AdManager, so rotation continues across
 * loads. When time runs out, the list is empty, or an entry is null, the overlay ends and
 * playView.startPlaybackNow is called. The skip button follows preAd.skipType. Each shown ad is
 * saved as a LadEvent, and clicks and skips are logged.
 */
package com.telvotra.android.vertical_s_henanyuju.player.playview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.model.LadEvent;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

import java.util.List;

import unnamed.AdManager;
import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

public class PlayPreAd extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout adLayout;
    private ImageView adPic;
    private TextView skipText;
    private TextView titleText;
    private TextView descText;
    private ImageView adLogo;
    private ImageView adFlag;

    private Context context;

    private PlayView playView;
    /**
     * Counts the whole pre-roll across all rotated ads, not a single ad.
     */
    private int leftTime; //倒计时
    private int interval; //轮播间隔
    /**
     * Ads shown since the last reset. The count is used as the position in reports and click logs.
     */
    private int showCount;

    private static final int MSG_COUNTDOWN = 111;
    private static final int MSG_NEXT_PRE = 112;
    private IBaseAd currentAd;
    private WaquPreAd preAd; //服务器返回

    /**
     * Ticks once per second. When the count reaches 0 it hides the ad, logs it and calls
     * startPlaybackNow once.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Trace with interval 5 and leftTime 10: the ticks show 10 down to 1. After
                    // showing 6, leftTime becomes 5, so the next ad arrives with the tick that
                    // shows 5. After showing 1, leftTime is 0, and the tick one second later takes
                    // the end branch. The leftTime > 0 guard stops a rotation at the very end.
                    if (leftTime > 0) {
                        setLeftTime(leftTime);
                        leftTime--;

                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);

                        if (leftTime > 0 && interval > 0 && leftTime % interval == 0) {
                            sendEmptyMessageDelayed(MSG_NEXT_PRE, 1000);
                        }

                    } else {
                        adLayout.setVisibility(GONE);
                        if (playView != null) {
                            // "pplays_pre2" is used when the play view has no activity to take a
                            // refer from.
                            String refer = "pplays_pre2";
                            if (playView.getActivity() != null) {
                                refer = playView.getActivity().getRefer() + "_pre2";
                            }
                            EventLogger.getInstance().logEvent("adst", new String[]{
                                    "seq:" + (playView.getCurrentVideo() == null ? "" : playView.getCurrentVideo().sequenceId),
                                    "type:baidu_pre",
                                    "wid:" + (playView.getCurrentVideo() == null ? "" : playView.getCurrentVideo().wid),
                                    "refer:" + refer, "adid:" + getPreAdId()
                            });
                            playView.startPlaybackNow();
                        }
                    }
                    break;
                case MSG_NEXT_PRE:
                    showAd(false);
                    break;
                default:
                    break;
            }
        }
    };

    public PlayPreAd(Context context) {
        super(context);
        init(context);
    }

    public PlayPreAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order of preference: the nested waquAdvert.adid, then preAd.adid, each only if not blank,
     * then AdManager's data pre id.
     */
    private String getPreAdId() {

        if (preAd != null) {
            if (preAd.waquAdvert != null && StringUtils.isNotBlank(preAd.waquAdvert.adid)) {
                return preAd.waquAdvert.adid;
            }
            if (StringUtils.isNotBlank(preAd.adid)) {
                return preAd.adid;
            }
        }

        return AdManager.getInstance().getDataPreId();
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.include_play_pread, this);
        adLayout = (RelativeLayout) findViewById(R.id.ad_rlayout);
        adPic = (ImageView) findViewById(R.id.iv_ad_pic);
        skipText = (TextView) findViewById(R.id.tv_jump_ad);
        titleText = (TextView) findViewById(R.id.tv_ad_title);
        descText = (TextView) findViewById(R.id.tv_ad_des);
        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
        adFlag = (ImageView) findViewById(R.id.iv_ad_flag);


        // Both the skip label and the whole ad area are click targets. onClick tells them apart by
        // identity.
        skipText.setOnClickListener(this);
        adLayout.setOnClickListener(this);

        //广告计时默认不显示
        adLayout.setVisibility(GONE);
    }

    /**
     * The playView must be set before any path that calls startPlaybackNow. With no network or no
     * ads, playback goes on at once.
     */
    public void loadAd(PlayView playView, WaquPreAd preAd) {
        this.preAd = preAd;
        adLayout.setVisibility(GONE);
        this.playView = playView;
        if (NetworkUtils.isNetworkConnected(getContext()) && !ListUtils.isEmpty(AdManager.getInstance().getPreAds())) {
            //重新加载
            reset();
            // preAd must not be null on this path. A duration of 2 or less falls back to 5 seconds
            // per ad. Example: duration 3 and preCount 0 give interval 3, count 2, leftTime 6.
            interval = preAd.duration > 2 ? preAd.duration : 5;
            int count = preAd.preCount > 0 ? preAd.preCount : 2;
            leftTime = count * interval;

            showAd(true);
        } else {
            this.playView.startPlaybackNow();
        }
    }


    private void setLeftTime(long time) {
        // At 0 the label is left as it was, because the end branch hides the whole overlay.
        if (time > 0) {
            skipText.setVisibility(VISIBLE);
            // skipType 0 shows a label with no skip, 2 asks for login when logged out, and any
            // other value allows skipping.
            if (preAd.skipType == 0) {
                //不能跳过
                skipText.setText("推广  |  " + time + "秒");
            } else if (preAd.skipType == 2) {
                //需要登录
                if (!Session.getInstance().isLogined()) {
                    skipText.setText("登录可跳过  |  " + time + "秒");
                } else {
                    skipText.setText("跳过  |  " + time + "秒");
                }
            } else {
                //可以跳过
                skipText.setText("跳过  |  " + time + "秒");
            }
        }
    }


    public void reset() {
        // This clears every pending message of both kinds, and with them any countdown or rotation
        // in flight.
        interval = leftTime = showCount = 0;
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private void showAd(boolean isFirst) {
        if (adLayout != null) {
            List<IBaseAd> ads = AdManager.getInstance().getPreAds();
            // With no ads, or a null entry at the chosen index, the overlay ends at once and
            // playback starts. This path also needs playView.
            if (ListUtils.isEmpty(ads)) {
                reset();
                this.playView.startPlaybackNow();
                return;
            }

            int index = AdManager.getInstance().getPreIndex();

            // Indexes past the end wrap to 0. Storing index + 1 means the next call shows the next
            // ad, even in a later loadAd.
            if (index >= ads.size()) {
                index = 0;
            }
            currentAd = ads.get(index);

            if (currentAd == null) {
                reset();
                this.playView.startPlaybackNow();
                return;
            }

            // Only the first show starts the ticking. Rotations reuse the chain that is already
            // running, so it is not doubled.
            if (isFirst) {
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            }
            adLayout.setVisibility(VISIBLE);
            skipText.setVisibility(VISIBLE);

            AdManager.getInstance().setPreIndex(index + 1);

            Logger.print("---imageurl = " + currentAd.getImageUrl());
            ImageLoaderHelper.displayImage2(currentAd.getImageUrl(), adPic);
            titleText.setText(currentAd.getTitle());
            descText.setText(currentAd.getDesc());

            if (adLogo != null) {
                adLogo.setVisibility(VISIBLE);
                if ("baidu".equals(currentAd.getAdType())) {
                    ImageLoaderHelper.displayDrawable(R.drawable.ic_ad_logo, adLogo);
                } else if ("gdt".equals(currentAd.getAdType())) {
                    ImageLoaderHelper.displayDrawable(R.drawable.ic_ad_gdt_logo, adLogo);
                }
            }

            if (adFlag != null) {
                adFlag.setVisibility(VISIBLE);
                ImageLoaderHelper.displayImageWithDefaults(currentAd.getAdFlagUrl(), adFlag, R.drawable.transparent);
            }


            // The ad object gets the layout it is shown in when it is displayed.
            currentAd.handelerShow(adLayout);

            // The position is showCount before the increment, so the first ad shown reports
            // position 0.
            reportAdEvent(showCount, getPreAdId(), AdManager.getInstance().sanitizeAdKey(currentAd.getTitle()), currentAd.isDownloadApp() ? "1" : "0");

            showCount++;
        }
    }

    public boolean isAdShowing() {
        return adLayout.getVisibility() == View.VISIBLE;
    }

    public void pauseCountdown() {
        // Both the tick and any pending rotation are removed. A rotation removed here is not
        // queued again on resume; the next one comes at the next multiple of interval. With
        // leftTime at 0, a queued end message is kept.
        if (leftTime > 0) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public void resumeCountdown() {

        // The hasMessages check keeps a second tick chain from starting, which would count down
        // twice a second.
        if (leftTime > 0 && !countdownHandler.hasMessages(MSG_COUNTDOWN)) {
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    @Override
    public void onClick(View v) {
        // pos here is showCount after it was incremented, e.g. 1 while the first ad is on screen.
        // The refer fields need playView and its activity.
        if (v == adLayout) {
            if (currentAd != null) {
                String adName = AdManager.getInstance().sanitizeAdKey(currentAd.getTitle());

                EventLogger.getInstance().logEvent("adcli", new String[]{
                        "title:" + adName,
                        "type:" + (currentAd.isDownloadApp() ? 1 : 0),
                        "pos:" + showCount,
                        "refer:" + playView.getActivity().getRefer() + "_pre2",
                        "rseq:" + playView.getActivity().getReferSeq(),
                        "adid:" + getPreAdId()
                });
                // "waqu_child" ads open their url in the in-app web view. Any other ad type
                // handles the click itself.
                if ("waqu_child".equals(currentAd.getAdType())) {
                    com.belvilor.android.framework.store.model.Message msg = new com.belvilor.android.framework.store.model.Message();
                    msg.title = currentAd.getTitle();
                    msg.url = currentAd.getUrl();

                    CommonWebviewActivity.start(context, msg);
                } else {

                    currentAd.handelerClick(adLayout);
                }
            }
        } else if (v == skipText) {
            // With skipType 0 a click does nothing. With 2 and no login, the login screen opens
            // and the countdown keeps running.
            if (preAd.skipType != 0) {
                if (preAd.skipType == 2 && !Session.getInstance().isLogined()) {
                    //需要登录
                    LoginControllerActivity.startWithTip((BaseActivity) context, 0, playView.getActivity().getRefer() + "_pre2" , context.getString(R.string.login_tip_commmon), "");
                    return;
                }

                // Pending ticks are dropped and leftTime is set to 0. The queued MSG_COUNTDOWN
                // then takes the end branch: it hides the overlay, logs "adst" and starts
                // playback.
                pauseCountdown();
                leftTime = 0;
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);

                EventLogger.getInstance().logEvent("adskip", new String[]{
                        "pos:" + showCount,
                        "adid:" + getPreAdId(),
                        "refer:" + playView.getActivity().getRefer() + "_pre2",
                        "rseq:" + playView.getActivity().getReferSeq()
                });
            }

        }
    }

    // 开播广告上报
    private void reportAdEvent(int pos, String adId, String adName, String type) {
        // The first argument is the current time in milliseconds as a string. insertOrUpdate
        // stores one row per shown ad. playView and its activity must be set.
        LadEvent ladEvent = new LadEvent(System.currentTimeMillis() + "", adId, playView.getActivity().getRefer() + "_pre2", playView.getActivity().getReferSeq());
        ladEvent.position = pos;
        ladEvent.type = type;
        ladEvent.title = adName;
        DaoProvider.getDao(LadEventDao.class).insertOrUpdate(ladEvent);
    }
}
