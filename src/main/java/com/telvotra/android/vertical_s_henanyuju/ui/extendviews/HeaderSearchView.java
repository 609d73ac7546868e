/*
 * Inflates the search header layout into itself, with no behavior of its own. Both constructors do
 * the same inflation.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

public class HeaderSearchView extends LinearLayout {
    public HeaderSearchView(Context context) {
        super(context);
        initViews();
    }

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_header_search, this);
    }
}
