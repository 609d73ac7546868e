/*
 * Presents four profile tiles, each holding its own changed-flag image, and marks the tile that
 * matches the stored app profile. Hosts attach one shared click listener to all four tiles and
 * tell them apart by the view they receive.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.PrefsHelper;

public class ChangeProfileView extends LinearLayout {

	/**
	 * Each tile is a container, and its flag is found by the same id inside it, so the flag id
	 * repeats across tiles.
	 */
	public View menView;
	public View womenView;
	public View oldView;
	public View childView;

	public ChangeProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChangeProfileView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		LayoutInflater.from(getContext()).inflate(R.layout.layer_change_profile_view, this);

		menView = findViewById(R.id.view_profile_men);
		womenView = findViewById(R.id.view_profile_women);
		oldView = findViewById(R.id.view_profile_old);
		childView = findViewById(R.id.view_profile_child);

	}

	/**
	 * Looks up the background layer on each call instead of keeping a field for it.
	 */
	public void setBackGroundCorlor(int color) {
		findViewById(R.id.v_profile_layer).setBackgroundColor(color);
	}

	/**
	 * Shows the flag only on the tile whose profile string matches PrefsHelper.getAppProfile():
	 * "general_child", "general_aged", "general_men" or "general_women". Any other value,
	 * including null, leaves every flag as it was. The child tile is made visible first on every
	 * call.
	 */
	public void updateProfileFlag() {
		childView.setVisibility(View.VISIBLE);
		// getAppProfile is read again for each comparison rather than once.
		if ("general_child".equals(PrefsHelper.getAppProfile())) {
			childView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.VISIBLE);
			menView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			womenView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			oldView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
		} else if ("general_aged".equals(PrefsHelper.getAppProfile())) {
			childView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			menView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			womenView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			oldView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.VISIBLE);
		} else if ("general_men".equals(PrefsHelper.getAppProfile())) {
			childView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			menView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.VISIBLE);
			womenView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			oldView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
		} else if ("general_women".equals(PrefsHelper.getAppProfile())) {
			childView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			menView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
			womenView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.VISIBLE);
			oldView.findViewById(R.id.iv_profile_changed_flag).setVisibility(View.GONE);
		}
	}

	/**
	 * One listener serves all four tiles and replaces any listener set on them earlier.
	 */
	public void setOnViewListener(OnClickListener listener) {
		childView.setOnClickListener(listener);
		menView.setOnClickListener(listener);
		womenView.setOnClickListener(listener);
		oldView.setOnClickListener(listener);
	}

}
