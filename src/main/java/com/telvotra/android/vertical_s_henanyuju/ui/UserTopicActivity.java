/*
 * Shows a list of channels next to a container, and the container holds either an
 * AutoLoadLikedTopicView or an AutoLoadChildTopicView for the chosen channel. onCreate makes the
 * type "5" topic current, wires the views and starts a TopicLoadTask for the navigation list. It
 * also registers a receiver that reloads the liked view when a topic is saved or deleted. When the
 * request succeeds, the list is refilled with the type "5" topic first, and the current topic is
 * selected again and scrolled into view. Status-view retries, user changes and onTabInit with an
 * empty list all send the same request again.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.AutoLoadChildTopicView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.AutoLoadLikedTopicView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import unnamed.EventLogger;
import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.SimpleTopicAdapter;
import com.android.volley.VolleyError;

public class UserTopicActivity extends BaseTabActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener {

	private ListView topicListView;
	private SimpleTopicAdapter topicAdapter;

	private FrameLayout topicContainer;

	public Topic currentTopic;

	private LoadStatusView statusView;

	private AutoLoadLikedTopicView likedTopicView;
	private AutoLoadChildTopicView childTopicView;

	private TopicActionReceiver actionReceiver;

	private String sourceRefer;

	/**
	 * The source refer is stored as an extra, read back by readSourceRefer and logged in onResume
	 * as "source:".
	 */
	public static void startTopicList(Context context,String sourceRefer) {
		Intent intent = new Intent(context, UserTopicActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}
	
	@Override
	public String getRefer() {
		return "ptopic";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_topic);
		enableAnalytics(false);
		// onTopicsLoaded selects whatever topic is current, so the first load always opens the
		// type "5" topic.
		currentTopic = TopicContent.getTopicByType("5");
		readSourceRefer();
		initViews();
		loadRemoteTopics();
		
		registerActionReceiver();
	}
	
	private void readSourceRefer(){
		Intent intent = getIntent();
		// With no intent or no extra, sourceRefer stays null, and the concatenation in onResume
		// logs "source:null".
		if(intent != null){
			sourceRefer = intent.getStringExtra("source_refer");
		}
	}

	private void initViews() {
		topicListView = (ListView) findViewById(R.id.lv_left_navigation_topic);
		topicAdapter = new SimpleTopicAdapter(this);
		topicListView.setAdapter(topicAdapter);
		topicContainer = (FrameLayout) findViewById(R.id.rlayout_topic_container);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		statusView.setLoadErrorListener(this);
		topicListView.setOnItemClickListener(this);

		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.titleText.setText("频道");
		mTitleBar.searchButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logs once per resume, with an empty info value while currentTopic is null.
		EventLogger.getInstance().logEvent(new String[] { 
				"refer:" + getRefer(),
				"source:" + sourceRefer,
				"info:" + (currentTopic == null ? "" : currentTopic.cid),
				"rseq:" + getReferSeq()
		});
	}

	/**
	 * Does not call super, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void loadRemoteTopics() {
		TopicLoadTask task = new TopicLoadTask();
		task.start(TopicContent.class);
	}

	/**
	 * Both retry callbacks from the status view send the same navigation request again.
	 */
	@Override
	public void onError() {
		loadRemoteTopics();
	}

	@Override
	public void onEmptyError() {
		loadRemoteTopics();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// ListView positions count header views, so with one header, position 1 maps to list
			// index 0. A bad index or cast is caught and logged, and the click is ignored.
			final Topic topic = (Topic) topicAdapter.getList().get(
					position - topicListView.getHeaderViewsCount());
			selectTopic(topic, false);
			// cid "5" is logged as "0"; every other cid is logged as it is.
			EventLogger.getInstance().logEvent("chtopic",
					new String[] { "refer:" + getRefer(),
							"info:" + ("5".equals(topic.cid) ? "0" : topic.cid) });
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private void selectTopic(Topic topic, boolean refresh) {
		// cids "5" and "2" both open the liked view; every other topic opens its child view.
		if ("5".equals(topic.cid) || "2".equals(topic.cid)) {
			showLikedTopics(refresh);
		} else {
			showChildTopics(topic);
		}

		topicAdapter.setSelectedCid(topic.cid);
		topicAdapter.notifyDataSetChanged();
	}

	private void showLikedTopics(boolean refresh) {
		// currentTopic becomes the type "5" topic even when cid "2" was clicked.
		currentTopic = TopicContent.getTopicByType("5");
		// The view is created once and then reused by later selections.
		if (likedTopicView == null) {
			likedTopicView = new AutoLoadLikedTopicView(this,getRefer());
		}

		// The container is rebuilt only when its first child is a different view, so selecting the
		// same kind again keeps the attached view.
		if (topicContainer.getChildAt(0) == null
				|| topicContainer.getChildAt(0) != likedTopicView) {
			topicContainer.removeAllViews();
			topicContainer.addView(likedTopicView);
		}

		// onTabInit passes true; clicks and a finished load pass false.
		likedTopicView.refresh(refresh);
	}

	private void showChildTopics(Topic topic) {
		currentTopic = topic;
		if (childTopicView == null) {
			childTopicView = new AutoLoadChildTopicView(this,getRefer());
		}
		if (topicContainer.getChildAt(0) == null
				|| topicContainer.getChildAt(0) != childTopicView) {
			topicContainer.removeAllViews();
			topicContainer.addView(childTopicView);
		}

		// Loads the children on every selection, even when the topic is unchanged.
		childTopicView.loadChildTopics(topic);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.searchButton) {// 打开搜索页面
			SearchActivity.launchWithKeyword(this,getString(R.string.search_hint), getRefer());
		}
	}

	/**
	 * Both actions lead to the same reload of the liked view in TopicActionReceiver.
	 */
	private void registerActionReceiver() {
		actionReceiver = new TopicActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_topic");
		filter.addAction("action_save_topic");
		this.registerReceiver(actionReceiver, filter);
	}

	private void unregisterActionReceiver() {
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
	}

	@Override
	public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
		// Empties the list and the container and clears the state of both content views before
		// fetching the navigation again for the new user.
		if (topicAdapter != null) {
			topicAdapter.clean();
			topicAdapter.notifyDataSetChanged();
		}
		topicContainer.removeAllViews();

		// 刷新喜欢的频道和订阅的频道
		if (likedTopicView != null) {
			likedTopicView.clearAdapters();
		}

		if (childTopicView != null) {
			childTopicView.clearCache();
		}

		loadRemoteTopics();
	}

	@Override
	public void onTabInit() {
		// Fetches when nothing is listed. Otherwise it selects the current topic again with
		// refresh=true, falling back to the type "5" topic.
		if (topicAdapter == null || ListUtils.isEmpty(topicAdapter.getList())) {
			loadRemoteTopics();
		} else {
			if (currentTopic == null) {
				currentTopic = TopicContent.getTopicByType("5");
			}
			selectTopic(currentTopic, true);
		}
	}

	@Override
	public void onBackPressed() {
		// When the activity is hosted inside a parent activity, back is handed to the parent.
		if (null != getParent()) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterActionReceiver();
		if (likedTopicView != null) {
			likedTopicView.clearAdapters();
		}

		if (childTopicView != null) {
			childTopicView.clearCache();
		}
		super.onDestroy();
	}

	class TopicActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored while finishing, or before the liked view has been created.
			if (isFinishing() || likedTopicView == null) {
				return;
			}

			likedTopicView.reload();
		}
	}

	class TopicLoadTask extends ObjectRequest {

		@Override
		protected void onSuccess(Object obj) {
			onTopicsLoaded((TopicContent) obj);
		}

		@Override
		protected void onPreExecute() {
			// Status 0 is shown only while the list has no rows.
			if (topicAdapter != null) {
				if (topicAdapter.getCount() == 0) {
					statusView.setStatus(0,getRefer());
				}
			}
		}

		@Override
		protected String generalUrl() {
			// The URL is built from a fresh ApiParams and the topic navigation URL.
			ApiParams params = new ApiParams();
			return UrlConfig.getInstance().buildUrl(params.getParams(),
					UrlConfig.getInstance().topicNavigationUrl);
		}

		@Override
		protected void onAuthFailure(int errType) {

		}

		@Override
		protected void onError(int code, VolleyError error) {
			// Clears the list, then shows status 4 when the network is connected and status 2 when
			// it is not.
			if (topicAdapter != null) {
				topicAdapter.clean();
				topicAdapter.notifyDataSetChanged();
			}
			statusView.setStatus(
					NetworkUtils.isNetworkConnected(UserTopicActivity.this) ? 4
							: 2,
					getRefer());
		}

		protected void onTopicsLoaded(TopicContent content) {
			// Status 3 is set first and is replaced by 4 or 2 when no topics arrived.
			statusView.setStatus(3,getRefer());

			if (topicAdapter != null) {
				topicAdapter.clean();
				topicAdapter.notifyDataSetChanged();
			}

			if (content == null || ListUtils.isEmpty(content.topics)) {
				statusView.setStatus(
						NetworkUtils.isNetworkConnected(UserTopicActivity.this) ? 4
								: 2,
						getRefer());
			} else {
				// Prepends the type "5" topic so it is always the first row.
				content.topics.add(0, TopicContent.getTopicByType("5"));
				topicAdapter.setList(content.topics);
				if (currentTopic != null) {
					selectTopic(currentTopic, false);
					// indexOf matches by equals against the list just set.
					int index = topicAdapter.getList().indexOf(currentTopic);
					
					// post queues the scroll behind the current UI work, so the list can take in
					// the new rows first.
					topicListView.post(new Runnable()
					{
							@Override
							public void run()
							{
									topicListView.smoothScrollToPosition(index);
							}
					});
				}
			}
		}
	}
}
