/*
 * A pager over the intent's image urls makes one fragment per page and keeps each in the fragments
 * array by position, so the page listener and the save button can reach the shown fragment.
 * currentIndex follows the selected page and drives the counter. An empty or missing list closes
 * the screen.
 */
package com.telvotra.android.vertical_s_henanyuju.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ui.fragment.ArticleImageFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.ListUtils;

/**
 * The pictures of an article, one full-screen ArticleImageFragment page each, opened at the
 * tapped picture; shows "n/total" and saves the shown picture.
 */
public class ArticleImagesActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<String> imageUrls;
	private int currentIndex;
	private ViewPager viewPager;
	private TextView countView;
	/**
	 * One slot per url, filled by getItem or instantiateItem; a slot stays null until its page is
	 * made, and every reader checks for that.
	 */
	private ArticleImageFragment[] fragments;

	public static void start(Activity activity, int index, ArrayList<String> imageUrls, String refer) {
		Intent intent = new Intent(activity, ArticleImagesActivity.class);
		intent.putExtra("index", index);
		intent.putStringArrayListExtra("images", imageUrls);
		intent.putExtra("source_refer", refer);
		activity.startActivity(intent);
	}

	@Override
	public String getRefer() {
		return "particle_pic";
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_images);
		imageUrls = getIntent().getStringArrayListExtra("images");
		if (ListUtils.isEmpty(imageUrls)) {
			finish();
			return;
		}
		// Clamps the requested index to 0..size-1: with 5 images, 7 becomes 4 and -2 becomes 0.
		currentIndex = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), imageUrls.size() - 1));
		fragments = new ArticleImageFragment[imageUrls.size()];

		countView = (TextView) findViewById(R.id.tv_article_image_select_count);
		findViewById(R.id.tv_article_image_save).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.cvp_image_list);
		viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		// Set before the page listener exists, so the opening page does not pass through
		// onPageSelected; the updateCount call below sets its counter.
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				updateCount();
				// pages made beside the shown one do not load until they are shown
				if (fragments[position] != null) {
					fragments[position].loadImage();
				}
			}
		});
		updateCount();
	}

	private void updateCount() {
		// Shown one-based: index 0 of 5 reads 1/5.
		countView.setText((currentIndex + 1) + "/" + imageUrls.size());
	}

	@Override
	public void onClick(View v) {
		// Saves only when the shown page's fragment has been made.
		if (v.getId() == R.id.tv_article_image_save && fragments[currentIndex] != null) {
			fragments[currentIndex].saveImage();
		}
	}

	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ArticleImageFragment fragment = ArticleImageFragment.newInstance(imageUrls.get(position), position);
			fragments[position] = fragment;
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter can return a fragment it restored without calling getItem,
			// so the slot is refreshed here as well.
			Object item = super.instantiateItem(container, position);
			if (item instanceof ArticleImageFragment) {
				fragments[position] = (ArticleImageFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}
	}
}
