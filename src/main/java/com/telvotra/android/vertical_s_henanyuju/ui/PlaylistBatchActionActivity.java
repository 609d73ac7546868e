/*
 * Loads the videos of one playlist page by page for batch download, fetching earlier pages on
 * pull-down and later ones on scroll. headerCount and pendingCount, inherited together with the
 * playlist, adapter and list view, mark the position of the first loaded item and the start of the
 * next unloaded page. Each PlaylistLoadTask builds its request from them and, on success, merges
 * the videos into the adapter and updates both values from the response's start_pos and last_pos.
 * Mode 1 drives the load status view, while modes 2 and 3 only adjust the list's header and
 * footer.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.PlayList;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.ApiParams;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

/**
 * 趣单批量操作
 */
public class PlaylistBatchActionActivity extends BaseBatchActionActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    /**
     * Holds only the latest page response, not a merged list; onMore reads its playlist total to
     * decide whether more videos remain.
     */
    private PlaylistVideosContent playlistContent;

    /**
     * headerCount and pendingCount travel as the startPos and lastPos extras; the caller gets the
     * result under requestCode.
     */
    public static void launch(Activity activity, PlayList playList, int headerCount, int pendingCount, int requestCode) {
        Intent intent = new Intent(activity, PlaylistBatchActionActivity.class);
        intent.putExtra("extra_playlist", playList);
        intent.putExtra("startPos", headerCount);
        intent.putExtra("lastPos", pendingCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getRefer() {
        return "bd_qd";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_playlist_batch_action);
        readExtras();
        // Without a playlist there is no id to request, so the screen closes.
        if (playlist == null) {
            finish();
            return;
        }
        initViews();
        initTitleBar();
        loadStatusView.setLoadErrorListener(this);
        //加载数据
        new PlaylistLoadTask(1).start(PlaylistVideosContent.class);
    }

    private void initTitleBar() {
        mTitleBar.titleText.setText("批量下载");
        mTitleBar.titleText.setVisibility(View.VISIBLE);
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            playlist = (PlayList) intent.getSerializableExtra("extra_playlist");
            headerCount = intent.getIntExtra("startPos", 0);
            pendingCount = intent.getIntExtra("lastPos", 0);
        }
    }

    /**
     * Both error callbacks of the status view retry from scratch with a mode 1 load.
     */
    @Override
    public void onError() {
        //加载数据
        new PlaylistLoadTask(1).start(PlaylistVideosContent.class);
    }

    @Override
    public void onEmptyError() {
        //加载数据
        new PlaylistLoadTask(1).start(PlaylistVideosContent.class);
    }

    /**
     * A headerCount of 0 or less means the first item is already loaded, so the pull ends with a
     * toast instead of a request.
     */
    @Override
    public void onRefresh() {
        //加载上一页
        if (headerCount <= 0) {
            listView.setHideHeader();
            listView.resetPullLater();
            ListUtils.showToast(this, "已经是第一页了", 0);
        } else {
            new PlaylistLoadTask(2).start(PlaylistVideosContent.class);
        }
    }

    /**
     * Stops when no page has arrived yet, when the next start equals the playlist total, or when
     * pendingCount is -1, the value the response's last_pos uses to mark the end.
     */
    @Override
    public void onMore() {
        listView.setShowFooter();
        if (playlistContent == null || playlistContent.playlist == null
                || pendingCount == playlistContent.playlist.total
                || pendingCount == -1) {
            //没有更多
            listView.showLoadMoreHint();
            listView.setHideFooter();
            return;
        }
        //加载更多
        new PlaylistLoadTask(3).start(PlaylistVideosContent.class);
    }

    /**
     * Each task is built for one request and keeps its pageMode for building the URL and for
     * handling the result.
     */
    class PlaylistLoadTask extends ObjectRequest {

        // 1 首次加载，2 加载上一页，3 加载下一页
        private int pageMode;

        private PlaylistLoadTask(int pageMode) {
            this.pageMode = pageMode;
        }

        @Override
        protected void onPreExecute() {
            //第一次加载显示加载图标
            if (pageMode == 1) {
                setLoadStatus(0, getRefer());
            }
        }

        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("qdid", playlist.id);
            // A previous page asks for at most headerCount items, so it never reaches past the
            // first loaded item; the other modes ask for 20.
            apiParams.addParam("size", pageMode == 2 ? Math.min(20, headerCount) : 20);
            if (pageMode == 1) {
                //趣单第一次加载无需设置请求参数
                apiParams.addParam("start", "");
            } else if (pageMode == 2) {
                // The previous page covers up to 20 items before headerCount, clamped to 0. For
                // example, headerCount 15 requests start 0 size 15, and headerCount 45 requests start 25.
                apiParams.addParam("start", Math.max(0, headerCount - 20));
            } else {
                // A pendingCount of 0 falls back to 20, the size of the first page.
                apiParams.addParam("start", (pendingCount != 0)?pendingCount:20);
            }
            apiParams.addParam("isMakeQudan", String.valueOf(playlist.makeQudan));
            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().qudanVideosUrl);
        }

        @Override
        protected void onAuthFailure(int msg) {
        }

        /**
         * A failed first load clears the list and sets status 4 when the network is connected or 2
         * when it is not; a failed previous-page load only resets the pull-down header.
         */
        @Override
        protected void onError(int msg, VolleyError error) {
            if (pageMode == 1) {
                setLoadStatus(NetworkUtils.isNetworkConnected(mContext) ? 4 : 2, getRefer());
                adapter.clean();
                adapter.notifyDataSetChanged();
            } else if (pageMode == 2) {
                listView.resetPullLater();
            }
            listView.showLoadMoreHint();
        }

        @Override
        protected void onSuccess(Object obj) {
            handleContent((PlaylistVideosContent) obj);
        }

        /**
         * The response is kept even when it is null, and its topics are saved first. An empty
         * first page is shown the same way as a load error, while an empty next page only hides
         * the footer.
         */
        protected void handleContent(PlaylistVideosContent content) {
            playlistContent = content;
            if (playlistContent != null) {
                TopicSaver.saveTopics(playlistContent.topics, false);
            }
            if (pageMode == 1) {
                setLoadStatus(3, getRefer());
            } else if (pageMode == 2) {
                listView.resetPullLater();
            }
            listView.showLoadMoreHint();
            if (playlistContent == null || ListUtils.isEmpty(playlistContent.videos)) {
                if (pageMode == 1) {
                    setLoadStatus(NetworkUtils.isNetworkConnected(mContext) ? 4 : 2, getRefer());
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                } else if (pageMode == 3) {
                    listView.setHideFooter();
                }
            } else {
                appendVideos();
                updateHeaderFooter();
                refreshButtons();
            }
        }

        /**
         * Previous-page videos are inserted at index 0, and selecting index videos.size() keeps
         * the item that was first before the insert on screen; inserting 15 videos, for example,
         * selects position 15. headerCount only moves down. pendingCount only moves up, unless
         * last_pos is -1, which is stored as the end marker. A first load takes both values from
         * the response as given.
         */
        private void appendVideos() {
            if (pageMode == 2) {
                adapter.getList().addAll(0, playlistContent.videos);
                adapter.notifyDataSetChanged();
                listView.setSelection(playlistContent.videos.size());
            } else {
                adapter.getList().addAll(playlistContent.videos);
                adapter.notifyDataSetChanged();
            }
            if (pageMode == 2) {
                headerCount = Math.min(headerCount, playlistContent.start_pos);
            } else if (pageMode == 3) {
                pendingCount = playlistContent.last_pos != -1 ? Math.max(pendingCount, playlistContent.last_pos) : -1;
            } else {
                headerCount = playlistContent.start_pos;
                pendingCount = playlistContent.last_pos;
            }
        }

        /**
         * The header stays visible while start_pos is 0 or more; the footer hides when last_pos
         * equals the total or is -1, the same end conditions onMore uses.
         */
        private void updateHeaderFooter() {
            if (playlistContent.start_pos < 0) {
                listView.setHideHeader();
            } else {
                listView.setShowHeader();
            }
            if (playlistContent.playlist == null || playlistContent.last_pos == playlistContent.playlist.total || playlistContent.last_pos == -1) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }
}
