/*
 * Shows a swipeable banner carousel with one indicator dot per banner, sized to the screen width.
 * setBannerList filters the incoming banners, rebuilds the dots and either refreshes the existing
 * CirclePagerAdapter or creates it. The pager's large virtual position is mapped to a real banner
 * index with a modulo of the banner count. Each banner that comes into view is stored as an
 * LBannerEvent, and a tap opens a playlist or a web page and logs an "opcli" event. Auto-scroll
 * runs only while the host activity reports that this view's refer is its current category.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.model.Banner;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.circleviewpager.AutoScrollViewPager;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.circleviewpager.CirclePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.StringUtils;

public class BannerView extends RelativeLayout implements BannerItemView.OnBannerItemClickListener {

	private BaseActivity activity;
	private RelativeLayout bannerContainer;
	private AutoScrollViewPager viewPager;
	private CirclePagerAdapter pagerAdapter;
	private ViewGroup indicatorContainer;
	/**
	 * Holds only the banners that passed isValidBanner, in input order, so its index i matches
	 * indicator dot i; it stays null until the first non-empty setBannerList.
	 */
	private List<Banner> bannerList;
	/**
	 * refer and referCid stay null when the view is inflated from XML, since only the
	 * three-argument constructor sets them.
	 */
	private String refer;
	private String referCid;

	public BannerView(Context context, String refer, String referCid) {
		super(context);
		initViews();

		this.refer = refer;
		this.referCid = referCid;
	}

	@TargetApi(11)
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// The context must be a BaseActivity or this cast throws, so every constructor carries
		// that precondition.
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.include_ad_header_view, this);

		bannerContainer = (RelativeLayout) findViewById(R.id.rlayout_banner);
		viewPager = (AutoScrollViewPager) findViewById(R.id.cvp_ad_view_pager);
		indicatorContainer = (ViewGroup) findViewById(R.id.llayout_indicator);
	}


	public void showBanner() {
		bannerContainer.setVisibility(View.VISIBLE);
	}

	public void hideBanner() {
		bannerContainer.setVisibility(View.GONE);
	}

	public void setBannerList(List<Banner> bannerList) {
		// Null or empty input returns at once and leaves the current banners and pager as they
		// are; hideBanner is reached only when every banner is filtered out.
		if(ListUtils.isEmpty(bannerList)) {
			return;
		}

		// Auto-scroll is halted while the list and dots are rebuilt; updateCurrentPosition or
		// setupPagerAdapter starts it again if the conditions still hold.
		viewPager.stopAutoScroll();

		if(this.bannerList == null) {
			this.bannerList = new ArrayList<Banner>(); 
		} else {
			this.bannerList.clear();
		}

		indicatorContainer.removeAllViews();

		//设置尺寸
		int screenWidth = DensityUtils.getScreenWidth(activity);
		// The fallback height uses a 75:24 width-to-height ratio, so a 1080 px wide screen gives
		// 1080 / 75 * 24 = 345.6, rounded to 346.
		int supposedHeight = Math.round(screenWidth / 75f * 24);

		// Only the first banner's heightRatio is used, as a fraction of screen width: 0.5 on a
		// 1080 px screen gives 540 px, while a null first banner or a ratio of 0 falls back to
		// supposedHeight.
		int bannerHeight = bannerList.get(0) != null && (bannerList.get(0).heightRatio != 0) ? 
						Math.round(bannerList.get(0).heightRatio * screenWidth) : supposedHeight;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
		lp.width = screenWidth;
		lp.height = bannerHeight;
		bannerContainer.setLayoutParams(lp);

		//筛选有效的Banner
		for(Banner b : bannerList) {
			if(isValidBanner(b)) {
				this.bannerList.add(b);
				// One dot is added per accepted banner, which keeps the dot count equal to the
				// size of this.bannerList.
				addIndicatorDot();
			}
		}

		//若有效Banner列表不为空，则显示Banner
		if(!ListUtils.isEmpty(this.bannerList)) {
			// A single banner shows no dots.
			indicatorContainer.setVisibility(this.bannerList.size() == 1 ? View.GONE : View.VISIBLE);
			if(pagerAdapter != null) {
				pagerAdapter.setBannerList(this.bannerList);
				pagerAdapter.notifyDataSetChanged();
				// finishUpdate after notifyDataSetChanged lets the pager settle its new pages
				// before updateCurrentPosition moves the current item.
				pagerAdapter.finishUpdate(viewPager);
				updateCurrentPosition();
			} 
			else {
				setupPagerAdapter();
			}

			//Report initial event
			int pos = viewPager.getCurrentItem();
			pos = pos % this.bannerList.size();
			reportBannerEvent(this.bannerList.get(pos), refer, pos);

			showBanner();
		} else {
			if(pagerAdapter != null) {
				pagerAdapter.setBannerList(this.bannerList);
				pagerAdapter.notifyDataSetChanged();
			}
			hideBanner();
		}
	}

	/**
	 * Accepts only non-null banners whose type is "qudan", "ad" or "ljf", ignoring case; any other
	 * banner gets neither a page nor a dot.
	 */
	private boolean isValidBanner(Banner banner) {
		return banner != null && !StringUtils.isBlank(banner.type) && (
				"qudan".equalsIgnoreCase(banner.type) || "ad".equalsIgnoreCase(banner.type) || "ljf".equalsIgnoreCase(banner.type));
	}

	/**
	 * Keeps the pager on a matching page after the list changes. With more than one banner, a
	 * current item below the banner count moves to 500 - (500 % size) + pos: size 3 and item 1
	 * give 498 + 1 = 499, which still maps to index 1. A larger item is kept as it is. With one
	 * banner, auto-scroll stops and the first dot is selected.
	 */
	private void updateCurrentPosition() {
		if(bannerList.size() > 1) {
			int pos = viewPager.getCurrentItem();
			pos = pos % bannerList.size();
			if(pos > bannerList.size() - 1) {
				int pageNeedMove = pos - bannerList.size();
				viewPager.setCurrentItem(viewPager.getCurrentItem() - pageNeedMove);
				selectIndicator((viewPager.getCurrentItem() - pageNeedMove) % bannerList.size());
			} 
			else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() < bannerList.size() ?
						500 - (500 % bannerList.size()) + pos : viewPager.getCurrentItem());
				selectIndicator(pos);
			}
			startAutoScrollIfNeeded();
		} 
		else {
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			viewPager.stopAutoScroll();
			selectIndicator(0);
		}
	}

	/**
	 * Creates the adapter on first use, with this view as the click listener, a 5000 ms
	 * auto-scroll interval, and scrolling paused while the user touches the pager.
	 */
	private void setupPagerAdapter() {
		//初始化Pager
		pagerAdapter = new CirclePagerAdapter(activity);
		pagerAdapter.setOnBannerItemClickListener(this);
		pagerAdapter.setBannerList(bannerList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setInterval(5000);
		viewPager.setStopScrollWhenTouch(true);

		if (bannerList.size() > 1) {
			startAutoScrollIfNeeded();
			// Starts on a page that is a multiple of the banner count, so it maps to index 0: with
			// 3 banners, 500 % 3 = 2 gives page 498.
			viewPager.setCurrentItem(500 - (500 % bannerList.size())); 
		} else {
			viewPager.setCurrentItem(0);
		}
		// The page listener is attached after the first setCurrentItem, so that first jump does
		// not reach onPageSelected; setBannerList reports the first banner itself.
		viewPager.setOnPageChangeListener(new PageChangeListener());

		selectIndicator(0);
	}

	/**
	 * Requires an adapter with more than one real banner, and a host that is either a
	 * UserRecommendActivity whose current category ref is refer or a UserVideoActivity whose
	 * current category is refer; with any other host the pager never auto-scrolls.
	 */
	public void startAutoScrollIfNeeded() {
		if (pagerAdapter != null && pagerAdapter.getRealCount() > 1 && 
								((activity instanceof UserRecommendActivity &&
										((UserRecommendActivity)activity).isCurrentCategoryRef(refer)) 
										|| (activity instanceof UserVideoActivity && ((UserVideoActivity)activity).isCurrentCategory(refer)))) {
			viewPager.startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}

	private void addIndicatorDot() {
		ImageView indicator = new ImageView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels, not dp, so dot spacing changes with screen density.
		lp.setMargins(8, 0, 8, 0);
		indicator.setLayoutParams(lp);
		indicator.setBackgroundResource(R.drawable.bg_cicle_indicator);
		indicatorContainer.addView(indicator);
	}

	/**
	 * Enables only the dot at index and disables the others, so the dot drawable can show the
	 * selected state; an index outside 0 to the adapter's getCount() - 1 is ignored.
	 */
	private void selectIndicator(int index) {
		if(index < 0 || index > pagerAdapter.getCount() - 1) {
			return;
		}

		for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
			View indicator = indicatorContainer.getChildAt(i);
			if (i == index) {
				indicator.setEnabled(true);
			} else {
				indicator.setEnabled(false);
			}
		}
	}

	/**
	 * A "qudan" type, matched case-sensitively here, opens the playlist detail screen with refer
	 * suffixed "_op". Every other type opens CommonWebviewActivity with the banner title and adUrl
	 * packed in a Message under "extra_message". The click is logged after navigation starts.
	 */
	@Override
	public void onItemClick(BannerItemView itemView, Banner banner, int position) {
		if(banner == null) {
			return;
		}

		if("qudan".equals(banner.type)) {
			PlayListDetailActivity.start(activity, banner.qudan, refer + "_op", referCid, "");
		} else {
			Intent intent = new Intent(activity, CommonWebviewActivity.class);
			Message msg = new Message();
			msg.title = banner.showTitle;
			msg.url = banner.adUrl;
			intent.putExtra("extra_message", msg);
			activity.startActivity(intent);
		}

		EventLogger.getInstance().logEvent("opcli", new String[]{"refer:" + refer, "opid:" + banner.id, "qdid:" + banner.qdid, "type:" + banner.type, "pos:" + position, "referCid:" + referCid, "ctag:"+banner.ctag});
	}

	/**
	 * Turns the pager's virtual position into a real index for the dots and the impression event,
	 * and does nothing once the activity is missing or finishing.
	 */
	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if(activity == null || activity.isFinishing()){
				return;
			}

			position = position % bannerList.size();
			selectIndicator(position);
			reportBannerEvent(bannerList.get(position), refer, position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}
	
	protected void reportBannerEvent(Banner banner, String refer, int position) {
		if (banner == null) {
			return;
		}
		LBannerEvent event = new LBannerEvent(String.valueOf(banner.hashCode()), banner.id, refer, ((BaseActivity)getContext()).getReferSeq());
		event.opid = banner.id;
		event.qdid = banner.qdid;
		event.type = banner.type;
		event.position = position;
		event.rseq = ((BaseActivity)getContext()).getReferSeq();
		// referCid is set to the ctag wrapped as "ctag!<ctag>#" only when ctag is not blank;
		// otherwise it keeps the value the constructor set.
		if(StringUtils.isNotBlank(banner.ctag)){
			event.referCid = "ctag!"+banner.ctag+"#";
		}
		DaoProvider.getDao(LBanEventDao.class).insertOrUpdate(event);
	}
}
