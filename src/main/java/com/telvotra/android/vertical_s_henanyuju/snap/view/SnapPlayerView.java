/*
 * Reuses WqIjkPlayerView as it is, but overrides init to use a snap-specific layout.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.playview.WqIjkPlayerView;

/**
 * 趣点播放器
 */
public class SnapPlayerView extends WqIjkPlayerView {

    public SnapPlayerView(Context context) {
        super(context);
    }

    public SnapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SnapPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Replaces the superclass setup: it inflates include_wq_ijk_snap_play_view into this view,
        // then calls initViews.
        inflate(getContext(), R.layout.include_wq_ijk_snap_play_view, this);
        initViews();
    }
}
