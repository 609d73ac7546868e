/*
 * Shows a small video tile with a thumbnail, title and duration. setVideoInfo binds a video and
 * immediately stores an LdwEvent built from it, the constructor-supplied refer, position, referCid
 * and query, and the hosting activity's refer sequence. A click starts PlayActivity for the bound
 * video with the same refer and position.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.DaoProvider;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class CardIncludeScanAgainVideoView extends LinearLayout implements
		View.OnClickListener {
	
	private TextView titleView;
	private ImageView thumbnail;
	private TextView durationView;
	private Video video;
	private String refer;
	private String referCid;
	private String query;
	private int position;

	/**
	 * The one- and two-argument constructors leave refer, referCid and query null and position 0,
	 * and those values go into events and playback.
	 */
	public CardIncludeScanAgainVideoView(Context context) {
		super(context);
		initViews();
	}

	public CardIncludeScanAgainVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public CardIncludeScanAgainVideoView(Context context, String refer,
			int position, String referCid, String query) {
		super(context);
		this.referCid = referCid;
		this.query = query;
		this.refer = refer;
		this.position = position;
		initViews();
	}


	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_layer_scan_video, this);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		thumbnail = (ImageView) findViewById(R.id.iv_video_pic);
		durationView = (TextView) findViewById(R.id.tv_duration);
		setOnClickListener(this);
	}

	public void setVideoInfo(Video video){
		if(video != null){
			this.video = video;
			ImageLoaderHelper.displayImage2(this.video.imgUrl, thumbnail);
			titleView.setText(this.video.title);
			durationView.setText(StringUtils.formatDuration(this.video.duration * 1000));
			// Each call with a non-null video records an event. A null video leaves the view and
			// the stored video unchanged.
			sendEvent(this.video, this.video.getTopic() == null ? "" : this.video.getTopic().cid, refer, position);
		}
	}
	
	protected void sendEvent(Video video, String cid, String refer, int position) {
		// The video's hashCode is passed to the event. insertOrUpdate stores the event through the
		// DAO.
		LdwEvent event = new LdwEvent(video.wid, cid, video.ctag,video.hashCode(), refer);
		event.position = position;
		event.referCid = referCid;
		event.query = query;
		// Requires the context to be a BaseActivity. Any other context throws ClassCastException.
		event.rseq = ((BaseActivity) getContext()).getReferSeq();
		DaoProvider.getDao(LdwEventDao.class).insertOrUpdate(event);
	}
	
	@Override
	public void onClick(View v) {
		// Uses whatever video setVideoInfo last stored.
		PlayActivity.startWithVideoRefer(getContext(), video, position, refer);
	}

}
