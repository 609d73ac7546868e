/*
 * Shows a grid of channel topics fetched from the server and returns the one the user taps to the
 * activity that started it. startForResult passes an optional sourceId, which initViews reads and
 * the nested loader adds to the request URL. The loader drives the status view through each
 * request. On success it hands the topic list to the adapter and keeps it in topicContent, which
 * onItemClick indexes by grid position. Failures are shown on the status view, and its retry
 * callbacks start a fresh loader.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.NavigationTopicAdapter;
import com.android.volley.VolleyError;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class ChannelListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener{

	/**
	 * Extra key under which onItemClick returns the chosen dataList entry in the result intent.
	 */
	public static String channelName = "channel_name";
	private String sourceId;
	
	private GridViewForScrollView gridView;
	private LoadStatusView statusView;
	private NavigationTopicAdapter adapter;
	private TopicContent topicContent;

	/**
	 * The result comes back under ShareSnapActivity.REQUEST_CHANNEL. A null or blank sourceId
	 * means the request carries no sourceId parameter.
	 */
	public static void startForResult(Activity context, String sourceId) {
		Intent intent = new Intent(context, ChannelListActivity.class);
		intent.putExtra("sourceId", sourceId);
		context.startActivityForResult(intent, ShareSnapActivity.REQUEST_CHANNEL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_channel_list_view);
		initViews();
		// initViews must run first, because the loader's callbacks use statusView, adapter and
		// sourceId, which it assigns.
		new ChannelTopicLoader().start(TopicContent.class);
	}

	private void initViews() {
		sourceId = getIntent().getStringExtra("sourceId");
		
		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.titleText.setText("\u9009\u62e9\u9891\u9053");
		mTitleBar.titleText.setVisibility(View.VISIBLE);
		
		gridView = (GridViewForScrollView) findViewById(R.id.gv_topic_view);
		statusView = (LoadStatusView) findViewById(R.id.view_status);
		adapter = new NavigationTopicAdapter(mContext);
		gridView.setOnItemClickListener(this);
		statusView.setLoadErrorListener(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public String getRefer() {
		return "pcchannel";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position maps straight into dataList because onContentLoaded gives the adapter that same
		// list, so grid order and list order match.
		if (this.topicContent != null && !ListUtils.isEmpty(this.topicContent.dataList)) {
			if(this.topicContent.dataList.get(position) != null) {
				Intent intent = new Intent();
				// Only a non-null entry is returned; tapping a null slot leaves the screen open.
				intent.putExtra(ChannelListActivity.channelName, this.topicContent.dataList.get(position));
				setResult(RESULT_OK, intent);
				finish();
				return ;
			}
		}
	}

	@Override
	public void onError() {
		// Both retry callbacks start a new loader instance rather than reusing the earlier one.
		new ChannelTopicLoader().start(TopicContent.class);
	}

	@Override
	public void onEmptyError() {
		new ChannelTopicLoader().start(TopicContent.class);
	}
	
	class ChannelTopicLoader extends ObjectRequest {

		private ChannelTopicLoader() {}

		@Override
		protected void onSuccess(Object result) {
			// The result is cast without a check, so the request must yield a TopicContent, the
			// class passed to start.
			onContentLoaded((TopicContent)result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Every request, retries included, first puts the status view into state 0.
			statusView.setStatus(0, getRefer());
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// A null or blank sourceId is skipped, so the URL is then built from the
			// optional-topic base with no parameters.
			if(StringUtils.isNotBlank(sourceId)) {
				params.addParam("sourceId", sourceId);
			}
			return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().optionalTopicUrl);
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			// The failure state is shown only while nothing is listed, so after an earlier success
			// the old grid stays up. A failure while connected gives state 2, and no network gives
			// state 1.
			if (ListUtils.isEmpty(adapter.getList())) {
				if (NetworkUtils.isNetworkConnected(mContext)) {
					statusView.setStatus(2, getRefer());
				} else {
					statusView.setStatus(1, getRefer());
				}
			}
		}

		@Override
		protected void onError(int errorCode, VolleyError errorInfo) {
			if (ListUtils.isEmpty(adapter.getList())) {
				if (NetworkUtils.isNetworkConnected(mContext)) {
					statusView.setStatus(2, getRefer());
				} else {
					statusView.setStatus(1, getRefer());
				}
			}
		}

		protected void onContentLoaded(TopicContent content) {
			// A null content is handled the same way as a failed request.
			if (content != null) {// 成功
				topicContent = content;
				adapter.setList(topicContent.dataList);
				adapter.notifyDataSetChanged();
				statusView.setStatus(3, getRefer());
			} else {
				if (ListUtils.isEmpty(adapter.getList())) {
					if (NetworkUtils.isNetworkConnected(mContext)) {
						statusView.setStatus(2, getRefer());
					} else {
						statusView.setStatus(1, getRefer());
					}
				}
			}
		}

	}
}
