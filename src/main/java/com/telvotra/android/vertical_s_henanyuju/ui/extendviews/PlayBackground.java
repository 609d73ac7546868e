/*
 * Fills this layout with the play screen's background by inflating a fixed layout and giving its
 * left and right image views their two drawables.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.ImageLoaderHelper;
import unnamed.ScreenUtils;

/**
 * 播放界面背景
 */
public class PlayBackground extends RelativeLayout {

    public PlayBackground(Context context) {
        super(context);
        setupViews();
    }

    public PlayBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * The API annotations let lint accept superclass constructors that exist only from those
     * versions; every constructor ends in setupViews.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PlayBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_background, this);
        ImageView leftImg = (ImageView) findViewById(R.id.img_play_left);
        ImageView rightImg = (ImageView) findViewById(R.id.img_play_right);
        // When ScreenUtils.useDirectImage() is true the drawables are set on the views directly;
        // otherwise loading goes through ImageLoaderHelper.displayDrawable.
        if(ScreenUtils.useDirectImage()) {
            leftImg.setImageResource(R.drawable.bg_play_left);
            rightImg.setImageResource(R.drawable.bg_play_right);
        } else {
            ImageLoaderHelper.displayDrawable(R.drawable.bg_play_left, leftImg);
            ImageLoaderHelper.displayDrawable(R.drawable.bg_play_right, rightImg);
        }
    }
}
