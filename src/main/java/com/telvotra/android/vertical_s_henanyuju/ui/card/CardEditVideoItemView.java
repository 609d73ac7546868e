/*
 * Base class for video rows in edit mode; subclasses complete it by implementing updateContent.
 * setCardContent stores the Video and position and then calls updateContent, which can use the
 * helpers here: bindVideo fills the thumbnail, title, duration and stats, reportExposure sends
 * analytics, and setCheckBtnStatus sets the selection mark. The action button opens a
 * VideoItemMenu for the bound video, using mAdapter and mRefer from AbstractCard.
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

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ListUtils;
import unnamed.TimeFormatter;
import unnamed.VideoItemMenu;
import unnamed.DensityUtils;

/**
 * 编辑状态下的视频条目.
 */
public abstract class CardEditVideoItemView extends AbstractCard<Video> implements View.OnClickListener {

    /**
     * 左侧勾选按钮.
     */
    public ImageView checkIcon;
    /**
     * 缩略图.
     */
    public ImageView thumbnail;
    /**
     * 标题.
     */
    public TextView titleView;
    /**
     * 视频时长.
     */
    public TextView durationView;
    /**
     * 停止时间.
     */
    public TextView stopTimeView;
    /**
     * 播放次数
     */
    public TextView playCountView;
    /**
     * 操作按钮.
     */
    public ImageView actionButton;

    /**
     * 层
     */
    public View layerView;
    /**
     * 编辑布局
     */
    public View editContainer;

    public Video video;

    public int position;

    public String playCountTemplate;

    public CardEditVideoItemView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardEditVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setCardContent(Video cardData, int pos, ViewGroup parent) {
        this.video = cardData;
        this.position = pos;
        // updateContent runs after video and position are set, so subclass code can rely on both.
        updateContent();
    }

    private void initViews() {
        playCountTemplate = getContext().getString(R.string.video_desc_play_count_time);
        LayoutInflater.from(mContext).inflate(R.layout.list_edit_item_video, this);
        editContainer = findViewById(R.id.lv_card_edit_view);
        layerView = findViewById(R.id.layer_video);
        checkIcon = (ImageView) findViewById(R.id.img_edit);
        thumbnail = (ImageView) findViewById(R.id.video_list_thumbnail);
        titleView = (TextView) findViewById(R.id.video_title);
        stopTimeView = (TextView) findViewById(R.id.tv_stop_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        actionButton = (ImageView) findViewById(R.id.img_video_action);
        // The menu reads position and video at tap time, so it reflects the latest bind.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionMenu();
            }
        });
        // The layer is sized to 40 pixels under the screen width (1040 on a 1080-pixel screen),
        // while the root below takes the full 1080. Both widths are raw pixels, not dp.
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp.width = DensityUtils.getScreenWidth(mContext) - 40;
        layerView.setLayoutParams(cp);
        LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp2.width = DensityUtils.getScreenWidth(mContext);
        findViewById(R.id.lv_edit_card_root_view).setLayoutParams(cp2);
    }


    /**
     * 更新页面元素内容.
     */
    protected abstract void updateContent();

    /**
     * 显示视频操作Dialog.
     */
    public void showActionMenu() {
        // Each tap builds a new menu from the current position, video, list adapter and refer
        // source.
        VideoItemMenu actionMenu = new VideoItemMenu(mContext, position);
        actionMenu.setListAdapter(mAdapter);
        actionMenu.setVideo(video);
        actionMenu.setSourcePage(mRefer);
        actionMenu.show();
    }

    //点击事件不做任何处理
    @Override
    public void onClick(View arg0) {

    }

    /**
     * 视频数据绑定到UI.
     */
    protected void bindVideo() {
        ImageLoaderHelper.displayImage2(video.imgUrl, thumbnail);
        titleView.setText(video.title);
        // Seconds are turned into milliseconds with a long product, so 125 becomes 125000.
        durationView.setText(StringUtils.formatDuration(video.duration * 1000L));
        // The format gets three values in order: the formatted watch count, the formatted comment
        // count, and a relative time. The time is built from the upload time when sourceType is 2
        // and from the update time otherwise, passed in its string form.
        playCountView.setText(String.format(mContext.getString(R.string.video_desc_play_count_time)
                , ListUtils.formatCount(video.watchCount)
                , ListUtils.formatCount(video.commentCount)
                , TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.sourceType == 2 ? video
                        .getUploadTime() : video.getUpdateTime()))));
    }

    protected void reportExposure() {
        Topic topic = video.getTopic();
        // A video without a topic reports an empty cid along with this row's position.
        analyticsScanedWids(video, topic == null ? "" : topic.cid, getCardRefer(), position);
    }

    /**
     * 设置勾选按钮状态
     * @param flag 是否选中
     */
    protected void setCheckBtnStatus(boolean flag){
        // true shows the red selected icon, and false shows the gray one.
        checkIcon.setImageResource(flag ? R.drawable.ic_select_red : R.drawable.ic_select_gray_nor);
    }
}
