/*
 * Builds the expanded panel of a floating audio control by inflating a layout straight from its
 * XML path through the AssetManager, then finds its children by tag. Its natural size is measured
 * once into viewWidth and viewHeight for whoever places the window. The listener is notified with
 * (-1, -1) when a touch is released outside the panel's screen bounds and on any configuration
 * change. The back key asks the listener to close the big view and is consumed if it does.
 * setAlignLeft switches margin and background for docking on either screen edge.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.floatview.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.DensityUtils;
import unnamed.ReferUtils;
import unnamed.FloatTouchListener;
import unnamed.Logger;

public class FloatWindowBigView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FloatView";
    private ReferUtils audioManager;

    /**
     * Public so the window owner can size the window; written once at the end of initViews.
     */
    public int viewWidth, viewHeight;

    private LinearLayout bigLayout;
    private RelativeLayout messageLayout, forumLayout, giftLayout;

    protected Context context;
    protected TextView messageText;
    private TextView forumText, giftText;

    private FloatTouchListener listener;
    private View rootView;

    private AssetManager assets;
    /**
     * Opened and closed inside initViews, and set back to null in finally whether inflation
     * succeeds or throws.
     */
    private XmlResourceParser layoutParser = null;

    public FloatWindowBigView(Context context, FloatTouchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        audioManager = ReferUtils.getInstance();
        initViews();
    }

    private void initViews() {
        try {
            assets = getResources().getAssets();
            layoutParser = assets.openXmlResourceParser("res/layout/layer_audio_float_big_view.xml");
            // Passing this as root attaches the layout to this view, so inflate returns this view
            // itself. If inflation throws, rootView stays null and the findViewWithTag calls below
            // throw NullPointerException.
            rootView = LayoutInflater.from(context).inflate(layoutParser, this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (layoutParser != null) {
                layoutParser.close();
                layoutParser = null;
            }
        }
        // Children are found by tag, so the layout XML must carry these exact tag strings; onClick
        // matches the same strings.
        bigLayout = (LinearLayout) rootView.findViewWithTag("uac_float_big_ly");
        messageLayout = (RelativeLayout) rootView.findViewWithTag("uac_float_big_message_ly");
        messageText = (TextView) rootView.findViewWithTag("uac_float_big_message_tv");
        messageText.setText("开始");
        forumLayout = (RelativeLayout) rootView.findViewWithTag("uac_float_big_forum_ly");
        forumText = (TextView) rootView.findViewWithTag("uac_float_big_forum_tv");
        forumText.setText("下首");
        giftLayout = (RelativeLayout) rootView.findViewWithTag("uac_float_big_gift_ly");
        giftText = (TextView) rootView.findViewWithTag("uac_float_big_gift_tv");
        giftText.setText("详情");
        messageLayout.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);

        invalidate();
        // Measured with UNSPECIFIED on both axes, so viewWidth and viewHeight are the
        // natural content size, before any window exists.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        viewWidth = rootView.getMeasuredWidth();
        viewHeight = rootView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result is true only when the touch is outside rootView. Of the outside events, only
        // ACTION_UP notifies the listener, with -1, -1 in place of coordinates.
        boolean isOut = true;

        // rootView bounds and the raw event coordinates are both in screen coordinates.
        if (isTouchInside(rootView, event)) {
            isOut = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onTouchOutside(-1, -1);
        }

        return isOut;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { // 截获返回事件
        Logger.log("---FloatWindowBigView---dispatchKeyEvent---");
        // KEYCODE_BACK is consumed only when a non-null listener reports it closed the big view;
        // any other key, or back when nothing closed, falls through to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                if (listener != null) {
                    if (listener.closeBigViewIfShowing()) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the screen size for the new configuration and then notifies the listener as
        // if the user had touched outside. listener is used without a null check here.
        DensityUtils.initScreenSize(context);
        listener.onTouchOutside(-1, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so the child layouts receive their own click events.
        return false;
    }

    @Override
    public void onClick(View view) {

        // A view without a tag yields "null" from String.valueOf and so matches no branch.
        String tag = String.valueOf(view.getTag());
        if (TextUtils.equals(tag, "uac_float_big_message_ly")) {

        } else if (TextUtils.equals(tag, "uac_float_big_forum_ly")) {

        } else if (TextUtils.equals(tag, "uac_float_big_gift_ly")) {

        }
    }

    /**
     * Every edge counts as inside. For a view at (100, 200) sized 300 by 150, rawX 400 and rawY
     * 350 are inside, while rawX 401 is not.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        int[] vLocation = new int[2]; // 窗口的坐标数组
        view.getLocationOnScreen(vLocation); // 获取在整个屏幕内的绝对坐标

        int viewX = vLocation[0];
        int viewY = vLocation[1];

        return event.getRawX() >= viewX && event.getRawX() <= (viewX + view.getWidth()) && event.getRawY() >= viewY
                && event.getRawY() <= (viewY + view.getHeight());
    }

    public void setOnTouchEventBig(FloatTouchListener l) {
        // Replaces the listener passed to the constructor, which onTouchEvent, the back key and
        // configuration changes all use.
        listener = l;
    }

    /**
     * Uses bigLayout from initViews. Left docking sets a 20 pixel left margin and the left
     * background, and right docking mirrors it. setLayoutParams then applies the changed margins.
     */
    public void setAlignLeft(boolean isLeft) {
        LinearLayout.LayoutParams mlp = (LayoutParams) bigLayout.getLayoutParams();
        if (isLeft) {
            mlp.setMargins(20, 0, 0, 0);
            rootView.setBackgroundResource(R.drawable.uac_gameassist_left_bg);
        } else {
            mlp.setMargins(0, 0, 20, 0);
            rootView.setBackgroundResource(R.drawable.uac_gameassist_right_bg);
        }
        bigLayout.setLayoutParams(mlp);
        bigLayout.invalidate();
    }

}
