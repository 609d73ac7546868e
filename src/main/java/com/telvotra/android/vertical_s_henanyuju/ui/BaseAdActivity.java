/*
 * Adds a small floating ad view to an activity's window content and shows, stops or removes it.
 * For most activities the view is attached, hidden, as soon as a layout resource is set, and only
 * the first ad passed to setAd is kept. A PlayActivity attaches the view only when an ad arrives,
 * accepts every new ad, and also passes the current video. Playback is stopped on onStop. When the
 * view reports that an ad ended, it is removed from the window.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.ad.extendviews.SmallWindowAdView;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;

/**
 * 广告页面对象管理
 */
public abstract class BaseAdActivity extends BaseActivity implements SmallWindowAdView.AdPlayStopListener {

    public boolean hasAd;

    protected WaquPreAd preAd;

    private SmallWindowAdView adView;

    @Override
    public String getRefer() {
        // Returns null unless a subclass overrides it; BaseActivity passes this value to search as
        // the refer.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the layout-resource overload attaches the ad view; setContentView(View) does not.
        if (!(this instanceof PlayActivity)) {
            onEnabled();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setAd(WaquPreAd preAd) {
        // For non-play activities, a second ad is ignored once one is set, and adView exists only
        // after setContentView(int) has run, so setAd must come after it.
        if (preAd != null && (this.preAd == null || this instanceof PlayActivity)) {
            this.preAd = preAd;
            if (this instanceof PlayActivity) {
                onEnabled();
            }
            hasAd = true;
            adView.setAdContent(preAd, this instanceof PlayActivity ? ((PlayActivity) this).getCurrentVideo() : null);
        }
    }

    public void stopAd() {
        // Play is stopped only while the view is visible; a hidden or missing view is left alone.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            adView.stopAllPlay();
        }
    }

    /**
     * Can be called more than once: the view is created once, added only while it has no parent,
     * and hidden each time.
     */
    private void onEnabled() {
        if (adView == null) {
            adView = new SmallWindowAdView(this);
        }
        if (adView.getParent() == null) {
            ViewGroup v = (ViewGroup) this.getWindow().findViewById(android.R.id.content);
            v.addView(adView);
        }
        if (!(this instanceof PlayActivity)) {
            // Only non-play activities listen for the end of ad playback, so only they remove the
            // view through adPlayStop.
            adView.setAdPlayStopListener(this);
        }
        adView.setVisibility(View.GONE);
    }

    @Override
    public void adPlayStop() {
        // After removal, adView keeps its object but has no parent, so a later onEnabled adds it
        // back.
        if (adView != null && adView.getParent() != null) {
            adView.setVisibility(View.GONE);
            ViewGroup v = (ViewGroup) this.getWindow().findViewById(android.R.id.content);
            v.removeView(adView);
        }
    }
}
