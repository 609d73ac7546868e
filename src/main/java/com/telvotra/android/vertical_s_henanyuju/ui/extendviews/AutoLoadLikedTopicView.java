/*
 * Shows two topic grids: the liked topics stored locally in TopicDao, and a fetched topic list
 * loaded by LikedTopicLoadTask. refresh re-reads the liked grid and fetches the second grid only
 * when it is empty. When the caller asks for a new request and no liked topics are listed, refresh
 * also syncs topics on a background thread. reload always re-reads and refetches. A click in
 * either grid opens the topic page with tag "1" or "2" and the item position. The status view's
 * retry callbacks restart the fetch.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicsEditActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

import java.util.List;

import unnamed.ObjectRequest;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.TopicHelper;
import unnamed.TopicListAdapter;
import com.android.volley.VolleyError;

public class AutoLoadLikedTopicView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener {

	private UserTopicActivity activity;
	private TopicListAdapter likedAdapter;
	private TopicListAdapter topicAdapter;

	private TextView likedCountView;
	private TextView editButton;
	private TextView emptyTipView;
	private GridViewForScrollView likedGrid;
	private TextView topicLabelView;
	private LoadStatusView statusView;
	private GridViewForScrollView topicGrid;

	private String cid;

	/**
	 * The context must be a UserTopicActivity here, and initView also casts it to BaseActivity to
	 * get the refer.
	 */
	public AutoLoadLikedTopicView(Context context, String cid) {
		super(context);
		initView();
		this.cid = cid;
		this.activity = ((UserTopicActivity) context);
	}

	public AutoLoadLikedTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AutoLoadLikedTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_auto_load_liked_topic_view, this);
		likedCountView = (TextView) findViewById(R.id.tv_liked_count);
		editButton = (TextView) findViewById(R.id.tv_liked_edit);
		emptyTipView = (TextView) findViewById(R.id.tv_empty_topics_tip);
		likedGrid = (GridViewForScrollView) findViewById(R.id.gv_liked_topic_view);
		likedAdapter = new TopicListAdapter(getContext(), ((BaseActivity) getContext()).getRefer());
		likedGrid.setAdapter(likedAdapter);
		topicLabelView = (TextView) findViewById(R.id.tv_topic_lab);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		topicGrid = (GridViewForScrollView) findViewById(R.id.gv_topic_view);
		topicAdapter = new TopicListAdapter(getContext(), ((BaseActivity) getContext()).getRefer());
		topicGrid.setAdapter(topicAdapter);

		editButton.setOnClickListener(this);
		likedGrid.setOnItemClickListener(this);
		topicGrid.setOnItemClickListener(this);
		statusView.setLoadErrorListener(this);
	}

	public void refresh(boolean newRequest) {
		try {
			loadLikedTopics();
			// The fetch runs only when the second grid has no items, so a refresh keeps already
			// loaded results.
			if (topicAdapter == null || ListUtils.isEmpty(topicAdapter.getList())) {
				new LikedTopicLoadTask().start(CardContent.class);
			}
			// loadLikedTopics has just run, so this emptiness check reflects the DAO read above.
			// The sync runs on a plain new thread only when newRequest is true.
			if (ListUtils.isEmpty(likedAdapter.getList()) && newRequest) {
				new Thread(new Runnable() {
					public void run() {
						TopicHelper.syncTopics(false);
					}
				}).start();
			}
		} catch (Exception e) {
			// Any exception from the DAO read or from starting the fetch is logged and the refresh
			// stops there.
			Logger.logError(e);
		}
	}

	public void reload() {
		loadLikedTopics();
		new LikedTopicLoadTask().start(CardContent.class);
	}

	public void clearAdapters() {
		if (likedAdapter != null) {
			likedAdapter.clean();
			likedAdapter.notifyDataSetChanged();
		}
		if (topicAdapter != null) {
			topicAdapter.clean();
			topicAdapter.notifyDataSetChanged();
		}
	}

	private void loadLikedTopics() {
		TopicDao dao = DaoProvider.getDao(TopicDao.class);
		List<Topic> likedTopics = dao.getAll();
		// All three views are hidden first, then the branch below shows what applies.
		emptyTipView.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		likedGrid.setVisibility(View.GONE);
		// An empty or null DAO result shows the empty tip, a count of 0, and clears the liked
		// adapter.
		if (ListUtils.isEmpty(likedTopics)) {
			// 默认话题
			emptyTipView.setVisibility(View.VISIBLE);
			likedCountView.setText("关注   " + 0);
			likedAdapter.clean();
		} else {
			editButton.setVisibility(View.GONE);
			likedGrid.setVisibility(View.VISIBLE);
			likedCountView.setText("关注   " + likedTopics.size());
			likedAdapter.setList(likedTopics);
		}
		// The adapter is notified in both branches, so clearing it also updates the grid.
		likedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError() {
		new LikedTopicLoadTask().start(CardContent.class);
	}

	@Override
	public void onEmptyError() {
		new LikedTopicLoadTask().start(CardContent.class);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		try {
			if (adapterView == likedGrid) {
				// The position indexes the adapter's list directly; an out-of-range index or a
				// failed cast is caught and logged.
				Topic topic = (Topic) likedAdapter.getList().get(position);
				if (topic != null) {
					// Tag "1" marks the liked grid and "2" the fetched grid. This view's cid is
					// passed along in both cases.
					TopicDetailActivity.start(activity, topic, cid, "1", position);
				}
			} else if (adapterView == topicGrid) {
				Topic topic = (Topic) topicAdapter.getList().get(position);
				if (topic != null) {
					TopicDetailActivity.start(activity, topic, cid, "2", position);
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == editButton) {
			TopicsEditActivity.start(activity, cid);
		}
	}

	class LikedTopicLoadTask extends ObjectRequest {

		private LikedTopicLoadTask() {
		}

		@Override
		protected String generalUrl() {
			ApiParams apiParams = new ApiParams();
			apiParams.addParam("group", "1");
			// The request parameters are fixed, so every load asks for the same list; this view's
			// cid field is not sent.
			apiParams.addParam("topicSize", 12);
			apiParams.addParam("cid", "2");
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().topicsUrl);
		}

		@Override
		protected void onPreExecute() {
			// The loading status appears only while the grid is empty, so a refetch does not cover
			// content already shown.
			if (topicAdapter != null && topicAdapter.getCount() == 0) {
				statusView.setStatus(0, cid);
			}
		}

		@Override
		protected void onSuccess(Object obj) {
			showCards((CardContent) obj);
		}

		@Override
		protected void onAuthFailure(int errorCode) {

		}

		@Override
		protected void onError(int errorCode, VolleyError errorListener) {
			// On failure the grid is emptied, and the status becomes 4 when a network is
			// connected, otherwise 2.
			if (topicAdapter != null) {
				topicAdapter.clean();
				topicAdapter.notifyDataSetChanged();
			}
			statusView.setStatus(
					NetworkUtils.isNetworkConnected(getContext()) ? 4 : 2, cid);
		}

		protected void showCards(CardContent cardContent) {
			// The grid is cleared before the empty check, so a response with no cards leaves it
			// empty with status 4.
			statusView.setStatus(3, cid);

			if (topicAdapter != null) {
				topicAdapter.clean();
				topicAdapter.notifyDataSetChanged();
			}

			if (cardContent == null || ListUtils.isEmpty(cardContent.cards)) {
				statusView.setStatus(4, cid);
				return;
			}

			// Only the first card is used. Its topic ids are resolved against the response's topic
			// list through setCardTopics and getCardTopicsByTc.
			CardContent.Card card = cardContent.cards.get(0);

			card.setCardTopics(cardContent.topics);

			List<Topic> topics = card.getCardTopicsByTc(card.topics);
			topicAdapter.setList(topics);
			topicAdapter.notifyDataSetChanged();
			// The label is the card title followed by three spaces and the topic count, for
			// example the title then "   12".
			topicLabelView.setText(card.title + "   " + topics.size());
		}

	}
}
