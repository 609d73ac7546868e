/*
 * Wraps the base video view so that, inside PlayActivity, a locked play view swallows touches. All
 * other behavior comes unchanged from IjkVideoView.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public class ExtendIjkVideoView extends IjkVideoView {

    public ExtendIjkVideoView(Context context) {
        super(context);
    }

    public ExtendIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExtendIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The lock check applies only when the context is a PlayActivity whose control helper and
        // controller both exist; otherwise the base view handles the touch.
        if (getContext() instanceof PlayActivity
                && ((PlayActivity)getContext()).playControlHelper != null
                && ((PlayActivity)getContext()).playControlHelper.getController() != null ) {
            // A locked play view makes this return true without calling super, so the base view
            // gets no touch while locked.
            return ((PlayActivity)getContext()).playControlHelper.getPlayView().isLocked()
                    || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
