/*
 * Shows a tip bar that slides in from the top and slides out again. show sets a 48dp height and
 * the text, plays the slide-in animation, and schedules hide(true) after three seconds. hide
 * either removes the view at once or plays the slide-out animation and removes it when that ends.
 * Removal works only when the context is an Activity that is not finishing, and only from the
 * window's content root.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.Logger;
import unnamed.DensityUtils;

public class AgentCostTipView extends RelativeLayout {

	private Context context;
	private TextView tipView;
	
	public AgentCostTipView(Context context) {
		super(context);
		init(context);
	}

	public AgentCostTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.layer_agent_tip, this);
		
		tipView = (TextView) findViewById(R.id.tv_agent_tip);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void show(String tip) {
		// This uses getLayoutParams, so the view must already have a parent before show is called.
		getLayoutParams().height = DensityUtils.dpToPx(context, 48.0F);
		
		tipView.setText(tip);
		
		setVisibility(VISIBLE);
		
		Animation tranlateAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
		tipView.clearAnimation();
		tipView.startAnimation(tranlateAnimation);
		
		// The runnable is posted on this view, and the tip hides itself 3000 ms after each show.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hide(true);
			}
		}, 3000);
	}
	
	public void hide(boolean animate){
		if(!animate){
			removeSelf();
		}else{
			Animation tranlateAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
			// fillAfter keeps the tip in its slid-out position until onAnimationEnd removes the
			// view.
			tranlateAnimation.setFillAfter(true);
			tipView.clearAnimation();
			tipView.startAnimation(tranlateAnimation);
			tranlateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					removeSelf();
				}
			});
		}
	}
	
	private void removeSelf(){
		try {
			// A finishing or non-Activity context leaves the view in place. Any exception during
			// removal is only logged.
			if(context instanceof Activity && !((Activity)context).isFinishing()){
				ViewGroup viewGroup = (ViewGroup)((Activity)context).getWindow().findViewById(android.R.id.content);
				viewGroup.removeView(this);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
}
