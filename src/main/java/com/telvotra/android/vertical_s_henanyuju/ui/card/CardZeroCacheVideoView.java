/*
 * Shows one offline-cached video as a list card. setCardContent stores the video and its list
 * position, and bindData fills in the cover, title, duration, update time, topic source and
 * counts, then reports the card as seen. Clicks use the stored video and position. The picture or
 * topic area opens playback, and the topic icon opens the topic page. The delete button removes
 * the stored video and tells the adapter from the constructor to drop the row. The save button
 * keeps the video.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.ZeromDownloadService;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DownloadManager;
import unnamed.ZeromDiskManager;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.KeepVideoHelper;
import unnamed.DownloadVideoAdapter;
import unnamed.TimeFormatter;

/**
 * 离线缓存的视频卡片视图
 */
public class CardZeroCacheVideoView extends AbstractCard<Video> implements View.OnClickListener {

	private RelativeLayout picLayout;
	private RelativeLayout topicLayout;

	private ImageView coverView;
	private ImageButton deleteButton;

	private CircleImageView topicPicView;
	private TextView durationView;
	private TextView titleView;
	private TextView updateView;
	private TextView sourceView;
	private TextView playCountView;
	private ImageButton saveButton;

	/**
	 * Set only by setCardContent with a non-null video; every click branch reads it.
	 */
	private Video video;
	/**
	 * Only the three-argument constructor sets this; the delete path calls it and the save path
	 * passes it on.
	 */
	private DownloadVideoAdapter deleteListener;
	
	/**
	 * Index of the bound item, passed to playback, the topic page, analytics and removeItem.
	 */
	private int position;

	public CardZeroCacheVideoView(Context context, String refer, DownloadVideoAdapter listener) {
		super(context, refer);
		this.deleteListener = listener;
		initViews();
	}

	public CardZeroCacheVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardZeroCacheVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	public void setCardContent(Video t, int position, ViewGroup parent) {
		// A null video is ignored, so the previous binding stays on screen.
		if (t != null) {
			video = t;
			this.position = position;
			bindData();
		}
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_zero_cache_video, this);
		// 视频区相关
		picLayout = (RelativeLayout) findViewById(R.id.rlayout_video_pic);
		topicLayout = (RelativeLayout) findViewById(R.id.layout_video_topic);
		coverView = (ImageView) findViewById(R.id.iv_video_pic);
		deleteButton = (ImageButton) findViewById(R.id.imgbtn_delete_video);
		topicPicView = (CircleImageView) findViewById(R.id.iv_topic_pic);
		durationView = (TextView) findViewById(R.id.tv_video_duration);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		updateView = (TextView) findViewById(R.id.tv_video_update);
		sourceView = (TextView) findViewById(R.id.tv_video_source);
		playCountView = (TextView) findViewById(R.id.tv_video_play_count);
		saveButton = (ImageButton) findViewById(R.id.img_video_save_btn);

		picLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		topicPicView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void bindData() {

		// Height is screen width times 9/16. For example, a 1080-pixel-wide screen gives 1080 *
		// 0.5625 = 607.5, which is cut to 607.
		picLayout.getLayoutParams().height = (int)(DensityUtils.getScreenWidth(mContext) * getCurAspectRatio());

		ImageLoaderHelper.displayImage2(video.bigImgUrl, coverView);
		titleView.setText(video.title);
		// The duration is multiplied by 1000L before formatting, so 90 becomes 90000. The long
		// literal keeps the product from overflowing int.
		durationView.setText(StringUtils.formatDuration(video.duration * 1000L));

		Topic topic = video.getTopic();

		// Whether the line shows depends on the update time, but sourceType 2 displays the upload
		// time instead. A formatting exception is logged and leaves the view's previous state.
		try {
			if (video.getUpdateTime() > 0) {
				updateView.setVisibility(View.VISIBLE);
				long time;
				if(video.sourceType == 2){
					time = video.getUploadTime();
				}else{
					//更新时间
					time = video.getUpdateTime();
				}
				updateView.setText(String.format("%1$s更新", TimeFormatter.formatRelativeTimeAgo(String.valueOf(time))));
			} else {
				updateView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}

		// The icon and the source text show only for a topic with a non-empty name. The icon URL
		// is built by putting the topic cid into the configured template.
		if (topic != null && !TextUtils.isEmpty(topic.name)) {
			topicPicView.setVisibility(View.VISIBLE);
			sourceView.setVisibility(View.VISIBLE);
			sourceView.setText(String.format("来自:%1$s", topic.name));
			ImageLoaderHelper.displayImage2(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid), topicPicView);
		} else {
			topicPicView.setVisibility(View.GONE);
			sourceView.setVisibility(View.GONE);
		}

		playCountView.setText(String.format(getResources().getString(R.string.video_play_count_time),
				ListUtils.formatCount((long) video.watchCount), ListUtils.formatCount((long) video.favCount)));

		// The delete listener is attached at bind time, not in initViews, so the button does
		// nothing until data is bound.
		deleteButton.setOnClickListener(this);

		// With no topic, an empty cid is reported.
		analyticsScanedWids(video, topic == null ? "" : topic.cid, getCardRefer(), position);
	}

	@Override
	public void onClick(View v) {
		if (v == picLayout || v == topicLayout) {
			PlayActivity.startWithVideoRefer(mContext, video, position, getCardRefer());
		} else if (v == topicPicView) {
			Topic topic = video.getTopic();
			if (topic != null) {
				TopicDetailActivity.start(mContext, topic, getCardRefer(), "", position);
			}
		} else if (v == deleteButton) {// 删除
			// If the download service is running, downloads are stopped before the delete and
			// restarted after it. If it was not running, they are left alone.
			final boolean working = Application.isServiceRunning(mContext, ZeromDownloadService.class.getName());
			if (working) {// 暂停下载中的视频
				DownloadManager.getInstance().stopZeromDownloads();
			}
			// The cast requires the bound video to be a ZeromVideo; any other Video type throws
			// here.
			ZeromDiskManager.getInstance().deleteVideo((ZeromVideo) video);
			// The row is removed by its stored position after the disk delete.
			deleteListener.removeItem(position);
			if (working) {// 重新开始下载中的视频
				DownloadManager.getInstance().startLoadQueue(true);
			}
		}else if (v == saveButton) {// 保存
			if(video != null){
				// There are three cases. A video already kept under this wid only shows a toast. A
				// video whose file is downloaded goes through keepVideoAndStart. Any other video
				// goes through keepVideo with false.
				if (DaoProvider.getDao(KeepVideoDao.class).loadSafely(KeepVideo.class, "wid", video.wid) != null) {
					// 已经有
					ListUtils.showToast(mContext, R.string.video_keeped, 0);
				} else if(FileUtils2.isDownloaded(video.wid)){
					KeepVideoHelper.keepVideoAndStart(mContext, deleteListener, 
							video, getCardRefer(), true, true, 1);
				}else{
					KeepVideoHelper.keepVideo(mContext, deleteListener, video, getCardRefer(), false);
				}
			}
		}
	}

	private float getCurAspectRatio() {
		return 9 / 16f;
	}

}
