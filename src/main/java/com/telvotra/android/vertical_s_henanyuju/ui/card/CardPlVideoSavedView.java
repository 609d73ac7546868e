/*
 * Renders one saved video row with thumbnail, title, duration, counts with relative age, and a
 * check icon whose state comes from the hosting batch-action activity's keptVideos and
 * selectedVideos collections, which the row only reads.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseBatchActionActivity;

import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardPlVideoSavedView extends AbstractCard<Video> implements View.OnClickListener {

	private ImageView thumbnailView;
	private TextView durationView;
	private TextView titleView;
	private TextView playCountView;
	private ImageView checkBox;
	private int position;
	private String playCountFormat;
	private BaseBatchActionActivity activity;
	private Video video;

	public CardPlVideoSavedView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardPlVideoSavedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	private void initView() {
		// The context must be a BaseBatchActionActivity; any other context makes this cast throw
		// ClassCastException during construction.
		activity = (BaseBatchActionActivity) mContext;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_video_saved, this);
		checkBox = (ImageView) findViewById(R.id.img_checkbox);
		thumbnailView = (ImageView) findViewById(R.id.video_list_thumbnail);
		durationView = (TextView) findViewById(R.id.tv_duration);
		titleView  = (TextView) findViewById(R.id.video_title);
		playCountView = (TextView) findViewById(R.id.tv_play_count);
		playCountFormat = getContext().getString(R.string.video_desc_play_count_time);
	}

	@Override
	public void setCardContent(Video video, int position, ViewGroup parent) {
		// A null video returns early and the row keeps its previous content.
		if (video == null) {
			return;
		}

		this.video = video;
		this.position = position;

		ImageLoaderHelper.displayImage2(video.imgUrl, thumbnailView);
		titleView.setText(video.title);
		// The 1000L factor makes the multiplication long, so a large int duration cannot overflow
		// before formatting.
		durationView.setText(StringUtils.formatDuration(video.duration * 1000L));
		// playCountFormat takes three arguments in order: formatted watch count, formatted comment
		// count and the relative time of createTime.
		playCountView.setText(String.format(playCountFormat, ListUtils.formatCount((long) video.watchCount), ListUtils.formatCount((long) video.commentCount), TimeFormatter.formatRelativeTimeAgo(video.createTime)));

		// Kept wins over selected: a video in both collections shows the saved icon, and only one
		// in neither shows the unselected icon.
		if (activity.keptVideos.contains(video)) {
			checkBox.setImageResource(R.drawable.ic_pl_video_saved);
		} else if (activity.selectedVideos.contains(video)) {
			checkBox.setImageResource(R.drawable.ic_selected);
		} else {
			checkBox.setImageResource(R.drawable.ic_unselected);
		}

		// The per-row action button is hidden on every bind.
		findViewById(R.id.img_video_action).setVisibility(View.GONE);
	}
}
