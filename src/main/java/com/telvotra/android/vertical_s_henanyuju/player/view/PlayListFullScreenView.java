/*
 * Shows the current video's playlist as a pageable list over the full-screen player and lets the
 * user switch to another entry. setPlayView must come first: the constructors inflate nothing, and
 * initView builds the list, adapter and listeners from the activity's refer value. Each fetch is a
 * PlaylistLoader in one of three modes: refresh replaces the list, prev prepends an earlier page
 * on pull-down, and more appends a later page. firstPos and lastPos track the playlist range
 * currently loaded. They are read when the next request is built and when deciding whether the
 * header and footer stay visible.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.ApiParams;
import unnamed.DownloadVideoAdapter;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

/**
 * 全屏播放播放列表
 */
public class PlayListFullScreenView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    /**
     * Loader modes. Each mode sets the request's start and size and decides how the result merges
     * into the list.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_PREV = 2;
    private static final int MODE_MORE = 3;

    private LoadStatusView statusView;
    private ScrollOverListView listView;
    private DownloadVideoAdapter adapter;
    private PlayView playView;
    private PlaylistVideosContent videosContent;

    private String refer;

    /**
     * 列表第一个位置
     */
    private int firstPos;

    /**
     * 列表最后一个位置
     */
    private int lastPos;

    public PlayListFullScreenView(Context context) {
        super(context);
    }

    @TargetApi(11)
    public PlayListFullScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayListFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation happens here rather than in a constructor, so refresh, onItemClick and the pull
     * callbacks need setPlayView to have run first. Each call inflates the layout again.
     */
    private void initView(String refer) {
        inflate(getContext(), R.layout.include_playlist_full_screen_view, this);
        this.refer = refer;
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        listView = (ScrollOverListView) findViewById(R.id.slv_playlist);
        adapter = new DownloadVideoAdapter(getContext(), refer);
        listView.setAdapter(adapter);
        statusView.setStatusBackgroudColor(getResources().getColor(R.color.transparent));
        listView.setShowHeader();

        listView.setOnPullDownListener(this);
        listView.setOnItemClickListener(this);
        statusView.setLoadErrorListener(this);
        setOnClickListener(this);
    }

    public void setPlayView(PlayView playView) {
        // initView runs before the field is set and reads the refer value from the given
        // PlayView's activity.
        initView(playView.getActivity().getRefer());
        this.playView = playView;
    }

    /**
     * Empties the list and hides the footer before a fresh load, so rows from the previous result
     * are not shown while the request runs.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.clean();
            adapter.notifyDataSetChanged();
            listView.setHideFooter();
        }
        setVisibility(View.VISIBLE);
        new PlaylistLoader(MODE_REFRESH).load();
    }

    @Override
    public void onRefresh() {
        // A firstPos of 0 or less means the loaded range already starts at the beginning of the
        // playlist, so the pull is closed with a message instead of a request.
        if (firstPos <= 0) {
            listView.setHideHeader();
            listView.resetPullLater();
            ListUtils.showMessage("已经是第一页了");
            return;
        }
        new PlaylistLoader(MODE_PREV).load();
    }

    @Override
    public void onMore() {
        listView.setShowFooter();
        // No further page is requested when nothing has loaded yet, when lastPos has reached the
        // playlist total, or when the server has marked the end with -1.
        if (videosContent == null || videosContent.playlist == null || lastPos == videosContent.playlist.total || lastPos == -1) {
            listView.showLoadMoreHint();
            listView.setHideFooter();
            return;
        }
        new PlaylistLoader(MODE_MORE).load();
    }

    @Override
    public void onClick(View v) {
        // Only taps on this view itself, outside the list rows, close the playlist.
        if (v == this) {
            playView.removePlayListView();
        }
    }

    protected void setStatus2(int status, String refer) {
        statusView.setStatus(status, refer);
    }

    @Override
    public void onError() {
        // Both retry callbacks from the status view restart with a full refresh.
        new PlaylistLoader(PlayListFullScreenView.MODE_REFRESH).load();
    }

    @Override
    public void onEmptyError() {
        new PlaylistLoader(PlayListFullScreenView.MODE_REFRESH).load();
    }

    /**
     * One request per load. The mode is fixed at construction and read by every callback.
     */
    public class PlaylistLoader extends ObjectRequest {
        private int mode;

        private PlaylistLoader(int mode) {
            this.mode = mode;
        }

        private void load() {
            start(PlaylistVideosContent.class);
        }

        @Override
        protected void onSuccess(Object t) {
            onResult((PlaylistVideosContent) t);
        }

        @Override
        protected void onPreExecute() {
            if (mode == MODE_REFRESH) {
                PlayListFullScreenView.this.setStatus2(0, refer);
            }
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            params.addParam("qdid", playView.getCurrentVideo() == null ? "" : playView.getCurrentVideo().playlist);
            // Example: with firstPos 45, a prev request asks for start 25 and size 20, which
            // covers positions 25 to 44. With firstPos 12 it asks for start 0 and size 12, so no
            // rows already loaded are fetched again.
            params.addParam("size", mode == MODE_PREV ? Math.min(20, firstPos) : 20);
            if (mode == MODE_REFRESH) {
                // An empty start leaves the starting position to the server. Its start_pos and
                // last_pos then replace firstPos and lastPos in appendVideos.
                params.addParam("start", "");
            } else if (mode == MODE_PREV) {
                params.addParam("start", Math.max(0, firstPos - 20));
            } else {
                // Later pages start at lastPos, and a lastPos of 0 is replaced by 20.
                params.addParam("start", lastPos == 0 ? 20 : lastPos);
            }
            params.addParam("wid", playView.getCurrentVideo() == null ? "" : playView.getCurrentVideo().wid);
            params.addParam("fTitle", "true");
            params.addParam("posByHistory", "false");
            params.addParam("isMakeQudan", "false");
            params.addParam("ignoreMakeQudan", "true");
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().qudanVideosUrl);
        }

        @Override
        protected void onAuthFailure(int statusCode) {
            showError();
        }

        @Override
        protected void onError(int code, VolleyError e) {
            showError();
        }

        private void showError() {
            if (mode == MODE_REFRESH) {
                // On a failed refresh, the status view gets 4 when a network connection exists and
                // 2 when it does not, and the list is cleared. A failed prev load only closes the
                // pull.
                PlayListFullScreenView.this.setStatus2(NetworkUtils.isNetworkConnected(PlayListFullScreenView.this.getContext()) ? 4 : 2, refer);
                adapter.clean();
                adapter.notifyDataSetChanged();
            } else if (mode == MODE_PREV) {
                listView.resetPullLater();
            }
            listView.showLoadMoreHint();
        }

        protected void onResult(PlaylistVideosContent content) {
            videosContent = content;

            // Topics are saved before the mode checks, for every non-null result.
            if (videosContent != null) {
                TopicSaver.saveTopics(videosContent.topics, false);
            }
            if (mode == MODE_REFRESH) {
                setStatus2(3, refer);
            } else if (mode == MODE_PREV) {
                listView.resetPullLater();
            }

            listView.showLoadMoreHint();
            // An empty result clears the list on refresh and hides the footer on more. For an
            // empty prev page, the pull was already closed above.
            if (videosContent == null || ListUtils.isEmpty(videosContent.videos)) {
                if (mode == MODE_REFRESH) {
                    setStatus2(4, refer);
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                } else if (mode == MODE_MORE) {
                    listView.setHideFooter();
                }
            } else {
                appendVideos();
                updateHeaderFooter();
            }
            // Runs after every successful response, empty or not, so the adapter always receives
            // the video now playing.
            adapter.setCurrentVideo(playView.getCurrentVideo());
        }

        private void appendVideos() {
            if (mode == MODE_PREV) {
                // 上一页追加在最前面
                firstPos = Math.min(firstPos, videosContent.start_pos);
                adapter.getList().addAll(0, videosContent.videos);
                adapter.notifyDataSetChanged();
                // Selects the row at the count of inserted items, so the list stays near the rows
                // that were on screen instead of jumping to the newly prepended top.
                listView.setSelection(videosContent.videos.size());
            } else {
                if (mode == MODE_MORE) {
                    // A -1 from the server is kept as the end marker that onMore checks; otherwise
                    // lastPos only grows. Example: lastPos 40 and last_pos 60 give 60.
                    lastPos = videosContent.last_pos == -1 ? -1 : Math.max(lastPos, videosContent.last_pos);
                } else {
                    firstPos = videosContent.start_pos;
                    lastPos = videosContent.last_pos;
                    // After a refresh, the list scrolls toward the playing video half a second
                    // later.
                    listView.postDelayed(() -> smoothScrollToCurrent(), 500);
                }
                adapter.getList().addAll(videosContent.videos);
                adapter.notifyDataSetChanged();
            }
        }

        private void smoothScrollToCurrent() {
            listView.smoothScrollToPosition(getCurVideoPos());
        }

        private void updateHeaderFooter() {
            // header, footer
            if (videosContent.start_pos < 0) {
                listView.setHideHeader();
            } else {
                listView.setShowHeader();
            }

            // Same end test as onMore: the footer is hidden when there is no playlist, when the
            // page reaches the total, or when last_pos is -1.
            if (videosContent.playlist == null || videosContent.last_pos == videosContent.playlist.total || videosContent.last_pos == -1) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header rows, so those rows are subtracted. With one header,
            // tapping position 3 opens list item 2. A tap on the header or footer gives an index
            // outside the list, and the resulting exception is caught and logged.
            int index = position - listView.getHeaderViewsCount();
            Video video = adapter.getList().get(index);

            // Picking the video that is already playing does nothing.
            if (playView.getActivity().isCurrentVideo(video)) {
                return;
            }
            playView.getActivity().playControlHelper.reportPlay(false, true);
            playView.getActivity().changeVideo(video, position, refer, "flag_from_playlist_video");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Finds the playing video in the adapter list, using 0 if it is absent or the list is empty.
     * The result moves one past the video when it sits at index 2 or later but is not the last
     * item. Example with 10 items: index 4 gives 5, index 9 stays 9 and index 1 stays 1.
     */
    protected int getCurVideoPos() {
        int pos = 0;
        if (adapter != null && !ListUtils.isEmpty(adapter.getList())) {
            pos = adapter.getList().indexOf(playView.getCurrentVideo());
            pos = pos >= 0 ? pos : 0;
            if (pos >= 2 && pos < adapter.getList().size() - 1) {
                pos += 1;
            }
        }
        return pos;
    }

}
