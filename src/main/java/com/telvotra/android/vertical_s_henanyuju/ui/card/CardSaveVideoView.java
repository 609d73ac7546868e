/*
 * A favorites list item built on the editable video item. In edit mode, taps toggle the video in
 * the host activity's shared selection and ask the activity to refresh its selection state;
 * otherwise a tap opens playback of the video.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

/**
 * 收藏
 */
public class CardSaveVideoView extends CardEditVideoItemView {
	private BaseViewPageActivity activity;

	public CardSaveVideoView(Context context, String refer) {
		super(context, refer);
		// The host must be a BaseViewPageActivity; its editMode flag and selection list drive this
		// view.
		activity = (BaseViewPageActivity)mContext;
	}

	public CardSaveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void updateContent() {
		if(video == null)
			return;
		bindVideo();
		// The edit container is visible only while the host is in edit mode, and the check mark
		// reflects whether this video is already selected.
		editContainer.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		setCheckBtnStatus(activity.getSelectedItems().contains(video));
		editContainer.setOnClickListener(this);
		setOnClickListener(this);
		reportExposure();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the edit container toggles selection even outside edit mode; a tap anywhere
		// while in edit mode also toggles instead of playing.
		if(v == editContainer || activity.editMode){
			if(activity.getSelectedItems().contains(video)){
				activity.getSelectedItems().remove(video);
			} else {
				activity.getSelectedItems().add(video);
			}
			setCheckBtnStatus(activity.getSelectedItems().contains(video));
			activity.refreshSelectState();
		}else {
			if(video != null)
			PlayActivity.startWithVideoRefer(activity, video, position, getCardRefer());
		}
	}
}
