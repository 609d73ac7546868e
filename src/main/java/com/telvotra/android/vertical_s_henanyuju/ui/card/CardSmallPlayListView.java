/*
 * Renders a playlist card with a cover image, a title that highlights the search query, a video
 * count capped at 9999 and a line combining play count, favourite count and relative update time.
 * The constructor chooses content margins from the refer string handed to super, so mRefer must
 * already be set when initViews runs. setCardContent binds only cards that carry a playlist, and
 * bindPlaylist ends by reporting the impression. A tap opens the playlist detail screen, passing
 * either the current search query or the inherited referring cid.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;

import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

/**
 * 小图视频组。
 */
public class CardSmallPlayListView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private ImageView coverImage;
    private TextView titleText;
    private TextView videoCountText;
    private TextView playCountText;
    private RelativeLayout videoCountLayout;
    /**
     * Stored by setCardContent and passed to the impression analytics at the end of bindPlaylist.
     */
    private int position;

    public CardSmallPlayListView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        // Inflating into this view attaches the layout as children, which the lookups below rely
        // on.
        LayoutInflater.from(mContext).inflate(R.layout.list_item_small_playlist_view, this);

        coverImage = (ImageView) findViewById(R.id.iv_pl_pic);
        titleText = (TextView) findViewById(R.id.tv_pl_title);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        videoCountText = (TextView) findViewById(R.id.tv_video_count);
        videoCountLayout = (RelativeLayout) findViewById(R.id.rl_video_count);

        // 根据来源调整内容边距
        if ("psresult_all".equals(mRefer) || "psresult_pl".equals(mRefer)
                || "ptopic_qd".equals(mRefer)
                || "pplays".equals(mRefer)
                || "pplayb".equals(mRefer)) {
            // The cast requires pl_content_view to sit inside a LinearLayout; these five refer
            // values remove all of its margins.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.pl_content_view).getLayoutParams();
            params.setMargins(0,0,0,0);
        }else if("puser_h".equals(mRefer)){
            // For puser_h only a top margin of global_padding is kept; any other refer leaves the
            // margins from the layout file.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.pl_content_view).getLayoutParams();
            params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.global_padding),0, 0);
        }
        // Only the card itself gets a listener, so onClick sees this view for every tap.
        setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        // A null card or one without playlist data is ignored, leaving the previous binding and
        // position in place.
        if(card != null && card.playlist != null){
            this.position = position;
            this.mCard = card;
            //初始化视频组的数据
            bindPlaylist();
        }
    }

    /**
     * 初始化视频组数据。
     */
    private void bindPlaylist(){
        // 播放图片
        ImageLoaderHelper.displayImage2(getImageUrl(), coverImage);
        // 设置标题
        String title = StringUtils.isBlank(mCard.playlist.name) ? "" : mCard.playlist.name;
        // 如果输入搜索为空
        if (StringUtils.isBlank(getQuery())) {
            // Without a query the title is shown plain. With a query, String.replace swaps every
            // occurrence for getRedColorString's markup and Html.fromHtml renders it, e.g. query
            // "ab" in "ab-ab" marks both parts.
            titleText.setText(title);
        } else {// 如果有搜索内容
            // 标题不为空并且包含搜索内容
            if (StringUtils.isNotBlank(title) && title.contains(getQuery())) {
                // 局部标红
                titleText.setText(Html.fromHtml(title.replace(getQuery(), getRedColorString(getQuery()))));
            } else {// 如果标题为空或者不包含搜索内容
                // An empty title, or one that does not contain the query, is shown without markup.
                titleText.setText(title);
            }
        }
        // 视频个数文案
        videoCountText.setText(String.valueOf(mCard.playlist.total > 9999 ? 9999 : mCard.playlist.total));
        // 获取主题
        mCard.playlist.getTopic();
        // 为播放数量设置文字
        playCountText.setText(String.format(mContext.getString(R.string.video_desc_playlist_count_time), ListUtils.formatCount(mCard.playlist.watchCount),
                ListUtils.formatCount((long) mCard.playlist.favCount), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.playlist.update))));
        // 统计扫视频组
        analyticsScanedPlids(mCard.playlist, getCardRefer(), position);
    }


    /**
     * 获取图片地址。
     * @return 图片地址
     */
    private String getImageUrl() {
        // Stays empty when neither a playlist image nor any video exists, and that empty string is
        // still passed to displayImage2.
        String imageUrl = "";
        // 如果图片地址不为空，设置视频图片地址
        if (StringUtils.isNotBlank(mCard.playlist.image)) {
            imageUrl = mCard.playlist.image;
        } else if (!ListUtils.isEmpty(mCard.playlist.videos)) {// 如果视频不为空，设置视频图片地址为第一个视频的图片
            // The fallback takes the first video's bigImgUrl without checking it for blank.
            imageUrl = mCard.playlist.videos.get(0).bigImgUrl;
        }
        return imageUrl;
    }



    @Override
    public void onClick(View v) {
        // Always true for the listener set in initViews, since this view is the only one
        // registered.
        if (v == this) {
            // A non-blank query replaces the inherited mReferCid as the cid for the detail screen,
            // e.g. query "x" gives cid "x".
            String cid = StringUtils.isBlank(getQuery()) ? mReferCid : getQuery();
            // mCard must have been bound by setCardContent before a tap, or this dereference
            // fails.
            PlayListDetailActivity.start(mContext, mCard.playlist, getCardRefer(), cid, "num");
        }
    }

}
