/*
 * Shows an anchor's account summary and signature in two text views from
 * include_person_desc_info_view. setAnchor writes both texts from the given Anchor. On detach, the
 * view unregisters mAttendReceiver from its context if that field holds a receiver.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.AttendReceiver;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;

import java.util.List;

import unnamed.TimeFormatter;

/**
 * 主播行为 基本信息及贡献
 */
public class PersonalDescInfoView extends RelativeLayout implements View.OnClickListener {
    private Anchor mAnchor;
    private TextView mAccountInfoTv;
    private TextView mAnchorDescTv;

    /**
     * Initialised right after the RelativeLayout constructor returns, so the view's context must
     * be a PersonalCenterActivity; any other context makes construction throw ClassCastException.
     */
    private PersonalCenterActivity mActivity = (PersonalCenterActivity) getContext();
    private AttendReceiver mAttendReceiver;


    public PersonalDescInfoView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_person_desc_info_view, this);
        mAccountInfoTv = (TextView) findViewById(R.id.tv_account_info);
        mAnchorDescTv = (TextView) findViewById(R.id.tv_anchor_desc);
    }

    public PersonalDescInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_person_desc_info_view, this);
        mAccountInfoTv = (TextView) findViewById(R.id.tv_account_info);
        mAnchorDescTv = (TextView) findViewById(R.id.tv_anchor_desc);
    }

    @TargetApi(11)
    public PersonalDescInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_person_desc_info_view, this);
        mAccountInfoTv = (TextView) findViewById(R.id.tv_account_info);
        mAnchorDescTv = (TextView) findViewById(R.id.tv_anchor_desc);
    }

    /**
     * A null anchor is ignored, which leaves the previous anchor and texts in place. The account
     * text has three lines: roomId; the time since registerTime, rendered by TimeFormatter from
     * its string form; and level after a Lv. prefix, so level 5 shows Lv.5.
     */
    public void setAnchor(Anchor mAnchor) {
        if (mAnchor != null) {
            this.mAnchor = mAnchor;
            mAccountInfoTv.setText(String.format("老伴号：%1$s\n伴龄：%2$s\n账号等级：Lv.%3$s",mAnchor.roomId,
                    TimeFormatter.formatTimeSince(String.valueOf(mAnchor.registerTime)),mAnchor.level));
            mAnchorDescTv.setText(mAnchor.autograph);
        }
    }

    @Override
    public void onClick(View v) {

    }


    public void setContributionList(List<Anchor> mList){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Calls super first, then drops the receiver registration so the context no longer delivers
     * broadcasts to a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mAttendReceiver!=null){
            getContext().unregisterReceiver(mAttendReceiver);
        }
    }
}
