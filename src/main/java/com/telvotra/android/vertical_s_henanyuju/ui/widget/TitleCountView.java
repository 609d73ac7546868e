/*
 * A compound view that inflates a title text and a count badge into itself and exposes setters for
 * both. The badge is hidden for counts of zero or less and capped at "9+".
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class TitleCountView extends RelativeLayout {

    private TextView titleView;
    private TextView countView;

    public TitleCountView(Context context) {
        super(context);
        // Inflating with this view as root attaches the children, so the `findViewById` calls that
        // follow can find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.layer_title_count_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_update_count);
    }

    public TitleCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext())
                .inflate(R.layout.layer_title_count_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_update_count);
    }

    public void setText(CharSequence titleText) {
        titleView.setText(titleText);
    }

    public void setTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    /**
     * Exposes the title `TextView` for styling beyond text and size.
     */
    public TextView getmTitleTv() {
        return titleView;
    }

    public void setCountTv(int count) {

        // Example: 0 or -3 hides the badge, 5 shows "5", and 12 shows "9+".
        if (count <= 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(count > 9 ? "9+" : String.valueOf(count));
        }
    }

}
