/*
 * Builds a red LinearLayout of fixed size holding the negative feedback layout, and has no
 * behavior beyond construction.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

public class NegativeFeedBackView extends LinearLayout {

    public NegativeFeedBackView(Context context) {
        super(context);
        initView();
    }

    public NegativeFeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NegativeFeedBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_negative_feedback_view, this);
        // ViewGroup.LayoutParams sizes are raw pixels, not dp, so the 300 by 200 box changes its
        // physical size with screen density.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(300, 200);
        setLayoutParams(lp);
        setBackgroundColor(getResources().getColor(R.color.normal_red));
    }

}
