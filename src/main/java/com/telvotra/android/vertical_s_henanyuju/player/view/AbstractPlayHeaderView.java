/*
 * Base view for the related-videos strip on the play screen: a header with a title and like button
 * over a horizontal list fed by a VideoCardAdapter. Subclasses fill the adapter in bindContent.
 * This class tracks the playing video, highlights it and scrolls to it, decides when the list must
 * be rebuilt and finds the next playable video. It asks a LoadDataListener for earlier or later
 * pages when a list edge, or one of the last two items, is reached. It also keeps native ads per
 * list position and logs display and click events through EventLogger.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;
import com.telvotra.android.vertical_s_henanyuju.content.AbstractPlayCardContent;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.OnAddGetListener;
import unnamed.StringUtils;
import unnamed.VideoCardAdapter;
import unnamed.VideoViewHolder;

public abstract class AbstractPlayHeaderView extends RelativeLayout implements View.OnClickListener, VideoViewHolder.OnItemClickListener, OnAddGetListener, HorizontalListView.OnLoadMoreListener {
    private LinearLayout headerLayout;
    protected TextView titleView;
    protected TextView likeView;

    protected HorizontalListView videoList;
    protected VideoCardAdapter adapter;

    protected PlayActivity activity;
    protected Video playVideo;
    protected PlayList playList;
    protected String fromFlag;
    protected String query;

    protected LoadDataListener loadDataListener;
    /**
     * Ads keyed by list position, read and written through the two position methods at the end of
     * the class.
     */
    public ArrayMap<Integer, IBaseAd> nativeAds = new ArrayMap<>();

    /**
     * Only this constructor sets activity and fromFlag, and it does so after initViews has run.
     * The AttributeSet constructors leave both null, so methods that use activity, such as
     * showHeader, need a view built here.
     */
    public AbstractPlayHeaderView(Context context, String fromFlag) {
        super(context);
        initViews();
        this.activity = (PlayActivity) context;
        this.fromFlag = fromFlag;
    }

    public AbstractPlayHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public AbstractPlayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public abstract void bindContent(AbstractPlayCardContent playCardContent);

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_header_view, this);
        headerLayout = (LinearLayout) findViewById(R.id.llayout_play_videos_header);
        titleView = (TextView) findViewById(R.id.tv_card_name);
        likeView = (TextView) findViewById(R.id.tv_like_btn);
        videoList = (HorizontalListView) findViewById(R.id.hlv_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoList.setLayoutManager(linearLayoutManager);
        setListeners();

        // Runs before initAdapter, so adapter is still null at this point and only the header is
        // hidden; the header then stays GONE until showHeader.
        clearVideos();
        initAdapter();
    }

    protected void initAdapter() {
        // getRefer is called here during construction, so a subclass override of getRefer must not
        // depend on that subclass's own fields.
        adapter = new VideoCardAdapter(getContext(), getRefer(), this);
        videoList.setAbsAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void setListeners() {
        likeView.setOnClickListener(this);
        videoList.setOnLoadMoreListener(this);
        setOnClickListener(this);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    protected String getRefer() {
        return "pplay_detail";
    }

    public void setPlayVideo(Video video) {
        this.playVideo = video;
    }

    public void setPlayList(PlayList playList) {
    }

    public void setPlayFlag(Video video) {
        if (adapter != null) {
            // Marks the video as current, redraws, and 500 ms later scrolls to getCurVideoPos;
            // checkLoadMore runs even without an adapter, but then does nothing.
            setPlayVideo(video);
            adapter.setCurrentVideo(video);
            adapter.notifyDataSetChanged();
            // 滚动最中央位置
            videoList.postDelayed(() -> scrollToCurrent(), 500);
        }
        checkLoadMore(video);
    }

    /**
     * Jumps straight to the position from getCurVideoPos, without smooth scrolling.
     */
    private void scrollToCurrent() {
        videoList.scrollToPosition(getCurVideoPos());
    }

    /**
     * 检查更多视频数据
     */
    private void checkLoadMore(Video video) {
        // Requests the next page only when the video is one of the last two items. With 10 items,
        // indexes 8 and 9 call onReachEnd, while index 7 or -1 (not found) returns. Any exception
        // from the lookup is logged and swallowed.
        try {
            if (adapter != null && !ListUtils.isEmpty(adapter.getList())) {
                int vdoIndex = indexOfVideo(video);
                if (vdoIndex < adapter.getList().size() - 2 || vdoIndex > adapter.getList().size() - 1) {
                    return;
                }
                onReachEnd();
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void clearVideos() {
        if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Size is read before clean, so the removal notice covers every old row; the list is
            // scrolled back to 0 first.
            int size = adapter.getList().size();
            videoList.scrollToPosition(0);
            adapter.clean();
            adapter.notifyItemRangeRemoved(0, size);
        }
    }

    public void showHeader() {
        // The chipps event is logged only on the GONE-to-VISIBLE transition, so repeated calls log
        // once per showing. otherinfo is 1 or 0 from playList.liked, and blank without a playList.
        if (headerLayout.getVisibility() == View.GONE) {
            headerLayout.setVisibility(View.VISIBLE);

            // 打点统计
            EventLogger.getInstance().logEvent("chipps",
                    new String[]{"refer" + ":" + getRefer(), "otherinfo" + ":" + (playList == null ? "" : (playList.liked ? 1 : 0)),
                            "infoid" + ":" + (playList == null ? "" : playList.id), "rseq" + ":" + activity.getReferSeq()});
        }
        // refreshRelateFragment runs on every call, whether or not the header was already visible.
        activity.refreshRelateFragment();
    }

    @Override
    public void onReachStart() {
        // Both edge callbacks are no-ops until setOnLoadDataListener has been called.
        if (loadDataListener != null) {
            loadDataListener.onLoadPrevious();
        }
    }

    @Override
    public void onReachEnd() {
        if (loadDataListener != null) {
            loadDataListener.onLoadNext();
        }
    }

    protected int getCurVideoPos() {
        // Scroll target: the index of playVideo (0 if absent), shifted one further for indexes
        // from 2 up to size-2. With 10 items, index 1 stays 1, index 5 becomes 6 and index 9 stays
        // 9.
        int pos = 0;
        if (adapter != null && !ListUtils.isEmpty(adapter.getList())) {
            pos = indexOfVideo(playVideo);
            if (pos < 0) {
                pos = 0;
            }
            if (pos >= 2 && pos < adapter.getList().size() - 1) {
                pos += 1;
            }
        }
        return pos;
    }

    /**
     * Logs a vlc click event; tid and qdid are blank when the video has no topic or playlist, and
     * a null video logs nothing.
     */
    protected void reportVideoStat(Video video, int pos) {
        //打点
        if (video != null) {
            Topic topic = video.getTopic();
            EventLogger.getInstance().logEvent("vlc",
                    new String[]{"wid" + ":" + video.wid, "refer" + ":" + getRefer(), "pos" + ":" + pos,
                            "referwid" + ":" + video.wid, "tid" + ":" + (topic == null ? "" : topic.cid),
                            "seq" + ":" + video.sequenceId, "qdid" + ":" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist)});
        }
    }

    /**
     * 查询视频位置
     */
    protected int indexOfVideo(Video video) {
        // Linear scan by wid that returns the first matching index, or -1 if none matches. The
        // adapter must be non-null and list entries must be CardContent.Card; cards without a
        // video are skipped.
        int ret = -1;
        for (int i = 0; i < adapter.getList().size(); i++) {
            CardContent.Card card = (CardContent.Card) adapter.getList().get(i);
            if (card != null && card.video != null) {
                if (card.video.wid.equals(video.wid)) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean hasVideos() {
        return adapter != null && !ListUtils.isEmpty(adapter.getList());
    }

    /**
     * 判断是否需要刷新数据
     */
    public boolean shouldRefresh(Video video, String fromFlag) {
        // 标记数据是否发生变化
        boolean needRefresh = true;
        // A non-blank fromFlag that differs from the stored one is adopted and forces a refresh;
        // the same flag refreshes only if the video is missing from the list. Without a flag, a
        // video with a non-blank playlist refreshes when that id differs from the current playList
        // id ("" when there is none) or when the video is missing; a blank playlist always
        // refreshes. Example: same flag and video at index 3 gives false.
        boolean notInList = !(this.adapter != null && indexOfVideo(video) >= 0);
        if (StringUtils.isNotBlank(fromFlag)) {
            if (!fromFlag.equals(this.fromFlag)) {
                this.fromFlag = fromFlag;
            } else {
                needRefresh = notInList;
            }
        } else {
            String playListId = video.playlist;
            String id = playList == null ? "" : playList.id;
            if (StringUtils.isNotBlank(playListId)) {
                needRefresh = !playListId.equals(id) || notInList;
            }
        }
        return needRefresh;
    }

    /**
     * 取下一个视频
     */
    public Video nextVideo(Video playVideo) {
        // Returns the first card after the current one whose ct is "v" and that has a video.
        // Returns null if the list is empty, playVideo is not in it, or no such card follows.
        if (this.adapter != null && !ListUtils.isEmpty(adapter.getList())) {

            int curPos = indexOfVideo(playVideo);
            if (curPos >= 0) {
                for (int i = curPos + 1; i < adapter.getList().size(); i++) {
                    CardContent.Card card = (CardContent.Card) adapter.getList().get(i);
                    if (card != null && "v".equals(card.ct) && card.video != null) {
                        return card.video;
                    }
                }
            }
        }
        return null;
    }

    public PlayList getPlayList() {
        return playList;
    }

    public interface LoadDataListener {
        public void onLoadPrevious();

        public void onLoadNext();
    }

    public void setOnLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    @Override
    public void setNativeResponseByPosition(int position, IBaseAd nativeResponse) {
        // The map is recreated if it was set to null through the public field; a second put for
        // the same position replaces the first.
        if (nativeAds == null) {
            nativeAds = new ArrayMap<>();
        }
        nativeAds.put(position, nativeResponse);
    }

    @Override
    public IBaseAd getNativeResponseByPosition(int position) {
        // Returns null when no ad is stored for the position.
        IBaseAd nativeResponse = null;
        if (nativeAds != null && !nativeAds.isEmpty() && nativeAds.containsKey(position)) {
            nativeResponse = nativeAds.get(position);
        }
        return nativeResponse;
    }
}
