/*
 * Shows a row with a fixed title label followed by up to three suggested keywords as underlined
 * red text. Each call to setKeys clears the row and recreates every text view. Tapping a keyword
 * hands its shown text to the registered listener.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.ListUtils;
import unnamed.StringUtils;

/**
 * 搜索推荐关键词View
 */
public class SearchRecommonKeyView extends LinearLayout {

    private LinearLayout contentLayout;
    private OnRecommonKeyClickListener listener;

    public SearchRecommonKeyView(Context context) {
        super(context);
        initView();
    }

    public SearchRecommonKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_search_recommon_key, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_key_content);
    }

    public void setKeys(List<String> keys) {
        // A null or empty list changes nothing, so the earlier keys and the current visibility
        // stay.
        if (!ListUtils.isEmpty(keys)) {
            this.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(createTitleView());
            for (int i = 0; i < keys.size(); i++) {
                // Only indexes 0 to 2 are added, so with five keys the last two are skipped.
                if (i <= 2) {
                    contentLayout.addView(createKeyView(keys.get(i)));
                }
            }
        }
    }

    private TextView createTitleView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right margin spaces each label from the next one in the row.
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(getContext(), getResources().getDimension(R.dimen.margin10)), 0);
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        view.setSingleLine();
        view.setTextColor(getContext().getResources().getColor(R.color.text_color_main_light_black));
        view.setLayoutParams(layoutParams);
        view.setText("您要找的是不是:");
        return view;
    }

    private TextView createKeyView(final String key) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(getContext(), getResources().getDimension(R.dimen.margin10)), 0);
        final TextView keyView = new TextView(getContext());
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        keyView.setTextColor(getContext().getResources().getColor(R.color.normal_red));
        // Caps a long keyword at 200 dp, and with single line the text is cut off rather than
        // wrapped.
        keyView.setMaxWidth(DensityUtils.dip2px(getContext(), 200));
        keyView.setSingleLine();
        keyView.setLayoutParams(layoutParams);
        // setFlags replaces the paint's flags with only the underline flag.
        keyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // A blank key leaves the text empty, and a tap then reports an empty string.
        if (StringUtils.isNotBlank(key)) {
            keyView.setText(key);
        }
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the text at tap time, so the listener gets exactly what the label
                    // shows.
                    listener.onKeyClick(keyView.getText().toString());
                }
            }
        });
        return keyView;
    }

    /**
     * Can be set before or after setKeys, because the click handler reads this field only when
     * tapped.
     */
    public void setOnRecommonKeyClickListener(OnRecommonKeyClickListener listener) {
        this.listener = listener;
    }

    /**
     * 推荐关键字点击监听器
     */
    public interface OnRecommonKeyClickListener {
        void onKeyClick(String key);
    }

}
