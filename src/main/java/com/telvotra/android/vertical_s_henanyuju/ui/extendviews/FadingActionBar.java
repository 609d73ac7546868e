/*
 * Builds a title bar from an inflated layout. It exposes its back view, two image buttons, a text
 * action and a center title as public fields that callers configure directly. Every constructor
 * inflates the same layout. Only the back view gets a listener here, and a click on it closes the
 * hosting activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class FadingActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * These fields are public so screens can set icons, text and listeners without accessor
     * methods.
     */
    public TextView backView;
    public ImageButton firstActionButton;
    public ImageButton secondActionButton;
    public TextView thirdActionView;
    public TextView centerTitleView;

    public FadingActionBar(Context context) {
        super(context);
        initViews();
    }

    public FadingActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FadingActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_fading_action_bar, this);
        backView = (TextView) findViewById(R.id.img_back);
        firstActionButton = (ImageButton) findViewById(R.id.imgbtn_fisrt_action);
        secondActionButton = (ImageButton) findViewById(R.id.imgbtn_second_action);
        thirdActionView = (TextView) findViewById(R.id.imgbtn_third_action);
        centerTitleView = (TextView) findViewById(R.id.tv_center);;
        // The bar registers itself as the listener only on the back view; the other actions do
        // nothing until a caller wires them.
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so any view given this listener finishes the activity.
        // A context that is not an Activity makes the click do nothing.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).finish();
        }
    }
}
