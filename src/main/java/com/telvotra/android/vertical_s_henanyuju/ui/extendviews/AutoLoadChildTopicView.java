/*
 * Shows the child topics of a selected topic, fetching them per topic cid and caching both the
 * results and the scroll positions by cid. loadChildTopics shows a cached result directly or
 * starts a ChildTopicLoadTask. Each task writes its cid into requestedCid, and handleResult
 * displays only the result for the latest requested cid. A scroll listener saves the position for
 * the activity's current topic, and restorePosition applies it after content is shown. Retry
 * callbacks from the status view reload the activity's current topic.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.TopicGroupAdapter;
import com.android.volley.VolleyError;

/**
 * 自动加载子话题的视图
 */
public class AutoLoadChildTopicView extends RelativeLayout implements LoadStatusView.LoadErrorListener {

	private LoadStatusView statusView;
	private ListView listView;

	private UserTopicActivity activity;
	private String cid;
	private TopicGroupAdapter adapter;

	/**
	 * Keyed by topic cid, and holds only results whose topic list is non-empty.
	 */
	private ArrayMap<String, TopicContent> contentCache;
	/**
	 * Values look like "first#top". For example, "5#-120" means item 5 with its top 120 pixels
	 * above the list's top edge.
	 */
	private ArrayMap<String, String> positionCache;

	// cid of the topic most recently requested for display
	private String requestedCid;

	/**
	 * The context must be a UserTopicActivity or the cast throws. The attribute constructors leave
	 * activity and cid unset.
	 */
	public AutoLoadChildTopicView(Context context, String cid) {
		super(context);
		initView();
		this.cid = cid;
		this.activity = ((UserTopicActivity) context);
	}

	public AutoLoadChildTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AutoLoadChildTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_auto_load_child_topic_view, this);

		listView = (ListView) findViewById(R.id.lv_child_topics);
		adapter = new TopicGroupAdapter(getContext());
		listView.setAdapter(adapter);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		statusView.setLoadErrorListener(this);

		contentCache = new ArrayMap<String, TopicContent>();
		positionCache = new ArrayMap<String, String>();
		
		//记录浏览位置
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is saved only when scrolling stops, keyed by the current topic's
				// cid, or by an empty string when there is none.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int firstVisiableItem = listView.getFirstVisiblePosition();
					View firstView = listView.getChildAt(0);
					// An empty list has no child 0, so the offset falls back to 0.
					int firitemTop = firstView != null ? firstView.getTop() : 0;
					positionCache.put(activity.currentTopic == null ? "" : activity.currentTopic.cid, firstVisiableItem + "#" + firitemTop);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
	}

	public void clearCache() {
		contentCache.clear();
		positionCache.clear();
		adapter.clean();
	}

	public void loadChildTopics(Topic topic) {
		// On a cache hit, requestedCid is updated, so a task still running for another cid is
		// ignored when it returns.
		if (contentCache.containsKey(topic.cid)) {
			requestedCid = topic.cid;
			statusView.setStatus(3, cid);
			showContent(contentCache.get(topic.cid));
			restorePosition(topic.cid);
		} else {
			new ChildTopicLoadTask(topic.cid).start(TopicContent.class);
		}
	}

	@Override
	public void onError() {
		new ChildTopicLoadTask(activity.currentTopic == null ? "" : activity.currentTopic.cid).start(TopicContent.class);
	}

	@Override
	public void onEmptyError() {
		new ChildTopicLoadTask(activity.currentTopic == null ? "" : activity.currentTopic.cid).start(TopicContent.class);
	}

	class ChildTopicLoadTask extends ObjectRequest {

		private String topicCid;

		private ChildTopicLoadTask(String topicCid) {
			super();
			this.topicCid = topicCid;
			// Setting requestedCid here makes the most recently created task the only one whose
			// result is displayed.
			requestedCid = topicCid;
		}

		@Override
		protected String generalUrl() {
			ApiParams apiParams = new ApiParams();
			apiParams.addParam("parent", topicCid);
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().topicNavigationUrl);
		}

		@Override
		protected void onPreExecute() {
			if (adapter != null) {
				adapter.clean();
				adapter.notifyDataSetChanged();
			}
			statusView.setStatus(0, cid);
		}

		@Override
		protected void onSuccess(Object obj) {
			handleResult((TopicContent) obj);
		}

		@Override
		protected void onAuthFailure(int errorCode) {

		}

		@Override
		protected void onError(int errorCode, VolleyError errorListener) {
			// Status 4 is used when a network is connected, otherwise 2.
			statusView.setStatus(NetworkUtils.isNetworkConnected(getContext()) ? 4 : 2, cid);
		}

		protected void handleResult(TopicContent topicContent) {
			// This is a null-safe comparison. For example, tasks are started for "A" and then "B".
			// When A's result arrives, requestedCid is "B", so a non-empty A result is only
			// cached.
			if (topicCid == null ? requestedCid != null : !topicCid.equals(requestedCid)) {
				if (topicContent != null && !ListUtils.isEmpty(topicContent.topics)) {
					contentCache.put(topicCid, topicContent);
				}
				return;
			}
			// Status 3 is set first, then replaced by 4 or 2 if the result is empty. Empty results
			// are not cached, so the next load for that cid fetches again.
			statusView.setStatus(3, cid);
			if (topicContent == null || ListUtils.isEmpty(topicContent.topics)) {
				statusView.setStatus(NetworkUtils.isNetworkConnected(getContext()) ? 4 : 2, cid);
				return;
			}
			contentCache.put(topicCid, topicContent);
			showContent(topicContent);
			restorePosition(topicCid);
		}
	}

	private void restorePosition(String cid) {
		String position = positionCache.get(cid);
		int firstPosition = 0;
		int firstTop = 0;
		if (position != null) {
			// The string is parsed as written by the scroll listener. With no saved entry, the
			// list returns to item 0 at offset 0.
			String posit[] = position.split("#");
			firstPosition = Integer.valueOf(posit[0]);
			firstTop = Integer.valueOf(posit[1]);
		}
		listView.setSelectionFromTop(firstPosition, firstTop);
	}

	/**
	 * The first row is a synthetic Topic whose children are topicContent.topics, followed by any
	 * childrenTopics. Both callers pass content with a non-empty topics list.
	 */
	private void showContent(TopicContent topicContent) {
		List<Topic> list = new ArrayList<Topic>();
		Topic topic = new Topic();
		topic.childrens = topicContent.topics;
		topic.childrenCount = topicContent.topics.size();
		list.add(topic);
		if (!ListUtils.isEmpty(topicContent.childrenTopics)) {
			list.addAll(topicContent.childrenTopics);
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
}
