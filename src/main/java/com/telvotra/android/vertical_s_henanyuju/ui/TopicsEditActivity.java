/*
 * Lists the topics stored in the local topic DAO in a draggable grid. Each resume reloads them,
 * logs their ids, and may send a signed-out user to login once. Tapping a topic opens its detail
 * screen, except while edit mode is on. On pause, and when edit mode ends, the grid order is
 * written back to the DAO if likeChanged is set, and a sync then runs on a background thread.
 * finish is overridden so that in edit mode it only leaves the mode; otherwise it returns
 * RESULT_OK with likeChanged to the caller.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.DraggableGridView;

import java.util.List;

import unnamed.EventLogger;
import unnamed.DaoProvider;
import unnamed.MoveTopicAdapter;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.TopicHelper;

public class TopicsEditActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.LoadErrorListener {

	/**
	 * This class only reads it. It gates saveOrder and is returned as extra_topic_change_like.
	 */
	public boolean likeChanged;
	/**
	 * While true, grid item clicks are ignored and finish leaves edit mode instead of closing the
	 * screen.
	 */
	public boolean editMode;
	private LoadStatusView statusView;
	private TextView addTopicView;
	private RelativeLayout addTopicLayout;
	private MoveTopicAdapter topicAdapter;
	private int pos;
	private String source;

	public static void start(Activity activity, String source) {
		Intent intent = new Intent(activity, TopicsEditActivity.class);
		intent.putExtra("source", source);
		// Request code 105 lets the caller pick out this screen's result in its onActivityResult.
		activity.startActivityForResult(intent, 105);
	}
	
	public static void startWithPos(Activity activity, String source, int pos) {
		Intent intent = new Intent(activity, TopicsEditActivity.class);
		intent.putExtra("pos", pos);
		intent.putExtra("source", source);
		activity.startActivityForResult(intent, 105);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		enableAnalytics(false);
		
		setContentView(R.layout.layer_topics_edit);
		
		readIntentExtras();
		
		initViews();
		
		bindListeners();
	}
	
	private void readIntentExtras() {
		// -1 when the launching intent has no "pos" extra.
		pos = getIntent().getIntExtra("pos", -1);
		source = getIntent().getStringExtra("source");
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.getInstance().logEvent(new String[]{"refer:" + getRefer(), "rseq:" + getReferSeq(), "source:" + source, "spos:" + pos});
		WaquApplication.getInstance().pendingTopicAction = null;
		// Reloading from the DAO on every resume makes changes made on screens opened from here
		// show on return.
		refreshTopics();
	}

	private void initViews() {
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.setActionVisible(true);
		mTitleBar.titleText.setText(R.string.menu_liked_topic);
		mTitleBar.actionText.setText("编辑");
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		addTopicView = (TextView) findViewById(R.id.tv_add_topic);
		addTopicLayout = (RelativeLayout) findViewById(R.id.rlayout_add_topic);
		DraggableGridView dragViewGroup = (DraggableGridView) findViewById(R.id.dgv_topics);
		topicAdapter = new MoveTopicAdapter(this);
		dragViewGroup.setAdapter(topicAdapter);
		dragViewGroup.setLongPress(false);
		dragViewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!editMode) {
					// position indexes the adapter's current list, which refreshTopics replaces.
					Topic t = (Topic) topicAdapter.getList().get(position);
					if (t != null) {
						TopicDetailActivity.start(TopicsEditActivity.this, t, getRefer(), "", -1);
					}
				}
			}
		});
	}

	private void bindListeners() {
		addTopicView.setOnClickListener(this);
		mTitleBar.actionText.setOnClickListener(this);
		statusView.setLoadErrorListener(this);
	}

	private void refreshTopics() {
		// The login prompt needs all five conditions: the keep-download service is not running,
		// the network is connected, the user is not logged in, at least one topic is stored, and
		// the first-enter flag is still true (its default). Clearing the flag right after means
		// the prompt appears at most once.
		List<Topic> topics = DaoProvider.getDao(TopicDao.class).getAll();
		
		// 还未登录提示前往登录认证。
		if (!WaquApplication.isServiceRunning(TopicsEditActivity.this, KeepDownloadService.class.getName()) && NetworkUtils.isNetworkConnected(this)
				&& !Session.getInstance().isLogined() && !ListUtils.isEmpty(topics) && PrefsHelper.getPrefBoolean("flag_first_enter_topic", true)) {
			LoginControllerActivity.startWithTip(this, 1, getRefer(), getString(R.string.login_tip_commmon), "etopic");
			PrefsHelper.putPrefBoolean("flag_first_enter_topic", false);
		}
		
		mTitleBar.actionText.setVisibility(ListUtils.isEmpty(topics) ? View.GONE : View.VISIBLE);		
		topicAdapter.setList(topics);
		topicAdapter.notifyDataSetChanged();
		// Status 3 is always applied and is replaced by status 1 only when no topics exist.
		statusView.setStatus(3, getRefer());
		if (ListUtils.isEmpty(topics)) {
			statusView.setStatus(1, getRefer());
		}
		
		// 统计
		if (!ListUtils.isEmpty(topics)) {
			// For example, cids "a" and "b" log as "cids:a~b~", with a trailing separator; null
			// topics and blank cids are skipped.
			StringBuilder builder = new StringBuilder();
			for (Topic topic : topics) {
				if (topic != null && StringUtils.isNotBlank(topic.cid)) {
					builder.append(topic.cid).append("~");
				}
			}
			EventLogger.getInstance().logEvent("ldc", new String[]{"cids:" + builder.toString(), "refer:" + getRefer(), "rseq:" + getReferSeq()});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveOrder();
	}

	private void saveOrder() {
		// Runs only when likeChanged is set and the grid is non-empty. Each topic's seq becomes
		// its grid index and its ver goes up by one; for example, the third topic gets seq 2.
		if (likeChanged && topicAdapter.getCount() > 0) {
			int size = topicAdapter.getList().size();
			for (int i = 0; i < size; i++) {
				Topic topic = (Topic) topicAdapter.getList().get(i);
				topic.seq = i;
				topic.ver += 1;
				DaoProvider.getDao(TopicDao.class).update(topic);
			}
			// The DAO updates above finish on the calling thread before the sync starts on its own
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					TopicHelper.syncTopics(false);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK reply to request 119 closes this screen too, through the overridden finish.
		if (resultCode == RESULT_OK && requestCode == 119) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// While editing, finish only leaves edit mode and the screen stays open.
		if (editMode) {
			toggleEditMode();
		} else {
			Intent data = new Intent();
			data.putExtra("extra_topic_change_like", likeChanged);
			setResult(Activity.RESULT_OK, data);
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		return "etopic";
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.actionText) {
			toggleEditMode();
		} else if (v == addTopicView) {
			SearchActivity.launchWithKeyword(this, getString(R.string.search_hint), getRefer());
		}
	}

	private void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			mTitleBar.actionText.setText("完成");
			addTopicLayout.setVisibility(View.GONE);
			// Redraws the grid items for the edit state.
			topicAdapter.notifyDataSetChanged();
		} else {
			// Saving must come before refreshTopics, which reloads from the DAO; otherwise the
			// dragged order would be replaced by the stored order.
			saveOrder();
			mTitleBar.actionText.setText("编辑");
			// The add-topic layout is shown again when edit mode ends.
			addTopicLayout.setVisibility(View.VISIBLE);
			refreshTopics();
		}
	}
	
	@Override
	public void onError() {
		
	}
	
	@Override
	public void onEmptyError() {
		
	}
}
