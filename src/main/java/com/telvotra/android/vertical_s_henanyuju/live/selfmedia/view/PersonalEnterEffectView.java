/*
 * Shows an enter effect as a background image and a master image, both loaded through
 * ImageLoaderHelper with a transparent placeholder. The constructors inflate
 * include_personal_enter_effect_view, make this a full-width, wrap-height vertical LinearLayout
 * and find the two images. setEnterEffect loads the images, then sizes and positions them from the
 * screen width.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.model.EnterEffect;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;

/**
 * 进场效果
 */
public class PersonalEnterEffectView extends LinearLayout {
    private ImageView mEnterBgImg,mEnterMaterImg;

    public PersonalEnterEffectView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_personal_enter_effect_view, this);
        // Inside this LinearLayout subclass, the bare LayoutParams used by the other constructors
        // names the same LinearLayout.LayoutParams class.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        mEnterBgImg = (ImageView) findViewById(R.id.img_enter_bg);
        mEnterMaterImg = (ImageView) findViewById(R.id.img_enter_master);
    }

    public PersonalEnterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_personal_enter_effect_view, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        mEnterBgImg = (ImageView) findViewById(R.id.img_enter_bg);
        mEnterMaterImg = (ImageView) findViewById(R.id.img_enter_master);
    }

    @TargetApi(11)
    public PersonalEnterEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_personal_enter_effect_view, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        mEnterBgImg = (ImageView) findViewById(R.id.img_enter_bg);
        mEnterMaterImg = (ImageView) findViewById(R.id.img_enter_master);
    }

    /**
     * A null effect is ignored, so earlier images and sizes stay as they were.
     */
    public void setEnterEffect(EnterEffect mEffect){
        if(mEffect!=null){
            ImageLoaderHelper.displayImageWithDefaults(mEffect.totalBg, mEnterBgImg, R.drawable.transparent);
            ImageLoaderHelper.displayImageWithDefaults(mEffect.master, mEnterMaterImg, R.drawable.transparent);

            // The background height scales with the screen width at 38/360: a 1080 px wide screen
            // gives 38 * 1080 / 360 = 114 px.
            mEnterBgImg.getLayoutParams().height = (int) (38 * DensityUtils.getScreenWidth(getContext()) / 360);
            // totalWidth is the screen width less one global_padding_15 on each side, and the
            // master image's left margin is 16.8% of it plus one padding. Example: width 1080 and
            // padding 45 give 990, then 990 * 0.168 + 45 = 211.32, truncated to 211. The cast
            // requires the master image to sit in a RelativeLayout.
            int totalWidth =  DensityUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.global_padding_15) * 2;
            ((RelativeLayout.LayoutParams)mEnterMaterImg.getLayoutParams()).leftMargin = (int) (totalWidth * 0.168 + getResources().getDimensionPixelSize(R.dimen.global_padding_15)) ;
        }
    }
}
