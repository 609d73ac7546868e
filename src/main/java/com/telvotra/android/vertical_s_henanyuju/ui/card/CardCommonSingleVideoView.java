/*
 * Shows one video card by building a VideoCard for the bound card and placing its view in the
 * inflated container, passing on the delete and item-click listeners. setCardContent stores the
 * card, position and parent, rebuilds the container, and reports the video as seen when the screen
 * is a search result screen.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;

import unnamed.CommentAdapter;
import unnamed.StringUtils;
import unnamed.VideoCard;
import unnamed.VideoDeleter;

public class CardCommonSingleVideoView extends AbstractCard<CardContent.Card> {

    public LinearLayout container;

    public int position;

    public ViewGroup parentGroup;

    private VideoDeleter.VideoDeleteListener<Video> videoListener;

    private CommentAdapter.OnCardItemClickListener adapterListener;

    private int padding;

    /**
     * initViews runs before the listeners are assigned, which is fine because bindVideo, the only
     * reader of the listeners, runs later from setCardContent.
     */
    public CardCommonSingleVideoView(Context context, String refer, VideoDeleter.VideoDeleteListener<Video> videoListener, CommentAdapter.OnCardItemClickListener adapterListener) {
        super(context, refer);
        initViews();
        this.videoListener = videoListener;
        this.adapterListener = adapterListener;
    }

    /**
     * Views made from XML have no listeners, so the VideoCard receives null ones.
     */
    public CardCommonSingleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        this.mCard = card;
        this.position = position;
        parentGroup = parent;
        bindVideo();
        reportScan();
    }

    /**
     * The container is cleared before each build so that a recycled row does not stack videos.
     * When the card has no video, the method returns before clearing, and the old views stay.
     */
    protected void bindVideo() {
        if (mCard.video == null || container == null) {
            return;
        }
        container.removeAllViews();

        boolean collected = false;
        if (mAdapter != null && mAdapter instanceof CommentAdapter) {
            // The video counts as collected when the adapter's video has the same wid as this
            // card's video.
            collected = ((CommentAdapter) mAdapter).video != null && ((CommentAdapter) mAdapter).video.wid.equals(mCard.video.wid);
        }
        VideoCard videoListCard = new VideoCard(mContext,
                mCard,
                position,
                0,
                collected,
                mRefer,
                getCardRefer(),
                mAdapter == null ? "" : mAdapter.getQuery());
        videoListCard.referWid = mReferWid;
        videoListCard.referCid = mReferCid;
        videoListCard.setVideoListener(videoListener);
        videoListCard.setItemClickListener(adapterListener);
        container.addView(videoListCard.buildView());
        //首页，直播列表页显示底部分割线
        if (StringUtils.isNotBlank(mRefer) && (mRefer.startsWith("phome") || mRefer.startsWith("plive_tab"))) {
            container.addView(getDividerView());
        }
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_item_common_video, this);
        container = (LinearLayout) findViewById(R.id.ll_context);
        padding = (int) (getContext().getResources().getDimension(R.dimen.global_padding));
    }

    //在搜索结果页上报曝光的视频
    private void reportScan() {
        if (mCard.video == null) {
            return;
        }
        if (mContext instanceof SearchResultActivity) {
            Topic topic = mCard.video.getTopic();
            analyticsScanedWids(mCard.video, topic == null ? "" : topic.cid, getCardRefer(), position);
        }
    }


    /**
     * Builds a full-width divider whose height is the global_padding dimension read in initViews.
     */
    private View getDividerView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.normal_bg);
        divider.setLayoutParams(lp);
        return divider;
    }
}
