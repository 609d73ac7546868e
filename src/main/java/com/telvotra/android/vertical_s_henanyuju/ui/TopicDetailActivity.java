/*
 * Shows one topic's detail screen. It reads the topic and its source info from the launching
 * intent and closes at once if no topic arrived. Otherwise it builds four tab fragments in a pager
 * with a sliding indicator, and fills the title bar with the topic name, the follower count and a
 * follow button. The follow button's state is read from the topic DAO and re-read whenever a
 * delete or save topic broadcast arrives. The sort choice is kept in sortType, exposed through
 * getSortType, and only the visible page is told to reload. A recommended-topics strip can be laid
 * over the content, and the back key closes it before leaving the screen.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CustomViewPager;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HorizontalScrollTopicsView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.SearchOrderView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.TopicHomeFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.List;

import unnamed.EventLogger;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TopicHelper;
import unnamed.TopicCallback;

public class TopicDetailActivity extends BaseAdActivity implements
		View.OnClickListener, TopicCallback {
	/**
	 * Tab keys passed to TopicHomeFragment.newInstance; the order they are used in initViews fixes
	 * the page order, 0 to 3.
	 */
	public final static String TAB_HOME = "topic_home";
	public final static String TAB_VIDEO = "topic_video";
	public final static String TAB_PLAYLIST = "topic_playlist";
	public final static String TAB_ARTICLE = "topic_article";

	private Topic topic;
	private String categoryId;
	/**
	 * Defaults to -1 when the launching intent has no "pos" extra; logged as spos.
	 */
	private int pos;
	private String sourceRefer;
	private ImageView sortIcon;
	private SearchOrderView sortView;

	/**
	 * Holds "all", "time" or "hot"; starts at "all" and changes only in onClick.
	 */
	private String sortType = "all";
	private TopicHomeFragment[] fragments;
	/**
	 * Index of the selected pager page, set in onPageSelected; 0 until the first selection event,
	 * matching the pager's first page.
	 */
	private int currentPage;

	private TopicChangeReceiver topicChangeReceiver;
	private View recomTopicsView;
	/**
	 * Makes only the first qualifying resume log the full event with source and position; later
	 * resumes log a shorter event.
	 */
	private boolean statsReported;

	public static void start(Context context, Topic topic, String source,
			String categoryId, int pos) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("extra_topic", topic);
		intent.putExtra("sourceRefer", source);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("pos", pos);
		context.startActivity(intent);
	}
	
	/**
	 * Same extras as start, but the topic extra is a new Topic built from the bare id.
	 */
	public static void startById(Context context, String topicId, String source, String categoryId, int pos) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("extra_topic", new Topic(topicId));
		intent.putExtra("sourceRefer", source);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("pos", pos);
		context.startActivity(intent);
	}

	@Override
	public String getRefer() {
		return "ptopic_h";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		enableAnalytics(false);
		
		setContentView(R.layout.layer_topic_detail);
		
		// Extras must be read before the null check below, which decides whether the screen is
		// built at all.
		readIntentExtras(); 	
		
		// topic为空时退出此页面
		if (topic == null) {
			// Finishing here skips initViews, so the receiver is never registered and
			// topicChangeReceiver stays null for onDestroy.
			finish();
		} else {
			initViews();
		}
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			categoryId = intent.getStringExtra("categoryId");
			pos = intent.getIntExtra("pos", -1);
			sourceRefer = intent.getStringExtra("sourceRefer");
			topic = (Topic) intent.getSerializableExtra("extra_topic");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		if (topic != null && !StringUtils.isBlank(topic.cid)) {
			// For example, the first resume logs seven fields including source and spos; returning
			// to the screen later logs five, without those two.
			if (!statsReported) {
				statsReported = true;
				EventLogger.getInstance().logEvent(
						new String[] { "refer:" + getRefer(),
								"source:" + sourceRefer, "info:" + topic.cid,
								"spos:" + pos, "ctag:" + topic.ctag,
								"sinfo:" + (StringUtils.isBlank(categoryId) ? "" : categoryId),
								"rseq:" + getReferSeq()});
			} else {
				EventLogger.getInstance().logEvent(
						new String[] { "refer:" + getRefer(),
								"info:" + topic.cid, "ctag:" + topic.ctag,
								"sinfo:" + (StringUtils.isBlank(categoryId) ? "" : categoryId), 
								"rseq:" + getReferSeq()});
			}
		}
	}

	public Topic getTopic() {
		return topic;
	}
	
	/**
	 * The empty body never calls the superclass, so no view or fragment state is written into
	 * outState here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}

	private void initViews() {
		// Needs the content view and title bar in place, which is why it runs after setContentView
		// in onCreate.
		updateTopicInfo(topic);
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.attentionActionText.setOnClickListener(this);
		sortIcon = (ImageView) findViewById(R.id.iv_topic_sort);
		sortView = (SearchOrderView) findViewById(R.id.v_topic_sort);
		sortIcon.setOnClickListener(this);
		sortView.setOnViewClick(this);
		sortView.setOnClickListener(this);
		// All four fragments are created up front and kept in this array; the adapter's getItem
		// hands back these same instances, and onPageSelected and refreshCurrentFragment reach
		// them by index.
		fragments = new TopicHomeFragment[4];
		fragments[0] = TopicHomeFragment.newInstance(topic, TAB_HOME, getReferSeq());
		fragments[1] = TopicHomeFragment.newInstance(topic, TAB_VIDEO, getReferSeq());
		fragments[2] = TopicHomeFragment.newInstance(topic, TAB_PLAYLIST, getReferSeq());
		fragments[3] = TopicHomeFragment.newInstance(topic, TAB_ARTICLE, getReferSeq());
		PageSlidingIndicator pageIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.v_view_pager);
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pageIndicator.setTextSizeId(R.dimen.text_size_23);
		pageIndicator.setShouldExpand(false);
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);
		// The page-change listener is set on the indicator rather than on the pager directly.
		pageIndicator.setOnPageChangeListener(new TabPageChangeListener());

		topicChangeReceiver = new TopicChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_topic");
		filter.addAction("action_save_topic");
		// Registered only when the topic is present; onDestroy unregisters it when the field is
		// non-null.
		registerReceiver(topicChangeReceiver, filter);
	}

	class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Pauses the neighbouring pages. For example, selecting page 2 pauses pages 1 and 3,
			// while selecting page 0 pauses only page 1; the bounds checks keep indices within 0
			// to 3.
			if (position - 1 >= 0) {
				fragments[position - 1].onFragmentPause();
			}
			if (position + 1 < fragments.length) {
				fragments[position + 1].onFragmentPause();
			}

			// The newly visible page gets an empty refer and the screen's current sequence.
			fragments[position].updateRefer("", getReferSeq());
			currentPage = position;
		}
	}

	public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		/**
		 * getPageTitle indexes this array by page position, so it needs at least as many entries
		 * as there are fragments.
		 */
		public String[] titles = getResources().getStringArray(R.array.tab_topic);

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reports no pages while fragments has not been built.
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * The title and count come from the parameter, but the follow state comes from the field
	 * topic; at the only shown call both are the same object.
	 */
	public void updateTopicInfo(Topic topic) {
		mTitleBar.titleText.setText(topic.name);
		// 无需显示该按钮
		mTitleBar.setActionVisible(false);

		mTitleBar.subtitleText.setVisibility(View.VISIBLE);
		// Formatted like count followed by "关注" (followers).
		mTitleBar.subtitleText.setText(ListUtils.formatCount(topic.likeCount) + "关注");

		mTitleBar.attentionActionText.setVisibility(View.VISIBLE);
		updateAttendButton(DaoProvider.getDao(TopicDao.class).isLiked(
				this.topic.cid));
		
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.attentionActionText) {
			// The stored like state decides between unfollowing and following. The button is not
			// redrawn here; it changes only through updateAttendButton, called from
			// updateTopicInfo and TopicChangeReceiver.
			if (DaoProvider.getDao(TopicDao.class).isLiked(topic.cid)) {
				TopicHelper.unlikeTopic(topic, true, true, this, getRefer(), "");
			} else {
				TopicHelper.likeTopic(topic, false, true, this, getRefer(), "", true);
			}
		} else if (v == sortIcon) {
			sortIcon.setImageResource(R.drawable.ic_sort_down);
			sortView.playEnterAnimation();
		} else if (v == sortView) {
			sortIcon.setImageResource(R.drawable.ic_sort_down);
			sortView.setVisibility(View.GONE);
		} else if (v == sortView.getMultipleTv()) {
			// Each sort option acts only when it differs from the current sortType, so tapping the
			// active option logs nothing and triggers no reload.
			if (!"all".equals(sortType)) {
				sortType = "all";
				sortView.selectTab(sortView.getMultipleTv());
				EventLogger.getInstance().logEvent("btncli", new String[]{"type:all"});
				refreshCurrentFragment();
			}
		} else if (v == sortView.getLastNewTv()) {
			if (!"time".equals(sortType)) {
				sortType = "time";
				EventLogger.getInstance().logEvent("btncli", new String[]{"type:time"});
				sortView.selectTab(sortView.getLastNewTv());
				refreshCurrentFragment();
			}
		} else if (v == sortView.getMostHotTv()) {
			if (!"hot".equals(sortType)) {
				sortType = "hot";
				EventLogger.getInstance().logEvent("btncli", new String[]{"type:hot"});
				sortView.selectTab(sortView.getMostHotTv());
				refreshCurrentFragment();
			}
		}
	}

	private void refreshCurrentFragment() {
		// Guards against fragments not yet built, an out-of-range currentPage or an empty slot.
		// Only the visible page reloads; the other pages are not told about the new sort here.
		if (fragments == null || fragments.length == 0 || currentPage >= fragments.length || fragments[currentPage] == null)
			return;
		fragments[currentPage].refreshData();
	}
	
	public String getSortType() {
		return sortType;
	}
	
	@Override
	public void onTopicSelected(Topic topic, List<Topic> recomTopics) {
		showRecomTopics(recomTopics, topic);
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * True draws the followed style with a gray stroke; false draws the red follow style.
	 */
	private void updateAttendButton(boolean is) {
		if (is) {
			mTitleBar.attentionActionText.setText(R.string.app_btn_attended);
			mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
			mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_white_gray_stroke_20);
		} else {
			mTitleBar.attentionActionText.setText(R.string.app_btn_attend);
			mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_white_red_stroke_20);
			mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.normal_red));
		}
	}

	class TopicChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips the update once the screen is finishing. It re-reads this screen's topic from
			// the DAO whatever topic the broadcast was about.
			if (!isFinishing()) {
				updateAttendButton(DaoProvider.getDao(TopicDao.class).isLiked(TopicDetailActivity.this.topic.cid));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open recommendation overlay is closed first; a second back press then leaves the
		// screen.
		if (recomTopicsView != null) {
			dismissRecomTopics();
		} else {
			super.onBackPressed();
		}
	}

	private void showRecomTopics(List<Topic> recomTopics, Topic topic) {
		// A null or empty list changes nothing, and any existing overlay stays as it is.
		if (!ListUtils.isEmpty(recomTopics)) {

			// Removes the previous overlay so only one is attached to the content view at a time.
			if (recomTopicsView != null) {
				dismissRecomTopics();
			}

			recomTopicsView = LayoutInflater.from(mContext).inflate(
					R.layout.include_show_recom_topics, null);
			ViewGroup decorView = (ViewGroup) getWindow().findViewById(
					android.R.id.content);
			// Attached to android.R.id.content, so it sits on top of the activity's own layout.
			decorView.addView(recomTopicsView);
			HorizontalScrollTopicsView view = ((HorizontalScrollTopicsView) recomTopicsView
					.findViewById(R.id.hsl_recom_topics));
			view.setCurTopic(topic);
			view.setColseable(0);
			view.setRefer(getRefer());
			view.setOtherInfo(this.topic.cid);
			view.setTopics(recomTopics);

			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_bottom);
			view.clearAnimation();
			view.startAnimation(anim);
			// Tapping anywhere on the overlay's root closes it.
			recomTopicsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissRecomTopics();
				}
			});
		}
	}

	public void dismissRecomTopics() {
		ViewGroup decorView = (ViewGroup) getWindow().findViewById(
				android.R.id.content);
		decorView.removeView(recomTopicsView);
		// Clearing the field is what onBackPressed and showRecomTopics check to know no overlay is
		// attached.
		recomTopicsView = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null when onCreate finished early without initViews; the check avoids unregistering a
		// receiver that was never registered.
		if (topicChangeReceiver != null) {
			unregisterReceiver(topicChangeReceiver);
		}
	}

}
