/*
 * Renders one video row for a history or favourites list that can switch into a multi-select edit
 * mode. setCardContent stores the card and position and then calls updateView. updateView fills
 * the thumbnail, title, duration and either the watch progress or the play-count line. It also
 * shows or hides the selector from the host activity's editMode flag and records an exposure
 * event. The host BaseViewPageActivity owns the selection collections: clicks toggle this card in
 * getCheckedItems() and then ask the activity to refresh its select-all state. Outside edit mode,
 * clicks open the item menu or start playback.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyPlayLaterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.VideoItemMenu;

/**
 * 编辑模式也Item
 * @ClassName: CardHisFavItemView
 */
public class CardHisFavItemView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	/** 容器布局.**/
	public View videoLayer;
	/** 容器布局.**/
	public View editView;
	/** 编辑模式选择图片.**/
	public ImageView editImage;
	/** 视频图片.**/
	public ImageView thumbnailImage;
	/** 视频标题.**/
	public TextView titleText;
	/** 当前观看历史进度.**/
	public TextView stopTimeText;
	/** 视频播放时长.**/ 
	public TextView durationText;
	/** 播放次数.**/ 
	public TextView playCountText;
	/** flag：更多选项，右上角,或最右边的×**/
	public ImageView actionImage;
	/**
	 * Host activity, cast from the constructor's context. Any other context type throws
	 * ClassCastException on construction. Its editMode flag and its item collections drive both
	 * binding and clicks.
	 */
	private BaseViewPageActivity activity; 
	public int position;
	

	/** 当前对象.**/
	private CardContent.Card card;

	public CardHisFavItemView(Context context, String refer) {
		super(context, refer);
		activity = (BaseViewPageActivity) context;
		initViews();
	}

	public CardHisFavItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseViewPageActivity) context;
		initViews();
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card or a card without a video is ignored, so the view keeps its previous binding
		// and position.
		if (card != null && card.video != null) {
			this.position = position;
			this.card = card;
			updateView();
		}
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.list_edit_item_video, this);
		videoLayer = findViewById(R.id.layer_video);
		editView = findViewById(R.id.lv_card_edit_view);
		editImage = (ImageView) findViewById(R.id.img_edit);
		thumbnailImage = (ImageView) findViewById(R.id.video_list_thumbnail);
		titleText = (TextView) findViewById(R.id.video_title);
		stopTimeText = (TextView) findViewById(R.id.tv_stop_time);
		durationText = (TextView) findViewById(R.id.tv_duration);
		playCountText = (TextView) findViewById(R.id.tv_play_count);
		actionImage = (ImageView) findViewById(R.id.img_video_action);
		
		setOnClickListener(this);
		actionImage.setOnClickListener(this);
		editView.setOnClickListener(this);
		
		// 设置自身容器宽高
	    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The width is in raw pixels, not dp. On a 1080 px wide screen the video layer gets 1040
	    // px.
	    rootParams.width = DensityUtils.getScreenWidth(mContext) - 40;
	    videoLayer.setLayoutParams(rootParams);
	    // 设置自身容器宽高
	    LinearLayout.LayoutParams rootParamsEdit = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The edit root spans the full screen width, while the video layer inside it is 40 px
	    // narrower.
	    rootParamsEdit.width = DensityUtils.getScreenWidth(mContext);
	    findViewById(R.id.lv_edit_card_root_view).setLayoutParams(rootParamsEdit);
	}

	
	/**
	 * 数据绑定.
	 */
	private void updateView() {
		if (card != null && card.video != null) {
			// 视频显示
			bindVideoInfo();

			// Hidden by default, so only HisVideo cards with usable progress show the line.
			stopTimeText.setVisibility(View.GONE);
			if (card.video instanceof HisVideo) {
				HisVideo hisVideo = (HisVideo) card.video;
				//云账号存储的播放历史大于当前浏览器存储的,后台标记为已看完
				if (hisVideo.msec == -1l) {
					stopTimeText.setVisibility(View.VISIBLE);
					stopTimeText.setText("已看完");
				} else if (hisVideo.duration > 0 && hisVideo.msec >= 1000) {
					stopTimeText.setVisibility(View.VISIBLE);
					stopTimeText.setText(String.format("已播放至%1$s", StringUtils
							.formatDuration(hisVideo.msec)));
				} else {
					stopTimeText.setVisibility(View.GONE);
				}
			}
			
			// 视频统计数
			if (stopTimeText.getVisibility() == View.VISIBLE) {
				playCountText.setVisibility(View.GONE);
			} else {
				playCountText.setVisibility(View.VISIBLE);
			}
			
			// 编辑状态
			editView.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);

			// The initial check mark depends on whether the activity's selected items contain this
			// card, using that collection's contains and therefore Card equality.
			setCheckBtnStatus(activity.getSelectedItems().contains(card));
			
			// 类默认单独自己处理
			editView.setOnClickListener(this);
			
			// Runs on every successful bind, so rebinding the same card records another exposure.
			reportExposure();
		}
	}
	
	/**
	 * 显示更多操作菜单
	 */
	public void showMoreDialog() {
		// The menu receives the list adapter and the page refer inherited from AbstractCard, plus
		// this row's position.
		VideoItemMenu menu = new VideoItemMenu(mContext, position);
		menu.setListAdapter(mAdapter);
		menu.setVideo(card.video);
		menu.setSourcePage(mRefer);
		menu.show();
	}
	
	/**
	 * 视频显示.
	 */
	protected void bindVideoInfo() {
		ImageLoaderHelper.displayImage2(card.video.imgUrl, thumbnailImage);
		titleText.setText(card.video.title);
		// Duration is stored in seconds and converted to milliseconds here. For example, 90
		// becomes 90000 before formatting.
		durationText.setText(StringUtils.formatDuration(card.video.duration * 1000));
		// The format string takes three arguments in order: formatted watch count, formatted
		// comment count, and createTime passed through TimeFormatter.
		playCountText.setText(String.format(mContext.getString(R.string.video_desc_play_count_time), ListUtils.formatCount(card.video.watchCount), ListUtils.formatCount(card.video.commentCount), TimeFormatter.formatDuration(card.video.createTime)));
	}
	
	
	/**
	 * 视频曝光埋点.
	 */
	protected void reportExposure() {
		// A video without a topic is reported with an empty cid.
		Topic topic = card.video.getTopic();
		analyticsScanedWids(card.video, topic == null ? "" : topic.cid, getCardRefer(), position);
	}
	
	/******************************************************点击事件****************************************************/
	

	/**
	 * 编辑模式点击.
	 * @param checked
	 */
	protected void setCheckBtnStatus(boolean checked) {
		editImage.setImageResource(checked ? R.drawable.ic_select_red : R.drawable.ic_select_gray_nor);
	}
	
	/**
	 * Handles the root view, actionImage and editView. A click on editView always toggles
	 * selection, even outside edit mode. In edit mode the other two views also toggle selection.
	 * Otherwise actionImage opens the menu and the root starts playback.
	 */
	@Override
	public void onClick(View v) {
		if(v != editView){
			if(activity.editMode){
				// Toggle: remove the card if it is already checked, otherwise add it.
				if (activity.getCheckedItems().contains(card)) {
					activity.getCheckedItems().remove(card);
				} else {
					activity.getCheckedItems().add(card);
				}
				// Re-reads membership after the toggle, so the icon matches the collection even if
				// add or remove did nothing.
				setCheckBtnStatus(activity.getCheckedItems().contains(card));

				// 刷新全选按钮的状态
				activity.refreshSelectState();
			} else {
				if(v == actionImage){
					showMoreDialog();
				} else {
					if(card != null && card.video != null){
						// In MyPlayLaterActivity the card is handed to addCard before PlayActivity
						// is launched.
						if(activity instanceof MyPlayLaterActivity){
							((MyPlayLaterActivity)activity).addCard(card);
						}
						PlayActivity.startWithVideoRefer(mContext, card.video, position, getCardRefer());
					}
				}
			}
		} else if (v == editView){
			// Same toggle as in edit mode, applied whatever editMode is.
			if (activity.getCheckedItems().contains(card)) {
				activity.getCheckedItems().remove(card);
			} else {
				activity.getCheckedItems().add(card);
			}
			setCheckBtnStatus(activity.getCheckedItems().contains(card));

			// 刷新全选按钮的状态
			activity.refreshSelectState();
		}
	}
}
