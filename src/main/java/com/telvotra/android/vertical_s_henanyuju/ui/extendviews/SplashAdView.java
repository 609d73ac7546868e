/*
 * Inflates the splash ad layout into itself at construction. Only the (Context, String)
 * constructor stores an ad id, so the XML constructor leaves it null.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 启动页广告View
 */
public class SplashAdView extends RelativeLayout {
    /**
     * Kept so initView can inflate the layout with it.
     */
    private Context context;
    private String adId;

    public SplashAdView(Context context, String id) {
        super(context);
        this.context = context;
        this.adId = id;
        initView();
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layer_splash_ad_view, this);

    }
}
