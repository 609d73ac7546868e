/*
 * Shows a user's profile page as a pull-to-zoom scroll view whose header is a photo-album grid and
 * whose body is a vertical container rebuilt from a profile request. Callers start it through
 * invoke with either a whole Anchor or just an id. onCreate reads those extras, finishes when
 * there is no uid, and otherwise builds the views and calls loadPersonInfo. A successful response
 * replaces mAnchor, copies follower counts into the session's user when the page is that user's
 * own, then fills the album adapter and adds the description view. Retry callbacks from the
 * load-status view rerun the request, and an edit result with request code 149 swaps in the edited
 * anchor and album list.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Badge;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.im.model.EnterEffect;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter.PersonalPhotoAdapter;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.content.PersonInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonBadgesView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonalDescInfoView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonalDynamicView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonalEnterEffectView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonalStartLevelView;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSmallPlayListView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.pullzoom.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiParams;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * Listens for three things: clicks on the title bar's action text, taps on album grid cells, and
 * retry requests from the load-status view.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener {

    /**
     * Gets code 0 before the request, 3 after a usable response, and 4 or 2 on failure depending
     * on whether the network is connected.
     */
    private LoadStatusView mStatusView;
    /**
     * Inflated from a layout and handed to the scroll view as its zoom view; nothing else here
     * touches it.
     */
    private TextView mAlbumCoverImg;

    /**
     * Section views are created lazily and kept, so a reload reuses the same instance after
     * mContentLayout has been cleared.
     */
    private PersonalDescInfoView mAccountInfoView;
    private CardSmallPlayListView mSmallPlayListView;
    private PersonalStartLevelView mStartLevelView;
    private PersonBadgesView mBadgesView;
    private PersonalDynamicView mDynamicView;
    private PersonalEnterEffectView mEnterEffectView;
    /**
     * Cleared on every successful load and then refilled, so its children always reflect the
     * latest response.
     */
    private LinearLayout mContentLayout;

    /**
     * When non-null, placed first in the list given to the edit screen, ahead of the adapter's
     * photos.
     */
    private PhotoAlbum mCoverPhotoAlbum;
    /**
     * Starts from the intent extras, then is replaced by the server profile and by the edit
     * result. After getExtra it is never null.
     */
    private Anchor mAnchor;

    /**
     * 搜索关键字
     */
    private String mQuery;

    /**
     * The caller's refer extra, logged as the source on every resume.
     */
    private String mSourceRefer;

    private PersonalPhotoAdapter mPhotoAdapter;

    /**
     * Sends the whole serialized Anchor; getExtra prefers it over an id, so the title shows a
     * nickname before the request finishes.
     */
    public static void invoke(Context context, Anchor anchor, String refer, String query) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("extra_anchor", anchor);
        intent.putExtra("query", query);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }

    /**
     * Sends only an id; getExtra wraps it in a bare Anchor, so the title stays empty until the
     * profile loads.
     */
    public static void invoke(Context context, String anchorId, String refer, String query) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("query", query);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }

    /**
     * Fixed tag shared with the event log, the status view, the photo adapter and the section
     * views.
     */
    @Override
    public String getRefer() {
        return "puser_h";
    }

    /**
     * Refreshes the grid only when it has photos, so coming back from the viewer or editor redraws
     * current data. It logs a page event on each resume, using empty strings when the ctag is
     * blank or the anchor is missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPhotoAdapter != null && !mPhotoAdapter.isEmpty()) {
            mPhotoAdapter.notifyDataSetChanged();
        }
        EventLogger.getInstance().logEvent(new String[]{
                "refer:" + getRefer(),
                "source:" + mSourceRefer,
                "ctag:" + ((mAnchor != null && StringUtils.isNotBlank(mAnchor.ctag)) ? mAnchor.ctag : ""),
                "info:" + ((mAnchor != null) ? mAnchor.uid : ""),
                "rseq:" + getReferSeq()});
    }

    /**
     * getExtra must run before the uid check. If neither an anchor nor an id was passed, the uid
     * is blank and the activity finishes without building any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAnalytics(false);
        setContentView(R.layout.layer_personal_center);
        getExtra();
        if (StringUtils.isBlank(mAnchor.uid)) {
            finish();
        } else {
            initView();
            loadPersonInfo();
        }
    }

    /**
     * An Anchor extra wins; otherwise a new Anchor is made that carries only the anchorId extra as
     * its uid.
     */
    private void getExtra() {
        mSourceRefer = getIntent().getStringExtra("refer");
        mQuery = getIntent().getStringExtra("query");
        mAnchor = (Anchor) getIntent().getSerializableExtra("extra_anchor");
        if (mAnchor == null) {
            mAnchor = new Anchor();
            mAnchor.uid = getIntent().getStringExtra("anchorId");
        }
    }

    /**
     * The action text is shown only to the current user viewing their own page. Its listener is
     * set in every case, but onClick repeats the same check.
     */
    private void initView() {
        mTitleBar.actionButton2.setVisibility(View.GONE);
        mTitleBar.titleText.setText(mAnchor.nickName);
        mTitleBar.actionText.setVisibility(View.VISIBLE);
        if (Session.getInstance().isCurrentUser(mAnchor.uid)) {
            mTitleBar.actionText.setVisibility(View.VISIBLE);
            mTitleBar.actionText.setText("\u7f16\u8f91");
        } else {
            mTitleBar.actionText.setVisibility(View.GONE);
        }
        mTitleBar.actionText.setOnClickListener(this);

        mStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
        mStatusView.setLoadErrorListener(this);


        initScrollView();
    }

    /**
     * Stacks three parts into the scroll view: the album grid as header, the zoom view, and a
     * vertical container for the profile sections.
     */
    private void initScrollView() {
        final PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.view_pull_zoom_scroll_view);

        // Inflating with a null root drops the XML root's layout params, which is why the header
        // params are set explicitly at the end.
        View headView = LayoutInflater.from(this).inflate(R.layout.include_personal_head_view, null);
        GridView photoAlbumView = (GridView) headView.findViewById(R.id.gv_photo_album);
        mPhotoAdapter = new PersonalPhotoAdapter(this, getRefer());
        mPhotoAdapter.setAnchor(mAnchor);
        mPhotoAdapter.setEditMode(false);
        photoAlbumView.setAdapter(mPhotoAdapter);
        photoAlbumView.setOnItemClickListener(this);
        scrollView.setHeaderView(headView);

        mAlbumCoverImg = (TextView) LayoutInflater.from(this).inflate(R.layout.include_personal_zoom_view, null);
        scrollView.setZoomView(mAlbumCoverImg);

        //信息布局容器
        mContentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setLayoutParams(params);
        scrollView.setScrollContentView(mContentLayout);

        // The header height is one grid item width plus margin30. If the item is 300 px and
        // margin30 is 90 px, the header is the screen width by 390 px.
        int gridItemHeight = mPhotoAdapter.getGridItemWidth();
        scrollView.setHeaderLayoutParams(
                new LinearLayout.LayoutParams(
                        DensityUtils.getScreenWidth(this),
                        (gridItemHeight + getResources().getDimensionPixelSize(R.dimen.margin30))));
    }

    private void setStatus(int status) {
        mStatusView.setStatus(status, getRefer());
    }

    /**
     * Public and re-entered from both retry callbacks; each call sends a fresh request keyed only
     * by mAnchor.uid.
     */
    public void loadPersonInfo() {
        new ObjectRequest<PersonInfoContent>() {

            @Override
            protected String generalUrl() {
                ApiParams params = new ApiParams();
                params.addParam("showUid", mAnchor.uid);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().newPersonInfoUrl);
            }

            @Override
            protected void onPreExecute() {
                setStatus(0);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // An auth failure is handled exactly like any other error: status 4 when
                // connected, 2 when offline.
                setStatus(NetworkUtils.isNetworkConnected(mContext) ? 4 : 2);
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                setStatus(NetworkUtils.isNetworkConnected(mContext) ? 4 : 2);
            }

            @Override
            protected void onSuccess(PersonInfoContent content) {
                // A null body, an unsuccessful flag or a missing user are all treated as a load
                // failure.
                if (content == null || !content.success || content.user == null) {
                    setStatus(4);
                } else {
                    mAnchor = content.user;
                    mTitleBar.titleText.setText(mAnchor.nickName);
                    // Clearing first is what lets a cached section view be added again: without
                    // it, a second load would stack duplicates or re-add a view that still has a
                    // parent.
                    mContentLayout.removeAllViews();   //清空原有的数据

                    if (mAnchor != null) {
                        UserInfo userInfo = Session.getInstance().getCurUserInfo();

                        // Counts are copied into the session only for a non-sid user whose uid
                        // equals this profile's uid.
                        if (!userInfo.isSidUser()) {
                            if (StringUtils.isNotBlank(userInfo.uid) && userInfo.uid.equals(mAnchor.uid)) {
                                userInfo.fansCount = mAnchor.fansCount;
                                userInfo.focusCount = mAnchor.focusCount;
                            }
                        }
                    }

                    setStatus(3);

                    // Both calls read the mAnchor that was just replaced, so they must run after
                    // that assignment.
                    setPhotoAlbum(content.photoAlbum);
                    setUserInfo(content.topUsers);

                }
            }
        }.start(PersonInfoContent.class);
    }

    /**
     * Reuses one description view and appends it to the freshly cleared container.
     */
    private void setUserInfo(List<Anchor> contributes) {
        if (mAccountInfoView == null) {
            mAccountInfoView = new PersonalDescInfoView(this);
        }

        mAccountInfoView.setAnchor(mAnchor);
        mAccountInfoView.setContributionList(contributes);
        mContentLayout.addView(mAccountInfoView);
    }

    /**
     * A null list becomes an empty one, so the adapter is cleared instead of keeping the old
     * photos. onActivityResult also calls this.
     */
    private void setPhotoAlbum(List<PhotoAlbum> albumList) {
        if (albumList == null) {
            albumList = new ArrayList<PhotoAlbum>();
        }
        mPhotoAdapter.setAnchor(mAnchor);
        mPhotoAdapter.setList(albumList);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the level view only when the profile is marked as an anchor.
     */
    private void setLiveInfo(Live live) {
        if (mAnchor.isAnchor) {
            if (mStartLevelView == null) {
                mStartLevelView = new PersonalStartLevelView(this, getRefer());
            }
            mStartLevelView.setLive(mAnchor, live);
            mContentLayout.addView(mStartLevelView);
        }
    }

    /**
     * Shows only the first playlist, wrapped in a card with ct "q" and vdt "big", and passes -1 as
     * the card position.
     */
    private void setPgcPlayListInfo(List<PlayList> playLists) {
        if (!ListUtils.isEmpty(playLists)) {
            if (mSmallPlayListView == null) {
                mSmallPlayListView = new CardSmallPlayListView(this, getRefer());
            }
            CardContent.Card card = new CardContent.Card();
            card.ct = "q";
            card.vdt = "big";
            card.playlist = playLists.get(0);
            mSmallPlayListView.setCardContent(card, -1, null);
            mContentLayout.addView(mSmallPlayListView);
        }
    }

    /**
     * Badges and the enter effect are handled separately; each section is added only when its data
     * is present.
     */
    private void setBadgeAndEnterEf(List<Badge> badges, EnterEffect enterEffect) {
        if (!ListUtils.isEmpty(badges)) {
            if (mBadgesView == null) {
                mBadgesView = new PersonBadgesView(this);
            }
            mBadgesView.setBadgeList(badges);
            mContentLayout.addView(mBadgesView);
        }
        if (enterEffect != null) {
            if (mEnterEffectView == null) {
                mEnterEffectView = new PersonalEnterEffectView(this);
            }
            mEnterEffectView.setEnterEffect(enterEffect);
            mContentLayout.addView(mEnterEffectView);
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise it hands over the type, the anchor and the
     * cards.
     */
    private void setDynamicListInfo(int dynamicType, List<CardContent.Card> dynamics) {
        if (!ListUtils.isEmpty(dynamics)) {
            if (mDynamicView == null) {
                mDynamicView = new PersonalDynamicView(this, getRefer());
            }
            mDynamicView.setDynamicList(dynamicType, mAnchor, dynamics);
            mContentLayout.addView(mDynamicView);
        }
    }

    /**
     * The position indexes the adapter's list directly. Any exception, such as an out-of-range
     * index or a bad cast, is logged instead of crashing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            PhotoAlbum photoAlbum = (PhotoAlbum) mPhotoAdapter.getList().get(position);

            PhotoViewActivity.launchWithPrePath(this, photoAlbum.smallUrl, photoAlbum.bigUrl);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Rebuilds the full album for the editor with the cover first. For example, a cover C and
     * adapter photos [p1, p2] give [C, p1, p2].
     */
    @Override
    public void onClick(View view) {
        if (view == mTitleBar.actionText && Session.getInstance().isCurrentUser(mAnchor.uid)) {
            ArrayList<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();
            if (mCoverPhotoAlbum != null) {
                albumList.add(mCoverPhotoAlbum);
            }
            albumList.addAll(mPhotoAdapter.getList());
            PersonalInfoEditActivity.invoke(this, mAnchor, albumList);
        }
    }

    /**
     * After a successful attend, a followed anchor who is not yet a friend gets an attend request.
     */
    private void openIm() {
        LiveUtil.clickImChatEnter(mContext, true, mAnchor, getRefer(), new AttendMediaTask.AttendMediaListener() {
            @Override
            public void onAttendMediaSuccess() {
                if (mAnchor != null && mAnchor.isFocus) {
                    if (!mAnchor.isFriend) {
                        LiveUtil.applyAttend(mContext, mAnchor, getRefer());
                    } else if (StringUtils.isNotBlank(mAnchor.uid) && StringUtils.isNotBlank(mAnchor.nickName)) {
                    }
                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK for request 149. It replaces the anchor, refreshes the title and
     * description, then strips entries whose type is "add" before showing the list. For example,
     * [add, p1, p2] becomes [p1, p2]. An exception part-way through is logged, and whatever was
     * applied before it stays in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 149) {
                try {
                    mAnchor = (Anchor) data.getSerializableExtra("extra_anchor");
                    if (mAccountInfoView != null) {
                        mAccountInfoView.setAnchor(mAnchor);
                    }
                    mTitleBar.titleText.setText(mAnchor.nickName);
                    ArrayList<PhotoAlbum> albumList = (ArrayList<PhotoAlbum>) data.getSerializableExtra("photoAlbum");
                    if (albumList != null) {
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that removing from the list during a for-each loop would throw.
                        for (Iterator<PhotoAlbum> it = albumList.iterator(); it.hasNext(); ) {
                            PhotoAlbum photoAlbum = (PhotoAlbum) it.next();
                            if ("add".equals(photoAlbum.type)) {
                                it.remove();
                            }
                        }
                    }

                    setPhotoAlbum(albumList);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Both retry callbacks simply reload the profile.
     */
    @Override
    public void onError() {
        loadPersonInfo();
    }

    @Override
    public void onEmptyError() {
        loadPersonInfo();
    }
}
