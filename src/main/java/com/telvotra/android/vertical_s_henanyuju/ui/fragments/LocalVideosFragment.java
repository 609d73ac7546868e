/*
 * Lists the videos stored on the device, from KeepVideo and ZeromVideo records, as small video
 * cards under a header on the play screen. The list is built synchronously from the two DAOs when
 * the view is first created and again on pull-down or error retry, ordered so that videos after
 * the one passed in come first. Clicking a card switches PlayActivity to that video, and getVideo2
 * hands out the next card not yet in the activity's played set; both paths add the wid to that
 * set, which is how repeats are skipped.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.RecomVideoTitleHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.AudioServiceHolder;
import unnamed.UniqueArrayList;
import unnamed.CommentAdapter;

/**
 * 本地离线视频
 */
public class LocalVideosFragment extends BasePlayFragment implements
		CommentAdapter.OnCardItemClickListener,
		LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {
	/**
	 * Owner activity; its played-wid set is read and extended by both getVideo2 and onCardClick.
	 */
	private PlayActivity playActivity;

	public long rseq;
	private View rootView;

	private LoadStatusView statusView;
	private ScrollOverListView listView;
	private CommentAdapter adapter;
	/**
	 * Video passed to newInstance; when it is null, reloadData does nothing and the list stays
	 * empty.
	 */
	private Video video;

	@Override
	public List<CardContent.Card> getCards() {
		return null;
	}

	@Override
	public List<Snap> getSnaps() {
		return null;
	}

	@Override
	public void onFragmentResume() {
		// The page view is logged only when a positive rseq was passed in.
		if (rseq > 0) {
			EventLogger.getInstance().logEvent(new String[]{
					"refer:pplays_lv", "rseq:" + rseq});
		}
	}

	@Override
	public Video getVideo2() {
		// Walks the cards in list order and returns the first whose wid is not yet played, marking
		// it played so the next call moves on; returns null when the adapter is empty or gone, or
		// every card is played. Example: cards A, B, C with A played returns B and adds B.
		if (adapter != null && adapter.getCount() != 0) {
			for (CardContent.Card playCard : (List<CardContent.Card>) adapter.getList()) {
				// 跳过已排除的视频
				if (!playActivity.getPlayedWids().contains(playCard.video.wid)) {
					playActivity.getPlayedWids().add(playCard.video.wid);
					return playCard.video;
				}
			}
		}

		return null;
	}

	public static LocalVideosFragment newInstance(Video video, long rseq) {
		LocalVideosFragment fragment = new LocalVideosFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		bundle.putSerializable("extra_video", video);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		playActivity = (PlayActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rseq = getArguments().getLong("rseq");
		video = (Video)getArguments().getSerializable("extra_video");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once; reloadData runs before bindListeners, so pull and retry callbacks are
		// attached only after the first list is built.
		if (rootView == null) {
			initViews();
			reloadData();
			bindListeners();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		rootView = View.inflate(playActivity, R.layout.layer_local_video, null);
		statusView = (LoadStatusView) rootView.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) rootView
				.findViewById(R.id.home_list);
		RecomVideoTitleHeaderView headerView = new RecomVideoTitleHeaderView(playActivity);
		headerView.setLeftTitle("我的本地视频");
		headerView.setVisibile(true);
		listView.addHeaderView(headerView);
		adapter = new CommentAdapter(playActivity, "pplays_lv");
		adapter.setAbsView(listView);
		adapter.setCardItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setShowHeader();
		// The status view starts hidden.
		statusView.setVisibility(View.GONE);
	}

	private void bindListeners() {
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
	}

	private void showLoading() {
		statusView.setStatus(0, "pplays_lv");
	}

	private void hideLoading() {
		statusView.setStatus(3, "pplays_lv");
	}

	private void reloadData() {
		if (video != null) {
			showLoading();
			populateList();
		}
	}

	private void populateList() {
		// Status 3, the one hideLoading sets, is applied and the pull state reset before building;
		// an empty result then sets status 1 and clears the adapter.
		hideLoading();
		listView.resetPullLater();
		List<CardContent.Card> cards = buildCards(video);
		if (ListUtils.isEmpty(cards)) {
			statusView.setStatus(1,"pplays_lv");
			this.adapter.clean();
			this.adapter.notifyDataSetChanged();
		} else {
			hideLoading();
			listView.setVisibility(View.VISIBLE);
			// The current video's wid is passed as refer, or an empty string when there is none.
			adapter.setReferWid(playActivity.getCurrentVideo() == null ? "" : playActivity.getCurrentVideo().wid);
			this.adapter.setList(cards);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 构建Cards
	 */
	private List<CardContent.Card> buildCards(Video video) {
		UniqueArrayList<Video> dataList = new UniqueArrayList<Video>();
		List<? extends Video> beforeList = new ArrayList<Video>();
		List<? extends Video> afterList = new ArrayList<Video>();

		List<KeepVideo> keepList = DaoProvider.getDao(KeepVideoDao.class)
				.getAll();
		List<ZeromVideo> zeromList = DaoProvider.getDao(ZeromVideoDao.class).getZeromVideos(true);

		// Example: keep list A, B, C with video B gives index 2, beforeList A, B and afterList C,
		// so the order is C, then the zerom videos, then A, B. Because the video was found, index
		// never exceeds the size and the check passes.
		if (keepList.contains(video)) {
			int index = keepList.indexOf(video) + 1;
			if (index <= keepList.size()) {
				beforeList = keepList.subList(0, index);
				afterList = keepList.subList(index, keepList.size());
			}
			dataList.addAll(afterList);
			dataList.addAll(zeromList);
			dataList.addAll(beforeList);
		} else if (zeromList.contains(video)) {
			int index = zeromList.indexOf(video) + 1;
			if (index <= zeromList.size()) {
				beforeList = zeromList.subList(0, index);
				afterList = zeromList.subList(index, zeromList.size());
			}
			dataList.addAll(afterList);
			dataList.addAll(keepList);
			dataList.addAll(beforeList);
		} else {
			dataList.addAll(keepList);
			dataList.addAll(zeromList);
		}
		List<CardContent.Card> cards = new ArrayList<CardContent.Card>();
		if (!ListUtils.isEmpty(dataList)) {
			// Each video becomes a card with ct "v" and vdt "small".
			for (Video video2 : dataList) {
				CardContent.Card card = new CardContent.Card();
				card.ct = "v";
				card.vdt = "small";
				card.video = video2;
				cards.add(card);
			}
		}
		return cards;
	}

	@Override
	public void destroy() {
		// With the adapter dropped, getVideo2 returns null afterwards.
		super.destroy();
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public void onError() {
		reloadData();
	}

	@Override
	public void onEmptyError() {
		reloadData();
	}

	@Override
	public void onRefresh() {
		reloadData();
	}

	/**
	 * Every local video is loaded at once, so there is no next page to load.
	 */
	@Override
	public void onMore() {
	}

	@Override
	public void onCardClick(int position, CardContent.Card card) {
		try {
			// Clicks on the video that is already playing are ignored.
			if (card.video != null && !playActivity.isCurrentVideo(card.video)) {
				// With an audio service present the controller plays the video, and nothing
				// happens if there is no controller; otherwise the current play is reported before
				// changeVideo switches.
				if (AudioServiceHolder.getAudioService() != null) {
					if (playActivity.playControlHelper.getController() != null){
						//添加到已播放过的视频
						playActivity.getPlayedWids().add(card.video.wid);
						playActivity.playControlHelper.getController().playVideoFromAudio(card.video, position, "pplays_lv", "");
					}
				} else {
					playActivity.playControlHelper.reportPlay(false, true);
					//添加到已播放过的视频
					playActivity.getPlayedWids().add(card.video.wid);
					playActivity.changeVideo(card.video, position, "pplays_lv", "");
				}

			}
		} catch (Exception e) {
			// Any exception is logged here rather than propagating out of the click handler.
			Logger.logException(e);
		}
	}

}
