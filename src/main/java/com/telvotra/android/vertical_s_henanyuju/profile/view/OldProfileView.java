/*
 * Builds a profile picker by inflating include_profile_content into this view and filling its
 * llayout_profiles container with four inflated profile rows, each followed by a spacer. When the
 * inherited child flag is set, it appends a right-aligned text link tagged "general_child" and one
 * more spacer. The rows and the link all send clicks to this view, which passes the clicked view's
 * tag to the selection listener.
 */
package com.telvotra.android.vertical_s_henanyuju.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class OldProfileView extends AbsProfileView implements View.OnClickListener {
	
	private LinearLayout profileContainer;

	public OldProfileView(Context context) {
		this(context, false);
	}

	/**
	 * The base constructor sets childVersion before initViews runs, so the flag decides whether
	 * the link is added; the one-argument constructor passes false.
	 */
	public OldProfileView(Context context, boolean isChild) {
		super(context, isChild);
		initViews();
	}

	/**
	 * This path never sets childVersion, so it stays false and no link is added.
	 */
	public OldProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_profile_content, this);
		profileContainer = (LinearLayout) findViewById(R.id.llayout_profiles);
		
		addProfileItems();
	}

	private void addProfileItems() {
		for (int i = 0; i < 4; i++) {
			// A null root means the row's own layout_ attributes are not applied, so the
			// container's default layout params are used instead.
			View profileItem = LayoutInflater.from(getContext()).inflate(R.layout.include_item_profile, null);
			CircleImageView civProfile = (CircleImageView) profileItem.findViewById(R.id.cimg_profile);
			TextView tvUsername = (TextView) profileItem.findViewById(R.id.tv_profile_name);
			TextView tvTopics = (TextView) profileItem.findViewById(R.id.tv_hottopic_names);
			profileItem.setOnClickListener(this);
			profileContainer.addView(profileItem);
			profileContainer.addView(getDividerView());
		}	
		
		if(childVersion)	{
			TextView tvGoChild = new TextView(getContext());
			tvGoChild.setText("前往儿童版  >");
			tvGoChild.setTextColor(getResources().getColor(R.color.color_22));
			tvGoChild.setPadding(10, 10, 0, 10);
			tvGoChild.setOnClickListener(this);
			tvGoChild.setTag("general_child");
			tvGoChild.setBackgroundColor(getResources().getColor(R.color.blue_diamond));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.gravity = Gravity.RIGHT;
			profileContainer.addView(tvGoChild, llp);
			profileContainer.addView(getDividerView());
		}
	}
	
	/**
	 * A fresh view is needed on every call because a view can have only one parent; this one is
	 * empty, full width and as tall as global_padding.
	 */
	private View getDividerView() {
		View divider = new View(getContext());
		int divHeight = getResources().getDimensionPixelSize(R.dimen.global_padding);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divHeight));
		return divider;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a listener is set, and the tag must be a String or null.
		if (listener != null)
			listener.onSelectProfile((String)v.getTag());
	}
}
