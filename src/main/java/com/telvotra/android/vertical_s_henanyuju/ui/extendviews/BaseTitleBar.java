/*
 * Inflates a shared title bar layout into itself and exposes its buttons, texts and search widgets
 * as public fields that host screens configure directly. The center area shows one of three
 * contents: the title text, a recommendation search row, or a PageSlidingIndicator inflated on
 * first request. The setters switch between these by hiding the others. Tapping the logo button
 * finishes the host activity when the context is an Activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class BaseTitleBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Each public field is bound once in initViews from the inflated layout, and hosts set text,
	 * visibility and listeners on it directly.
	 */
	public View titleBarView;
	public ImageButton logoButton;
	public TextView titleText;
	public TextView subtitleText;
	public TextView recomSearchText;
	public EditText recomSearchEdit;
	public ImageView smallSearchIcon;
	public LinearLayout recomSearchLayout;
	public View naviArea;
	public ImageButton searchButton;
	public ImageButton actionButton;
	public ImageButton actionButton2;
	public CircleImageView circleImage;
	public TextView actionText;
	public TextView action3Text;
	public TextView circleActionText;
	public TextView attentionActionText;

	private RelativeLayout centerContent;
	/**
	 * Null until getPageIndicator first runs, which is why the search setters check it before
	 * hiding it.
	 */
	private PageSlidingIndicator pageIndicator;

	public BaseTitleBar(Context context) {
		super(context);
		initViews();
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_base_title_bar, this);

		titleBarView = findViewById(R.id.v_title_bar);
		logoButton = (ImageButton) findViewById(R.id.img_logo);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		subtitleText = (TextView) findViewById(R.id.tv_little_title_content);
		naviArea = findViewById(R.id.v_navi_area);
		searchButton = (ImageButton) findViewById(R.id.img_search);
		actionButton = (ImageButton) findViewById(R.id.img_action);
		actionButton2 = (ImageButton) findViewById(R.id.img_action2);
		circleImage = (CircleImageView)findViewById(R.id.iv_circle_image);
		smallSearchIcon = (ImageView)findViewById(R.id.iv_small_search);
		actionText = (TextView) findViewById(R.id.btn_action);
		action3Text = (TextView) findViewById(R.id.btn_action3);
		circleActionText = (TextView) findViewById(R.id.btn_circle_action);
		attentionActionText = (TextView) findViewById(R.id.btn_action_attention);
		centerContent = (RelativeLayout) findViewById(R.id.rl_center_content);
		recomSearchText = (TextView) findViewById(R.id.tv_recom_search);
		recomSearchLayout = (LinearLayout) findViewById(R.id.ll_recom_search);
		recomSearchEdit = (EditText) findViewById(R.id.et_recom_search);

		// Only the logo button is wired to this listener; hosts attach listeners to the other
		// buttons themselves.
		logoButton.setOnClickListener(this);
	}

	/**
	 * The circle image is shown even when iconUrl is blank, and in that case it keeps whatever
	 * drawable it already had.
	 */
	public void setCircleImageView(String iconUrl){
		circleImage.setVisibility(VISIBLE);
		if(StringUtils.isNotBlank(iconUrl)){
			ImageLoaderHelper.displayImage2(iconUrl, circleImage);
		}
	}

	public void setTitleBgResource(int res) {
		titleBarView.setBackgroundResource(res);
	}

	@Override
	public void onClick(View v) {
		// The tap finishes the screen only when the context is an Activity; with other contexts it
		// is ignored.
		if(v == logoButton) {
			if(getContext() instanceof Activity){
				((Activity)getContext()).finish();
			}
		}
	}

	public void setNaviViewHide(){
		naviArea.setVisibility(View.GONE);
	}

	public void setActionVisible(boolean isVisible) {
		if(isVisible) {
			actionText.setVisibility(View.VISIBLE);
		} else {
			actionText.setVisibility(View.GONE);
		}
	}

	public void showOfflineIcon() {
		// showOfflineIcon and showSearchIcon only swap the logo image, so a tap still finishes the
		// activity.
		logoButton.setImageResource(R.drawable.ic_off_line);
	}

	public void showSearchIcon() {
		logoButton.setImageResource(R.drawable.ic_title_search);
	}

	/**
	 * Replaces the title with the search row showing the given text. A later first call to
	 * getPageIndicator hides the search row again, so the order of calls decides which one stays
	 * visible.
	 */
	public void setRecomSearchText(String text) {
		recomSearchText.setText(text);
		recomSearchLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
		if (pageIndicator != null) {
			pageIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Works like setRecomSearchText but shows the edit field and hides the static search text.
	 */
	public void setEditSearchView() {
		recomSearchText.setVisibility(View.GONE);
		recomSearchLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
		if (pageIndicator != null) {
			pageIndicator.setVisibility(View.GONE);
		}
		recomSearchEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the center content's layout params with new wrap-content ones, so any rules from
	 * XML are dropped and only horizontal centering remains.
	 */
	public void setContentLayoutCenter() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerContent.setLayoutParams(lp);
	}

	/**
	 * Inflates the indicator into the center content on the first call only and caches it; later
	 * calls return the same instance without hiding the title or the search row again.
	 */
	public PageSlidingIndicator getPageIndicator() {
		if (pageIndicator == null) {
			// inflate with a root attaches the layout and returns centerContent, so the indicator
			// is looked up inside it by id; its params are RelativeLayout params because
			// centerContent is a RelativeLayout.
			pageIndicator = (PageSlidingIndicator) LayoutInflater.from(getContext()).inflate(R.layout.include_page_sliding_indicator, centerContent).findViewById(R.id.page_indicator);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pageIndicator.setTextSizeId(R.dimen.text_size_25);
			titleText.setVisibility(View.GONE);
			recomSearchLayout.setVisibility(View.GONE);
		}
		return pageIndicator;
	}
}
