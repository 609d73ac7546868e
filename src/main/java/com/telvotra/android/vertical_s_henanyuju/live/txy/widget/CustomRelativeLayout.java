/*
 * Watches its own height changes to detect the soft keyboard: any height change larger than one
 * third of the screen height is reported to whichever of two optional listeners is set. The
 * threshold is fixed once at construction, and both listeners are checked on every size change.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.DensityUtils;

public class CustomRelativeLayout extends RelativeLayout {

    /**
     * One third of the screen height at construction; for example, 1920 px gives 640, and smaller
     * height changes are ignored.
     */
    private int mSoftHeight;

    private OnSizeChangedListener mOnSizeChangedListener;

    private SoftInputMethodListener mInputMethodListener;

    public CustomRelativeLayout(Context context) {
        super(context);
        init();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSoftHeight = DensityUtils.getScreenHeight(getContext()) / 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 means the first layout, so nothing fires then. Example: shrinking from 1920
        // to 1200 reports offset 720 and isShow true, and growing back to 1920 reports -720 and
        // false.
        if (mOnSizeChangedListener != null && oldh != 0 && Math.abs(oldh - h) > mSoftHeight) {
            mOnSizeChangedListener.onSizeChanged(oldh - h);
        }
        if (mInputMethodListener != null && oldh != 0 && Math.abs(oldh - h) > mSoftHeight) {
            mInputMethodListener.onSoftChange(oldh - h > mSoftHeight);
        }
    }

    public void setSoftInputMethodListener(SoftInputMethodListener inputMethodListener) {
        mInputMethodListener = inputMethodListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        mOnSizeChangedListener = l;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int offset);
    }

    public interface SoftInputMethodListener {
        void onSoftChange(boolean isShow);
    }
}
