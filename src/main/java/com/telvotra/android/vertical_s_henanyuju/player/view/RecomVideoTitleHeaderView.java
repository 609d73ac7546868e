/*
 * A header bar with a left title and an optional clickable right title, inflated from
 * include_video_header_title; callers set the texts and toggle the whole bar.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.StringUtils;

/**
 * 推荐视频头部标题
 *
 */
public class RecomVideoTitleHeaderView extends LinearLayout {

    private LinearLayout titleLayout;
    private TextView leftTitle;
    private TextView rightTitle;

    public RecomVideoTitleHeaderView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_video_header_title, this);
        initViews();
    }

    public RecomVideoTitleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_video_header_title, this);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RecomVideoTitleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_video_header_title, this);
        initViews();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.llayout_recomment_video_title);
        leftTitle = (TextView) findViewById(R.id.tv_left_title);
        rightTitle = (TextView) findViewById(R.id.tv_right_title);
    }

    public void setLeftTitle( String title) {
       leftTitle.setText(title);
    }

    public void setRightTitle(String title ,OnClickListener onClickListener) {
        // The right title is hidden first so that a blank title removes one left from an earlier
        // call. A listener set earlier stays attached while the title is hidden.
        rightTitle.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(title)) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(title);
            rightTitle.setOnClickListener(onClickListener);
        }
    }

    public void setVisibile(boolean visibility) {
        // This toggles the inner layout, not the view itself, and GONE frees its space.
        titleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public TextView getRightTitle() {
        // Gives callers the right title so they can change it beyond text and listener.
        return rightTitle;
    }

}
