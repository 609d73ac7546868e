/*
 * Shows an anchor's star level or a verified mark, plus a flag when the anchor's live has
 * liveStatus 100, and reacts to taps on the whole view. setLive stores the anchor and live that
 * onClick later reads. A tap has an effect only while that live has status 100. Without a login
 * session or guest info it opens the login screen with the refer string; otherwise it attaches the
 * stored anchor to the live object.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

import unnamed.GuestUserRequest;

/**
 * 个人直播信息视图 星级/直播标识
 */
public class PersonalStartLevelView extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by the (Context, String) constructor; views built from XML keep it null and pass
     * null as the refer to the login screen.
     */
    private String mRefer;
    private TextView mStartLevelTv;
    private TextView mLiveFlagTv;
    private ImageView mStarLevelImg;
    private Anchor mAnchor;
    private Live mLive;

    public PersonalStartLevelView(Context context, String refer) {
        super(context);
        inflate(getContext(), R.layout.include_personal_start_level_view, this);
        mStarLevelImg = (ImageView) findViewById(R.id.img_star_level);
        mStartLevelTv = (TextView) findViewById(R.id.tv_star_level);
        mLiveFlagTv = (TextView) findViewById(R.id.tv_live_flag);
        setOnClickListener(this);
        mRefer = refer;
    }

    public PersonalStartLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_personal_start_level_view, this);
        mStarLevelImg = (ImageView) findViewById(R.id.img_star_level);
        mStartLevelTv = (TextView) findViewById(R.id.tv_star_level);
        mLiveFlagTv = (TextView) findViewById(R.id.tv_live_flag);
        setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PersonalStartLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_personal_start_level_view, this);
        mStarLevelImg = (ImageView) findViewById(R.id.img_star_level);
        mStartLevelTv = (TextView) findViewById(R.id.tv_star_level);
        mLiveFlagTv = (TextView) findViewById(R.id.tv_live_flag);
        setOnClickListener(this);
    }

    /**
     * A null anchor leaves the view untouched; a null live is accepted and only hides the live
     * flag.
     */
    public void setLive(Anchor anchor, Live live) {
        if (anchor != null) {
            mAnchor = anchor;
            mLive = live;
            mStarLevelImg.setVisibility(View.VISIBLE);
            int starSrc = LiveUtil.getStarGradeSourceId(mAnchor);
            // A source id of 0 from LiveUtil selects the verified icon and fixed text instead of a
            // star image.
            if (starSrc == 0) {
                mStarLevelImg.setImageResource(R.drawable.ic_live_v);
                mStartLevelTv.setText("主播已认证");
            } else {
                mStarLevelImg.setImageResource(starSrc);
                String text = String.format("主播星级%1$s级", mAnchor.starLevel);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_yellow));
                // The span starts after the four-character prefix and ends at the final 级, so it
                // colours only the level: starLevel 3 gives "主播星级3级", and the span covers index 4
                // to 5, the "3".
                ssBuilder.setSpan(colorSpan, 4, text.lastIndexOf("级"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartLevelTv.setText(ssBuilder);
            }

            // Visible only for a non-null live whose liveStatus equals 100; any other status, or
            // no live, hides the flag.
            if (mLive != null && mLive.liveStatus == 100) {
                mLiveFlagTv.setVisibility(View.VISIBLE);
            } else {
                mLiveFlagTv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Taps while the live status is not 100, or before setLive has supplied a live, do
            // nothing.
            if (null != mLive && mLive.liveStatus == 100) {
                //没有登录
                if (!Session.getInstance().isLogined() && GuestUserRequest.getGuestInfo() == null) {
                    LoginControllerActivity.startWithTip((BaseActivity) getContext(), 0,
                            mRefer, WaquApplication.getInstance().getString(R.string.login_tip_commmon), "");
                } else {
                    //保存 Anchor
                    mLive.anchor = mAnchor;
                }
            }
        }
    }

}
