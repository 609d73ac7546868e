/*
 * Shows the videos held in ZeromVideoDao as a pull-to-refresh list, with a status view in place of
 * the list when there are none. newInstance puts rseq in the arguments, onCreate reads it back,
 * and onFragmentResume logs it with the "pzerom" refer. The view tree and first load are built
 * once in onCreateView, and later calls reuse the detached root. A pull-down reloads the full list
 * from the DAO; onMore does nothing, and the play-data getters all return null.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CacheStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.DownloadVideoAdapter;
import unnamed.EventLogger;
import unnamed.ListUtils;

/**
 * 下载视频界面
 */
public class CacheVideosFragment extends BasePlayFragment implements
        ScrollOverListView.PullDownListener {

    /**
     * Kept across view destruction so onCreateView can reuse it instead of inflating again.
     */
    private View rootView;
    private CacheStatusView statusView;
    /**
     * destroy sets this to null, so loadVideos and onRefresh must not run afterwards.
     */
    public DownloadVideoAdapter adapter;

    private ScrollOverListView listView;

    /**
     * Read from the "rseq" argument in onCreate and used only in the resume log event.
     */
    private long rseq;

    /**
     * Fragment arguments survive recreation by the framework, so rseq is passed there rather than
     * set on a field.
     */
    public static CacheVideosFragment newInstance(long rseq) {
        CacheVideosFragment cacheFragment = new CacheVideosFragment();
        Bundle args = new Bundle();
        args.putLong("rseq", rseq);
        cacheFragment.setArguments(args);
        return cacheFragment;
    }

    @Override
    public List<CardContent.Card> getCards() {
        return null;
    }

    @Override
    public List<Snap> getSnaps() {
        return null;
    }

    @Override
    public Video getVideo2() {
        return null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        EventLogger.getInstance().logEvent(new String[]{"refer:pzerom",
                "rseq:" + rseq});

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rseq = getArguments().getLong("rseq");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, a shown empty-state view is refreshed; before onCreateView
            // statusView is null and this is skipped.
            if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                statusView.refreshState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call builds views and loads; later calls reuse them without reloading.
        if (rootView == null) {
            initViews();
            loadVideos();
        }

        // A reused root can still sit in the old container and must be detached before it is
        // returned.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Inflated with no parent, so the layout's own root layout params are not resolved against
        // a container.
        rootView = View.inflate(getActivity(), R.layout.layer_cache_video,
                null);
        statusView = (CacheStatusView) rootView.findViewById(R.id.lsv_context);

        listView = (ScrollOverListView) rootView.findViewById(R.id.home_list);
        // The "pzerom" tag matches the refer logged in onFragmentResume.
        adapter = new DownloadVideoAdapter(getActivity(), "pzerom");
        adapter.setAbsView(listView);
        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
    }

    public void loadVideos() {
        List<Video> allVideos = new ArrayList<Video>();

        // getZeromVideos(true) returns the full set in one call; addAll copies it into a fresh
        // list.
        allVideos.addAll(DaoProvider.getDao(ZeromVideoDao.class).getZeromVideos(true));

        showVideos(allVideos);
    }

    private void showVideos(List<Video> videos) {
        listView.showLoadMoreHint();
        // Empty: the list hides, the status view shows, and the adapter is cleared so stale rows
        // vanish. Otherwise the reverse, with the adapter's list replaced.
        if (ListUtils.isEmpty(videos)) {
            listView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            adapter.clean();
            adapter.notifyDataSetChanged();
        } else {
            statusView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setList(videos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list, then ends the pull-down state.
        loadVideos();
        listView.resetPullLater();
    }

    @Override
    public void onMore() {
    }

}
