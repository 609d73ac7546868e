/*
 * Shows a two-tab feedback centre in a ViewPager, with FeedbackMyPointFragment at index 0 and
 * FeedbackCommonFragment at index 1. The activity passes resume and pause calls to the visible
 * fragment, both from its own lifecycle and on page changes. A button opens FeedbackActivity. When
 * a video was passed, a title action lets the user pick a reason from a list and posts a report. A
 * successful feedback started with code 102 reloads replies on tab 0 and marks the screen so that
 * finish() starts a preset refetch.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.FeedbackCommonFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.FeedbackMyPointFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.FeedbackInfoFetcher;
import unnamed.FeedbackCenterClickHandler;
import unnamed.FeedbackCenterSecondClickHandler;
import com.android.volley.VolleyError;

/**
 * 意见反馈中心
 * 
 */
public class FeedbackCenterActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPageIndicatorAdapter pagerAdapter;
    private View feedbackButton;
    private String refer;
    private Video video;
    /**
     * Set only on a successful result for request 102 and read in finish().
     */
    private boolean feedbackSubmitted;
	
	/**
	 * Passes no video, so the report action stays hidden.
	 */
	public static void start(Context context, String refer){
		Intent intent = new Intent(context, FeedbackCenterActivity.class);
		intent.putExtra("refer", refer);
		context.startActivity(intent);
	}
	
	public static void start(Context context, String refer, Video video) {
        Intent intent = new Intent(context, FeedbackCenterActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }
    
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layer_feedback_center);
		enableAnalytics(false);
		// readIntent must run before initViews, which checks video. The button is bound after
		// initViews, which looks it up.
		readIntent();
		initViews();
		bindFeedbackButton();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// A fragment whose rseq is still 0 gets the current refer sequence.
		if (pagerAdapter.fragments[0] != null && ((FeedbackMyPointFragment)pagerAdapter.fragments[0]).rseq == 0) {
			((FeedbackMyPointFragment)pagerAdapter.fragments[0]).rseq = getReferSeq();
		}
		// Only the visible fragment is resumed. This relies on the fragments array built in
		// initViews.
		pagerAdapter.fragments[getCurrentPosition()].onFragmentResume();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		pagerAdapter.fragments[getCurrentPosition()].onFragmentPause();
	}

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            refer = intent.getStringExtra("refer");
            video = (Video) intent.getSerializableExtra("video");
        }
    }

	public int getCurrentPosition(){
		return viewPager.getCurrentItem();
	} 
	
	private void initViews() {
		mTitleBar.setTitleBgResource(R.color.transparent);
		mTitleBar.titleText.setText(R.string.app_feedback);
		feedbackButton = findViewById(R.id.view_feedback);
		mTitleBar.actionButton.setVisibility(View.GONE);
		// The report action appears only when a video was passed in.
		if (video != null) {
		    mTitleBar.actionText.setVisibility(View.VISIBLE);
            mTitleBar.actionText.setText("举报视频");
            mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
            mTitleBar.actionText.setOnClickListener(this);
        }
		
		viewPager = (ViewPager) findViewById(R.id.v_view_pager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        PageSlidingIndicator pageIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setShouldExpand(true);
        pageIndicator.setTextSizeId(R.dimen.text_size_23);
        // The pager always holds exactly these two fragments. The title array is indexed directly,
        // so it needs at least two entries.
        pagerAdapter.fragments = new BaseFragment[2];
        pagerAdapter.fragments[0] = FeedbackMyPointFragment.newInstance(getReferSeq());
        pagerAdapter.fragments[1] = FeedbackCommonFragment.newInstance(getReferSeq());
        pagerAdapter.titles = getResources().getStringArray(R.array.feedback_title);
        mTitleBar.titleText.setOnClickListener(FeedbackCenterClickHandler.create(this));
        mTitleBar.logoButton.setOnClickListener(FeedbackCenterSecondClickHandler.create(this));
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new PageChangeListener());  
	}

    /**
     * Static entry point that forwards to the instance. The screen closes only when fragment 1's
     * onBackPressed returns true.
     */
    public static void onTitleLeftClick(FeedbackCenterActivity instance, View mView) {
        instance.onBackPressedFromTitleAlt(mView);
	}
    
    private void onBackPressedFromTitleAlt(View mView) {
        if (pagerAdapter != null && pagerAdapter.fragments[1] != null  && pagerAdapter.fragments[1].onBackPressed()) {
            this.finish();
        }
    }
    
    /**
     * Same forwarding and same close rule as the left-title entry point.
     */
    public static void onTitleRightClick(FeedbackCenterActivity instance, View mView) {
        instance.onBackPressedFromTitle(mView);
    }
	
	private void onBackPressedFromTitle(View mView) {
	    if (pagerAdapter != null && pagerAdapter.fragments[1] != null  && pagerAdapter.fragments[1].onBackPressed()) {
            this.finish();
        }
    }

    private void bindFeedbackButton() {
		feedbackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == feedbackButton) { // 反馈
			if (video == null) {
			    // A blank refer falls back to getRefer(), which depends on the current tab. Only
			    // this path uses request code 102; the video path uses startActivity, so it
			    // returns no result here.
			    FeedbackActivity.startFeedback(this, StringUtils.isBlank(refer) ? getRefer() : refer);
            } else {
                FeedbackActivity.startFeedbackWithVideo(this, video, StringUtils.isBlank(refer) ? getRefer() : refer);
            }
		} else if (v == mTitleBar.actionText) { // 举报
            reportVideo();
        }
	}
	
    /**
     * The tapped index `which` picks the reason text from the same array the dialog shows. The
     * request posts that reason with the video's wid and an optional pid.
     */
    public void reportVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String [] items = getResources().getStringArray(R.array.report_video_content);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                new ObjectRequest() {
                    
                    @Override
                    protected void onSuccess(Object result) {
                        
                        onReportResult((ResultInfoContent) result);
                    }
                    
                    @Override
                    protected void onAuthFailure(int arg0) {
                        ListUtils.showToast("举报失败!");
                    }
                    
                    @Override
                    protected void onError(int errorCode, VolleyError error) {
                        ListUtils.showToast("举报失败!");
                    }
                    @Override
                    protected ArrayMap<String, String> getPostParams() {
                        ArrayMap<String, String> params = CommonParams2.createParams();
                        params.put("reason", items[which]);
                        params.put("wid", video.wid);
                        // pid comes from video.playlist first, else from qudan.id. When neither is
                        // set, pid is left out.
                        if (StringUtils.isNotBlank(video.playlist)) {
                            params.put("pid", video.playlist);
                        } else if (video.qudan != null && StringUtils.isNotBlank(video.qudan.id)) {
                            params.put("pid", video.qudan.id);
                        }
                        return params;
                    }
                    
                    @Override
                    protected String generalUrl() {
                        return UrlConfig.getInstance().videoReportUrl;
                    }
                    
                    protected void onReportResult(ResultInfoContent content) {
                        // Counts as success only when a result came back with success set. A null
                        // result shows the failure toast.
                        ListUtils.showToast(content != null && content.success ? "举报成功!" : "举报失败!");
                    }
                }.start(1, ResultInfoContent.class);

            }
        });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        // Fragment 0 is cast to FeedbackMyPointFragment to reload its replies, which assumes the
        // tab order set in initViews.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            ((FeedbackMyPointFragment)pagerAdapter.fragments[0]).loadReplies();
            feedbackSubmitted = true;
        }
    }
    
    @Override
    public void finish() {
        // A fetch is started only after a successful feedback, before the screen closes.
        if (feedbackSubmitted) {
            FeedbackInfoFetcher infoFetcher = new FeedbackInfoFetcher();
            infoFetcher.start();
        }
        super.finish();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public String getRefer() {
		// Gives "pfpoint" for tab 0 or before the pager exists, and "pfcommon" for tab 1.
		return viewPager == null ? "pfpoint" : (viewPager.getCurrentItem() == 0 ? "pfpoint" : "pfcommon");
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			// Resumes the selected page and pauses its neighbours. With two pages, selecting 1
			// pauses 0 and selecting 0 pauses 1.
			pagerAdapter.fragments[pos].onFragmentResume();
			if (pos - 1 >= 0) {
				pagerAdapter.fragments[pos-1].onFragmentPause();
			}
			if (pos + 1 < pagerAdapter.fragments.length) {
				pagerAdapter.fragments[pos+1].onFragmentPause();
			}	
		}
	}
	
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public String[] titles;
        public BaseFragment[] fragments;
        
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Gives 0 pages until the fragments array is assigned.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments[arg0];
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
	
    @Override
    public void onBackPressed() {
        // super is not called, so Back closes the screen only when fragment 1's onBackPressed
        // returns true; otherwise the press does nothing here.
        if (pagerAdapter != null && pagerAdapter.fragments[1] != null && pagerAdapter.fragments[1].onBackPressed()) {
            this.finish();
        }
    }
}
