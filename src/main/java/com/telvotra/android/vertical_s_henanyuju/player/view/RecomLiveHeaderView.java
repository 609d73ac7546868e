/*
 * A header for the play screen that shows a recommended anchor (avatar, nickname, follow button)
 * and a paged horizontal strip of recommended cards. refresh() starts a RecomLiveLoadTask of type
 * 1, which clears the adapter and asks for the first page for the current video's wid. Reaching
 * the end of the strip starts tasks of type 2, which send the saved page's last_pos as start and
 * append the results. The last non-empty page is kept in liveContent, and that field drives
 * paging. Follow state is read from the anchor's isFocus and kept in step by an "attend_receiver"
 * broadcast that is registered while the view is attached.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.RecomLiveContent;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.AttendReceiver;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.ReceiverCallBack;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import unnamed.ApiParams;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.LiveCardAdapter;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.VideoViewHolder;

/**
 * 推荐直播流
 *
 */
public class RecomLiveHeaderView extends LinearLayout implements View.OnClickListener,
        VideoViewHolder.OnItemClickListener,  ReceiverCallBack, HorizontalListView.OnLoadMoreListener {

    /**
     * The hosting Context cast to PlayActivity; it supplies the refer value, the current video and
     * playback control.
     */
    private PlayActivity playActivity;
    private AttendReceiver attendReceiver;
    private LinearLayout headerLayout;
    private LinearLayout anchorInfoLayout;

    private CircleImageView anchorPic;
    private TextView nicknameText;
    private TextView likeButton;

    private LinearLayout liveLayout;
    private HorizontalListView cardList;
    private LiveCardAdapter cardAdapter;

    /**
     * Set only through setAnchor from a response. Until a page with an anchor arrives it stays
     * null, and clicks on the avatar or follow button do nothing.
     */
    private Anchor anchor;
    private Video video;
    /**
     * The last page that had cards. Its last_pos is the start of the next page, and -1 means there
     * are no more pages.
     */
    private RecomLiveContent liveContent;

    public RecomLiveHeaderView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_recom_live_header_view, this);
        initVars();
        initViews();
        bindListeners();
        // The header starts hidden until a caller passes true to setHeaderVisible.
        setHeaderVisible(false);
    }

    public RecomLiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_recom_live_header_view, this);
        initVars();
        initViews();
        bindListeners();
        setHeaderVisible(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RecomLiveHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_recom_live_header_view, this);
        initVars();
        initViews();
        bindListeners();
        setHeaderVisible(false);
    }

    private void initVars() {
        // Throws ClassCastException if the view is hosted outside a PlayActivity. It must run
        // before initViews, which calls playActivity.getRefer().
        playActivity = (PlayActivity) getContext();
    }

    private void initViews() {
        headerLayout = (LinearLayout) findViewById(R.id.llayout_recom_live_header);
        anchorInfoLayout = (LinearLayout) findViewById(R.id.rlayout_anchor_info);
        anchorPic = (CircleImageView) findViewById(R.id.cir_anchor_pic);
        nicknameText = (TextView) findViewById(R.id.tv_anchor_nickname);
        likeButton = (TextView) findViewById(R.id.tv_like_btn);
        liveLayout = (LinearLayout) findViewById(R.id.llayout_recom_live);
        cardList = (HorizontalListView) findViewById(R.id.hlv_live_cards);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardList.setLayoutManager(manager);
        cardAdapter = new LiveCardAdapter(getContext(), playActivity.getRefer());
        cardAdapter.setOnItemClickListener(this);
        cardList.setAdapter(cardAdapter);
    }

    private void bindListeners() {
        anchorPic.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        cardList.setOnLoadMoreListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is made on every attach and registered on the context; matching
        // broadcasts come back through onReceiverCallBack.
        attendReceiver = new AttendReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("attend_receiver");
        getContext().registerReceiver(attendReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // attendReceiver is non-null only after an attach, so a view that was never attached skips
        // the unregister.
        if (attendReceiver != null) {
            getContext().unregisterReceiver(attendReceiver);
        }
    }

    public void setHeaderVisible(boolean visible) {
        headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAnchor(Anchor anchor) {
        // A null anchor keeps the previous anchor and leaves the views unchanged.
        if (anchor == null) return;
        this.anchor = anchor;
        anchorInfoLayout.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage2(anchor.picAddress, anchorPic);
        nicknameText.setText(this.anchor.nickName);
        updateAttendButton();
    }

    private void updateAttendButton() {
        // With no anchor, or isFocus false, the not-attended text, colour and background are
        // shown.
        if (this.anchor != null && this.anchor.isFocus) {
            likeButton.setText(R.string.app_btn_attended);
            likeButton.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
            likeButton.setBackgroundResource(R.drawable.bg_attention_btn_sel);
        } else {
            likeButton.setText(R.string.app_btn_attend);
            likeButton.setTextColor(getResources().getColor(R.color.normal_red));
            likeButton.setBackgroundResource(R.drawable.bg_attention_btn);
        }
    }

    public void refresh() {
        // Type 1 means a fresh load that replaces the list.
        new RecomLiveLoadTask(1).loadContent();
    }

    // Loads recommended live cards; load type 1 replaces the list, others append to it
    class RecomLiveLoadTask extends ObjectRequest {
        private int loadType;

        public RecomLiveLoadTask(int loadType) {
            this.loadType = loadType;
        }

        public void loadContent() {
            super.start(RecomLiveContent.class);
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            params.addParam("size", 20);
            // start is left out for type 1 so the server returns the first page. For example,
            // after a page with last_pos 20, a type 2 request sends size=20 and start=20.
            if (liveContent != null && loadType != 1) {
                params.addParam("start", liveContent.last_pos);
            }
            // When no video is playing, an empty wid is sent.
            params.addParam("wid", playActivity.getCurrentVideo() == null ? "" : playActivity.getCurrentVideo().wid);
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().playbackRecommUrl);
        }

        @Override
        protected void onSuccess(Object result) {
            handleContent((RecomLiveContent) result);
        }

        @Override
        protected void onPreExecute() {
            // The old cards are cleared before the request, so they disappear even if the request
            // fails.
            if (loadType == 1 && cardAdapter != null) {
                cardAdapter.clean();
                cardAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            // Only a failed first load hides the strip; a failed append keeps the cards already
            // shown.
            if (loadType == 1) {
                liveLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onError(int status, VolleyError requestError) {
            if (loadType == 1) {
                liveLayout.setVisibility(View.GONE);
            }
        }

        protected void handleContent(RecomLiveContent recomLiveContent) {
            if (recomLiveContent == null) {
                liveLayout.setVisibility(View.GONE);
            } else {
                // The anchor is applied even when the page has no cards.
                if (recomLiveContent.anchor != null) {
                    setAnchor(recomLiveContent.anchor);
                }

                // An empty page leaves liveContent unchanged, so last_pos stays the same and the
                // next end-of-list repeats the same start.
                if (ListUtils.isEmpty(recomLiveContent.cards)) {
                    if (loadType == 1) {
                        liveLayout.setVisibility(View.GONE);
                    }
                } else {
                    liveContent = recomLiveContent;
                    if (loadType == 1) {
                        if (recomLiveContent.anchor != null) {
                            setAnchor(recomLiveContent.anchor);
                        }
                        liveLayout.setVisibility(View.VISIBLE);
                        // setList replaces the adapter contents, while addAll below appends a
                        // further page.
                        cardAdapter.setList(recomLiveContent.cards);
                    } else {
                        cardAdapter.addAll(recomLiveContent.cards);
                    }
                    cardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onReachStart() {

    }

    @Override
    public void onReachEnd() {
        // Appends happen only after a successful first page and stop once the server reports
        // last_pos -1.
        if (liveContent != null && liveContent.last_pos != -1) {
            new RecomLiveLoadTask(2).loadContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == anchorPic) {
            if (anchor != null) {
                PersonalCenterActivity.invoke(getContext(), anchor, playActivity.getRefer(), "");
            }
        } else if (v == likeButton) {
            if (anchor != null) {
                // On success the button is redrawn from anchor.isFocus, so what it shows depends
                // on that field after the task.
                new AttendMediaTask().doAction(playActivity, anchor, playActivity.getRefer(), new AttendMediaTask.AttendMediaListener() {

                    @Override
                    public void onAttendMediaSuccess() {
                        updateAttendButton();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only an empty list is guarded; the position is used directly as an index.
        if (ListUtils.isEmpty(cardAdapter.getList())) {
            return;
        }

        CardContent.Card card = (CardContent.Card) cardAdapter.getList().get(position);
        // Cards of type "live" produce no action.
        if ("live".equals(card.ct)) {
            // live cards are not handled here
        } else if ("v".equals(card.ct) && card.video
                != null && !playActivity.isCurrentVideo(card.video)) {
            // The current video's play is reported before switching. Tapping the video that is
            // already playing does nothing.
            playActivity.playControlHelper.reportPlay(false, true);
            playActivity.changeVideo(card.video, position, playActivity.getRefer(), "");
        }
    }

    @Override
    public void onReceiverCallBack(Intent intent) {
        if ("attend_receiver".equals(intent.getAction())) {
            // Matches by uid. It is ignored when the local anchor's uid is blank, and only isFocus
            // is copied over.
            Anchor anchor = (Anchor) intent.getSerializableExtra("extra_anchor");
            if (anchor != null && this.anchor != null && StringUtils.isNotBlank(this.anchor
                    .uid) && this.anchor.uid.equals(anchor.uid)) {
                this.anchor.isFocus = anchor.isFocus;
                updateAttendButton();
            }
        }

    }
}
