/*
 * Shows up to three badge icons in fixed image slots inflated from badge_view. setBadges first
 * hides every slot, then fills the slots in list order, loading each badge's pic through
 * ImageLoaderHelper with a transparent placeholder. Filling stops at the first badge with a blank
 * pic or after the third badge.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;

public class BadgeView extends RelativeLayout{
	
	private ImageView badge1,badge2,badge3;
	/**
	 * Field initializers run after the RelativeLayout constructor returns and before each
	 * constructor body, so the layout is already inflated into this view when initView looks up
	 * the three slots.
	 */
	private View mRootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.badge_view, this);
	
	public BadgeView(Context context){
		super(context);
		initView();
	}
	
	public BadgeView(Context context,AttributeSet attr){
		super(context, attr);
		initView();
	}
	
	public BadgeView(Context context,AttributeSet attr,int defStyleAttr){
		super(context,attr,defStyleAttr);
		initView();
	}
	
	private void initView(){
		badge1=(ImageView)mRootView.findViewById(R.id.badge1);
		badge2=(ImageView)mRootView.findViewById(R.id.badge2);
		badge3=(ImageView)mRootView.findViewById(R.id.badge3);
	}
	
	/**
	 * All three slots are hidden up front so that a shorter list does not leave icons from an
	 * earlier call on screen. Example: pics [a, blank, c] show only badge1, because the blank
	 * second entry ends the loop; five non-blank pics show the first three.
	 */
	public void setBadges(List<Badge> badges){
		badge1.setVisibility(View.GONE);
		badge2.setVisibility(View.GONE);
		badge3.setVisibility(View.GONE);
		
		if(!ListUtils.isEmpty(badges)){
			for(int i=0;i<badges.size();i++){
				if(StringUtils.isBlank(badges.get(i).pic)){
					break;
				}else{
					if(i>2){
						break;
					}else{
						switch(i){
						case 0:
							badge1.setVisibility(View.VISIBLE);
							ImageLoaderHelper.displayImageWithDefaults(badges.get(i).pic, badge1, R.drawable.transparent);
							break;
						case 1:
							badge2.setVisibility(View.VISIBLE);
							ImageLoaderHelper.displayImageWithDefaults(badges.get(i).pic, badge2, R.drawable.transparent);
							break;
						case 2:
							badge3.setVisibility(View.VISIBLE);
							ImageLoaderHelper.displayImageWithDefaults(badges.get(i).pic, badge3, R.drawable.transparent);
							break;
						}
					}
				}
			}
		}
	}
}
