/*
 * Plays video with rounded corners when the screen utility enables them, and lets a locked play
 * view in PlayActivity swallow touches. The touch check runs first on each event. It applies only
 * when the host is a PlayActivity whose control helper and controller both exist. Drawing clips
 * the whole view to an 8 dp rounded rectangle before the parent class draws.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import tv.danmaku.ijk.media.widget.IjkVideoView;

import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.ScreenUtils;

public class ExtendCornerIjkVideoView extends IjkVideoView {

    public ExtendCornerIjkVideoView(Context context) {
        super(context);
    }

    public ExtendCornerIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExtendCornerIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside PlayActivity, or before its control helper and controller exist, touches go
        // straight to the base video view.
        if (getContext() instanceof PlayActivity
                && ((PlayActivity)getContext()).playControlHelper != null
                && ((PlayActivity)getContext()).playControlHelper.getController() != null ) {
            // When the play view is locked this returns true without calling super, so the base
            // video view never sees the touch.
            return ((PlayActivity)getContext()).playControlHelper.getPlayView().isLocked()
                    || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 加圆角
     */
    @Override
    public void draw(Canvas canvas) {
        if (ScreenUtils.isRoundCornerEnabled()) {
            try {
                Path path = new Path();
                float roundDP = 8f;
                // The radius is converted from dp to pixels, so a device with a density of 2 gets
                // a 16 px corner.
                int radiusDp = DensityUtils.dp2px(WaquApplication.getInstance(), roundDP);
                path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusDp, radiusDp, Path.Direction.CCW);
                // The path is intersected with any clip set by a parent. A clip failure is logged and drawing
                // goes on unclipped.
                canvas.clipPath(path);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        // The clip is set before super.draw, so everything the base view and its children paint is
        // cut to the rounded shape.
        super.draw(canvas);
    }
}
