/*
 * A tip banner that shows a user picture and a count of new messages, and slides in and out at the
 * top. Both constructors inflate the same layout into this LinearLayout and cache the picture and
 * count views. setTipCount hides the banner when the count is zero or below, and otherwise caps
 * the label at nine. animShowView and animHideView switch visibility around slide-from-top and
 * slide-to-top animations.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/**
 * 我的动态中新消息按钮
 */
public class DynamicMsgTipView extends LinearLayout {

    private CircleImageView mUserPicIv;
    private TextView mTipCountTv;

    public DynamicMsgTipView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layer_dynamic_tip, this);

        mUserPicIv = (CircleImageView) findViewById(R.id.iv_user_pic);
        mTipCountTv = (TextView) findViewById(R.id.tv_tip_count);
    }

    public DynamicMsgTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layer_dynamic_tip, this);

        mUserPicIv = (CircleImageView) findViewById(R.id.iv_user_pic);
        mTipCountTv = (TextView) findViewById(R.id.tv_tip_count);
    }

    public void setUserPic(String picUrl) {
        // A blank URL, or a missing picture view, leaves the current image unchanged.
        if ( mUserPicIv != null && StringUtils.isNotBlank(picUrl) ) {
            ImageLoaderHelper.displayImage2(picUrl, mUserPicIv);
        }
    }

    public void setTipCount(int count) {
        // A count of zero or below hides the banner but keeps the old text. A later positive count
        // only updates the text; making the banner visible again is left to animShowView.
        if ( count <= 0 ) {
            setVisibility(GONE);
        } else {
            // Examples: a count of 3 gives "3条", and a count of 12 gives "9+条".
            mTipCountTv.setText(count > 9 ? "9+条" : count+"条");
        }
    }

    public void animShowView() {
        // Any running show or hide animation is cleared first, so the new slide starts from a
        // fresh state.
        clearAnimation();
        // The view must be visible before the slide-in starts, or the animation would not be
        // drawn.
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top));
    }

    public void animHideView() {
        clearAnimation();
        final Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        startAnimation(outAnim);
        // The banner stays visible while it slides out. It becomes GONE only when the animation
        // ends, which then releases its layout space.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
