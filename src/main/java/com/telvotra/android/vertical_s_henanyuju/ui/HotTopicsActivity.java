/*
 * Lets the user pick a topic tag, from a grid of search results or by typing one, and returns it
 * as the "hot_topic" extra with RESULT_OK. Every edit in the title-bar search field starts a new
 * search, and a non-empty result replaces both the adapter's list and the topics field that item
 * clicks read by position. The title action text switches between a cancel label and a confirm
 * label depending on whether the field has non-blank text, and onClick picks its branch by
 * comparing that label. Failed or empty searches set the status view by network connectivity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.TagSelectItemView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ApiParams;
import unnamed.BaseListAdapter;
import unnamed.BaseResponse;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public class HotTopicsActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener {

	private LoadStatusView loadStatusView;
	private GridViewForScrollView topicGrid;
	private TagListAdapter topicAdapter;
	/**
	 * start uses this as the request code, so callers match results against it.
	 */
	public static int REQUEST_CODE = 0;
	/**
	 * Replaced only by a non-empty search result; onItemClick indexes it by grid position, so it
	 * must stay the same list the adapter shows.
	 */
	private List<String> topics;
	private String selectedTopic;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, HotTopicsActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_topics_view);
		initViews();
	}

	private void initViews() {
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.setEditSearchView();
		mTitleBar.recomSearchEdit.addTextChangedListener(this);
		mTitleBar.actionText.setText("取消");
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.logoButton.setVisibility(View.GONE);
		topicGrid = (GridViewForScrollView) findViewById(R.id.gv_topic_view);
		topicAdapter = new TagListAdapter(mContext);
		topicGrid.setAdapter(topicAdapter);
		loadStatusView = (LoadStatusView) findViewById(R.id.view_status);
		loadStatusView.setStatus(0, getRefer());
		mTitleBar.actionText.setOnClickListener(this);
		topicGrid.setOnItemClickListener(this);
		mTitleBar.recomSearchLayout.setOnClickListener(this);
		loadStatusView.setLoadErrorListener(this);
		// The first search runs with an empty query, which generalUrl turns into its default
		// keyword.
		searchTopics("");
	}

	@Override
	public String getRefer() {
		return "phtopic";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Each edit starts a new request and earlier ones are not cancelled here, so the grid shows
	 * whichever non-empty response arrives last.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as blank and gives the gray cancel label.
		if (StringUtils.isNotBlank(s.toString())) {
			mTitleBar.actionText.setText("确定");
			mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
		} else {
			mTitleBar.actionText.setText("取消");
			mTitleBar.actionText.setTextColor(getResources().getColor(R.color.text_color_gray));
		}
		searchTopics(s.toString());
	}

	@Override
	public void onClick(View v) {
		// The branch below is chosen by the label's text, so this literal must match the text set
		// in afterTextChanged.
		if (v == mTitleBar.actionText) {
			// 点击确定/取消时
			if ("确定".equals(mTitleBar.actionText.getText().toString().trim())) {
				// 选中后直接按确定/按item
				if (StringUtils.isNotBlank(selectedTopic)) {
					Intent intent = new Intent();
					// Both confirm branches return the typed text, trimmed, as the chosen topic.
					intent.putExtra("hot_topic", mTitleBar.recomSearchEdit.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
					// 未选中直接按确定
				} else {
					// 自定义输入，点击确定
					if (StringUtils.isNotBlank(mTitleBar.recomSearchEdit.getText().toString().trim())) {
						Intent intent = new Intent();
						intent.putExtra("hot_topic", mTitleBar.recomSearchEdit.getText().toString().trim());
						setResult(RESULT_OK, intent);
						finish();
						// 非自定义输入，点击确定
					} else {
						ListUtils.showToast(mContext, "请选择标签", Toast.LENGTH_SHORT);
					}

				}
			} else {
				finish();
			}
		} else if (v == mTitleBar.recomSearchLayout) {
			// The keyboard is requested 100 ms after the tap, on the main looper.
			new Handler(getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					AppUtils.showSoftInput(mContext,
							mTitleBar.recomSearchEdit);
				}
			}, 100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes topics, which holds the same list the adapter was given.
		if (!ListUtils.isEmpty(topics)) {
			if (StringUtils.isNotBlank(topics.get(position))) {
				Intent intent = new Intent();
				intent.putExtra("hot_topic", topics.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onError() {
	}

	@Override
	public void onEmptyError() {
	}

	// 搜索话题
	private void searchTopics(String query) {
		// Each call builds its own request object holding the keyword it was started with.
		TopicSearchRequest request = new TopicSearchRequest(query);
		request.start(TopicListResponse.class);
	}

	class TopicSearchRequest extends ObjectRequest {
		private String keyword;

		public TopicSearchRequest(String keyword) {
			this.keyword = keyword;
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// 默认搜索美女
			params.addParam("q", StringUtils.isNotBlank(keyword) ? keyword : "美女");
			return UrlConfig.getInstance().buildUrl(params.getParams(),
					UrlConfig.getInstance().searchTagsUrl);
		}

		@Override
		protected void onAuthFailure(int statusCode) {
			// Auth failure, error and an empty or missing result all pick status 2 when the device
			// is offline and status 1 otherwise.
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				loadStatusView.setStatus(2,
						getRefer());
			} else {
				loadStatusView.setStatus(1,
						getRefer());
			}
		}

		@Override
		protected void onError(int statusCode, VolleyError error) {
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				loadStatusView.setStatus(2,
						getRefer());
			} else {
				loadStatusView.setStatus(1,
						getRefer());
			}
		}

		@Override
		protected void onSuccess(Object obj) {
			onTopicsLoaded((TopicListResponse) obj);
		}

		protected void onTopicsLoaded(TopicListResponse response) {
			// Only a non-empty topics array changes the grid; otherwise the previous list stays
			// and only the status view changes.
			if (response != null) {
				if (!ListUtils.isEmpty(response.topics)) {
					loadStatusView.setStatus(3,
							getRefer());
					// Arrays.asList gives a fixed-size list backed by the response array.
					topics = Arrays.asList(response.topics);
					topicAdapter.setList(topics);
					topicAdapter.notifyDataSetChanged();
				} else {
					if (!NetworkUtils.isNetworkConnected(mContext)) {
						loadStatusView.setStatus(2,
								getRefer());
					} else {
						loadStatusView.setStatus(1,
								getRefer());
					}
				}
			} else {
				if (!NetworkUtils.isNetworkConnected(mContext)) {
					loadStatusView.setStatus(2,
							getRefer());
				} else {
					loadStatusView.setStatus(1,
							getRefer());
				}
			}
		}

	}

	class TopicListResponse extends BaseResponse {
		@Expose
		public boolean success;
		@Expose
		public String keyword;
		@Expose
		public String[] topics;

		private TopicListResponse() {
		}
	}

	class TagListAdapter extends BaseListAdapter<String> {

		public TagListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is made on each call, but when convertView exists the view stored in
			// its tag is used and the new one is dropped; a first-use view is tagged with itself
			// so a recycled row finds it again.
			TagSelectItemView itemView = new TagSelectItemView(mContext);
			if (convertView == null) {
				itemView.setTag(itemView);
				convertView = itemView;
			} else {
				itemView = (TagSelectItemView) convertView.getTag();
			}
			itemView.setTagTv(getList().get(position));
			return convertView;
		}
	}
}
