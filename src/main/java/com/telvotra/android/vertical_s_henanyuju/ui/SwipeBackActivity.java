/*
 * Adds swipe-to-go-back to activities: SwipeBackHelper is set up in onCreate and attached in
 * onPostCreate, after the content is in place.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.widget.dragback.SwipeBackLayout;

import unnamed.SwipeBackHelper;

public abstract class SwipeBackActivity extends BaseActivity {
    private SwipeBackHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackHelper( this );
        mHelper.setupSwipeBack();
        // track swipes from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled( 1 );
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.attach();
    }

    @Override
    public View findViewById(int resourceId) {
        View view = super.findViewById(resourceId);
        // Lookups fall back to the helper's layout; the null check covers calls made before
        // onCreate creates the helper.
        if (view == null && mHelper != null) {
            return mHelper.findViewById( resourceId );
        }
        return view;
    }

    /**
     * Works only after onCreate has created the helper.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }
}
