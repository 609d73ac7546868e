/*
 * Shows a horizontal strip of either downloaded videos or watch history on the user center page,
 * with a title, an item count and a way into the full list. setData records the type, builds the
 * matching adapter and starts a loader with this view as its ListCallback. The loader answers
 * through showItems or showEmpty, which fill the adapter or hide the strip. Item taps reach
 * PlayActivity through the static handle*ItemClick methods, and a title tap opens the download or
 * history activity. Every constructor casts the context to UserCenterActivity, so the view only
 * works inside that activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.MyDownloadActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyHistoryActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HorizontalVideosFirstClickListener;
import unnamed.HorizontalVideosSecondClickListener;
import unnamed.KeepVideoLoader;
import unnamed.ListCallback;
import unnamed.CardHeaderAdapter;
import unnamed.ListUtils;
import unnamed.VideoHeaderAdapter;
import unnamed.WatchHistoryLoader;

public class HorizontalVideosView extends RelativeLayout implements View.OnClickListener, ListCallback<Object>,
        HorizontalListView.OnLoadMoreListener {

    /**
     * Type keys passed to setData; each one selects the adapter, loader, title text and target
     * activity.
     */
    public static String DOWNLOAD_TYPE = "download";
    public static String HISTORY_TYPE = "history";

    /**
     * Host activity, and the source of the refer string passed to adapters, loaders and started
     * activities.
     */
    private UserCenterActivity activity;
    private TextView titleView;
    private TextView countView;
    private LinearLayout titleLayout;
    private HorizontalListView videosList;
    private String type;
    /**
     * Each setData call creates only one of downloadAdapter and historyAdapter, matching the type;
     * the other keeps whatever it held before.
     */
    private VideoHeaderAdapter downloadAdapter;
    private CardHeaderAdapter historyAdapter;
    private List<Video> videos;

    public HorizontalVideosView(Context context) {
        super(context);
        // Throws ClassCastException when the view is created in any context other than a
        // UserCenterActivity.
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layer_horizontal_videos_view, this);
        initViews();
    }

    public HorizontalVideosView(Context context, AttributeSet attr) {
        super(context, attr);
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layer_horizontal_videos_view, this);
        initViews();
    }

    public HorizontalVideosView(Context context, AttributeSet attr, int dStyle) {
        super(context, attr, dStyle);
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layer_horizontal_videos_view, this);
        initViews();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.layout_horizontal_title);
        titleView = (TextView) findViewById(R.id.tv_horizontal_videos_title);
        countView = (TextView) findViewById(R.id.tv_horizontal_videos_count);
        videosList = (HorizontalListView) findViewById(R.id.hlv_videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The horizontal layout manager makes the list scroll sideways, and this view receives its
        // reach-start and reach-end callbacks.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videosList.setLayoutManager(layoutManager);
        videosList.setOnLoadMoreListener(this);
        titleLayout.setOnClickListener(this);
    }

    /**
     * Any type other than "download", null included, gets the history adapter, since equals on the
     * constant is false for it.
     */
    private void initAdapter() {
        if (DOWNLOAD_TYPE.equals(type)) {
            downloadAdapter = new VideoHeaderAdapter(activity, activity.getRefer());
            downloadAdapter.setOnItemClickListener(HorizontalVideosFirstClickListener.create(this));
            videosList.setAbsAdapter(downloadAdapter);
        } else {
            historyAdapter = new CardHeaderAdapter(activity, activity.getRefer());
            historyAdapter.setOnItemClickListener(HorizontalVideosSecondClickListener.create(this));
            videosList.setAbsAdapter(historyAdapter);
        }
    }


    /**
     * position indexes the download adapter's list directly; the refer passed on is the fixed
     * "pmym_f_u", not the host's refer.
     */
    private void playDownloadItem(View v, int position) {
        Video video = downloadAdapter.getList().get(position);
        PlayActivity.startWithVideoRefer(activity, video, position, "pmym_f_u");
    }

    private void playHistoryItem(View v, int position) {
        // The history list holds CardContent.Card items, and the video to play is taken from the
        // card's video field.
        Video video = historyAdapter.getList().get(position).video;
        PlayActivity.startWithVideoRefer(activity, video, position, activity.getRefer());
    }

    /**
     * Same as setData(type, false), so history is loaded without the cached path.
     */
    public void setData(String type) {
        setData(type, false);
    }

    /**
     * initAdapter runs before the loader starts, so the adapter that showItems fills already
     * exists. The cached flag only matters for history.
     */
    public void setData(String type, boolean cached) {
        this.type = type;
        initAdapter();
        // The test is whether "download" ends with type, so "download" itself selects this branch.
        if (DOWNLOAD_TYPE.endsWith(type)) {
            titleView.setText("下载");
            KeepVideoLoader loader = new KeepVideoLoader();
            loader.load(this);
        } else if (HISTORY_TYPE.endsWith(type)) {
            titleView.setText("历史");
            WatchHistoryLoader loader = new WatchHistoryLoader();
            if (cached) {
                loader.loadCached(this, activity.getRefer());
            } else {
                loader.load(this, activity.getRefer());
            }
        }
    }

    @Override
    public void onReachStart() {

    }

    @Override
    public void onReachEnd() {
        if (DOWNLOAD_TYPE.endsWith(type)) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only title taps are handled; item taps arrive through the adapters' own listeners.
        if (v == titleLayout) {
            if (DOWNLOAD_TYPE.equals(type)) {
                MyDownloadActivity.start(activity, activity.getRefer());
            } else if (HISTORY_TYPE.equals(type)) {
                MyHistoryActivity.start(activity, activity.getRefer());
            }
        }

    }

    @Override
    public void showEmpty() {
        // The list and count are hidden when there is no download adapter or it holds nothing. For
        // example, a view that has only ever shown history has a null downloadAdapter, so both are
        // hidden here.
        if (downloadAdapter == null || ListUtils.isEmpty(downloadAdapter.getList())) {
            videosList.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItems(List<Object> list, boolean hasMore) {
        if (!ListUtils.isEmpty(list)) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(list.size()));
            videosList.setVisibility(View.VISIBLE);
            if (DOWNLOAD_TYPE.equals(type)) {
                downloadAdapter.setList(toVideoList(list));
                downloadAdapter.notifyDataSetChanged();
            } else {
                historyAdapter.setList(toCardList(list));
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopics(List<Topic> list) {

    }

    /**
     * Copies into a new list and casts each element, so a list holding anything other than Video
     * throws ClassCastException.
     */
    private List<Video> toVideoList(List<Object> objList) {
        List<Video> list = new ArrayList<>();
        for (Object obj : objList) {
            Video video = (Video) obj;
            list.add(video);
        }
        return list;
    }

    /**
     * Same as toVideoList but for CardContent.Card; a mismatched element type throws
     * ClassCastException.
     */
    private List<CardContent.Card> toCardList(List<Object> objList) {
        List<CardContent.Card> list = new ArrayList<>();
        for (Object obj : objList) {
            CardContent.Card card = (CardContent.Card) obj;
            list.add(card);
        }
        return list;
    }


    /**
     * Public static bridges to the private play methods, taking the view as an argument; position
     * is the tapped index in that adapter's list.
     */
    public static void handleDownloadItemClick(HorizontalVideosView view, View v, int position) {
        view.playDownloadItem(v, position);
    }

    public static void handleHistoryItemClick(HorizontalVideosView view, View v, int position) {
        view.playHistoryItem(v, position);
    }

}
