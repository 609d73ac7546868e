/*
 * Shows the user's favourites in two pager tabs, videos at index 0 and articles at index 1.
 * BaseViewPageActivity supplies the title bar, pager, indicator, fragments array and edit-mode
 * flag. The title bar's action text toggles edit mode, and delete and select-all then act on
 * whichever fragment the pager shows. While edit mode is on, swipes and tab clicks are both held
 * to the tab recorded in currentTab. A broadcast receiver, registered during initViews and
 * unregistered in onDestroy, removes unfavourited items from the matching tab's fragment.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.article.ui.fragment.MyFavArticleFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MyFavFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.List;

import unnamed.ListUtils;
import unnamed.StringUtils;

/**
 * 视频收藏页
 */
public class MyFavActivity extends BaseViewPageActivity implements PageSlidingIndicator.OnSelectedClickListener {

	/**
	 * Indices into the fragments array, matching the order of the titles in R.array.my_fav.
	 */
	public static int VIDEO_TAB = 0;
	public static int ARTICLE_TAB = 1;
	/**
	 * The tab the user is held to during edit mode; it starts at VIDEO_TAB (0) and changes only
	 * when a page is selected outside edit mode.
	 */
	int currentTab = getDefaultTabIndex();
	private FavChangeReceiver favReceiver;


	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, MyFavActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableAnalytics(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleBar.titleText.setVisibility(View.VISIBLE);
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("编辑");
		mTitleBar.actionText.setOnClickListener(this);
		mTitleBar.setContentLayoutCenter();
		pageIndicator.setOnSelectedClickListener(this);
		// Registers favReceiver for both favourite-change actions, which sets the field that
		// onDestroy checks before unregistering.
		showDeleteTipDialog();
	}

	private void showDeleteTipDialog() {
		favReceiver = new FavChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_video_fav_change");
		filter.addAction("action_article_fav_change");
		registerReceiver(favReceiver, filter);
	}

	/**
	 * Video changes carry a serialized Video, and article changes carry a JSON array of Article.
	 */
	class FavChangeReceiver extends BroadcastReceiver {
		private FavChangeReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_video_fav_change".equals(intent.getAction())) {
				Video video = (Video) intent.getSerializableExtra("extra_video");
				if (video != null) {
					String wid = video.wid;
					// A blank or missing wid is ignored, so the video fragment is never asked to
					// remove an empty key.
					if(StringUtils.isNotBlank(wid)){
						((MyFavFragment) fragments[VIDEO_TAB]).removeVideoByWid(wid);
					}
				}
			} else if ("action_article_fav_change".equals(intent.getAction())){
                String jsonStr = intent.getStringExtra("extra_articles");
                // The TypeToken makes Gson build Article elements rather than generic maps.
                List<Article> articles = new Gson().fromJson(jsonStr, new TypeToken<List<Article>>(){}.getType());
                // An empty result skips the article fragment call.
                if (!ListUtils.isEmpty(articles)) {
                    ((MyFavArticleFragment)fragments[ARTICLE_TAB]).collectCids(articles);
                }
            }
		}
	}

	@Override
	protected void initFragments() {
		fragments[VIDEO_TAB] = MyFavFragment.newInstance();
		fragments[ARTICLE_TAB] = MyFavArticleFragment.newInstance();

		// Only the video fragment receives the refer sequence at creation, because it is the
		// default tab and is shown first.
		fragments[VIDEO_TAB].onFragmentResume(getReferSeq());
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.my_fav);
	}

	@Override
	protected int getDefaultTabIndex() {
		return VIDEO_TAB;
	}

	@Override
	public boolean isAllSelected() {
		// The select-all state comes from the visible fragment's isListComplete.
		return fragments[viewPager.getCurrentItem()].isListComplete();
	}

	@Override
	protected void performDelete() {
		// The visible fragment deletes its confirmed selection, and then the base class refreshes
		// its selection UI.
		fragments[viewPager.getCurrentItem()].onDeleteConfirmed();
		refreshSelectState();
	}

	@Override
	protected void onEditModeChanged(boolean editMode) {
		// The selection UI is refreshed first, and then the visible fragment is told to select all
		// when entering edit mode or clear when leaving it.
		refreshSelectState();
		fragments[viewPager.getCurrentItem()].setAllSelected(editMode);
	}

	@Override
	protected TabPageChangeListener createPageChangeListener() {
		return new TabPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// In edit mode, a swipe to another page is reverted by moving the indicator back
				// to currentTab and showing a toast. Outside edit mode, the new position is
				// recorded and the base listener handles the change.
				if (editMode) {
					if (position != currentTab) {
						pageIndicator.setCurrentItem(currentTab);
						ListUtils.showToast(mContext.getResources().getString(R.string.switch_edit_tab));
					}
				} else {
					currentTab = position;
					super.onPageSelected(position);
				}
			}
		};
	}

    @Override
    public String getRefer() {
        return "pcollect";
    }

    @Override
    public void onExtraAction() {

    }

    /**
     * 编辑模式下不可切换tab
     */
	@Override
	public void updateDeleteCount(int position) {
		// This receives a tab position. In edit mode, another tab only triggers a toast and the
		// indicator stays put; otherwise the indicator moves to the clicked tab.
		if (editMode) {
			if (position != currentTab) {
				ListUtils.showToast(mContext.getResources().getString(R.string.switch_edit_tab));
			}
		} else {
			pageIndicator.setCurrentItem(position);
		}
	}

	/**
	 * 编辑按钮点击
	 */
	@Override
	public void onClick(View v) {
		// Base click handling runs first, and the edit toggle fires only for the action text.
		super.onClick(v);
		if (v == mTitleBar.actionText) {
			toggleEditMode();
		}
	}

	public void showLostTipThenHide(){
		// This always targets the video fragment, whichever page is showing.
		fragments[VIDEO_TAB].setLoadResult(true);
	}

	public void onSelectAllClicked() {
		// This also goes to the video fragment regardless of the current page.
		fragments[VIDEO_TAB].onMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This guard avoids unregistering when initViews never registered the receiver.
		if(favReceiver != null){
			unregisterReceiver(favReceiver);
		}
	}
}
