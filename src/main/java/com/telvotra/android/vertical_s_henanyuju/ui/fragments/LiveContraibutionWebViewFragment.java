/*
 * Shows a contribution web page for one anchor inside the shared web view fragment. The uid and
 * type passed to newInstance pick the page: TYPE_PRIMARY uses contributionUrl and any other type
 * uses diamondContributionUrl, each with "&anchor=" and the uid appended. The page is loaded once,
 * when the view is first built, and refreshData reloads whatever the web view currently shows.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.fragment.BaseWebViewFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import unnamed.EventLogger;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.Nullable;

public class LiveContraibutionWebViewFragment extends BaseWebViewFragment{
	
	private View rootView;
	
	public static final int TYPE_PRIMARY = 0;
	public static final int TYPE_SECONDARY = 1;
	private int type ;
	private String anchorId;
	public static LiveContraibutionWebViewFragment newInstance(String uid,int type){
		LiveContraibutionWebViewFragment live = new LiveContraibutionWebViewFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("uid", uid);
		live.setArguments(args);
		return live;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseActivity) activity;
	};
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		anchorId = getArguments().getString("uid");
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view and its web view are built once and reused; a blank uid leaves the web
		// view with no page loaded.
		if (rootView == null){
			rootView = (View) inflater.inflate(R.layout.top_supports_webview, null);
			mWebView = (CommonWebView) rootView.findViewById(R.id.webview);			
			mIsShouldLoginOverrideUrl = true;
			if (StringUtils.isNotBlank(anchorId)) {
				String url;
				if (type == TYPE_PRIMARY){
					url = UrlConfig.getInstance().contributionUrl+"&anchor="+anchorId;
				}else{
					url = UrlConfig.getInstance().diamondContributionUrl+"&anchor="+anchorId;
				}
				reLoad(url);	
			}
		}
		// A View can have only one parent, so the cached root is detached from its previous
		// container before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeView(rootView);
	    }
		return rootView;
	}
	
	@Override
	public void refreshData() {
		// Relies on onCreateView having set mWebView.
		mWebView.reload();
	}

	/**
	 * Only logs the source fields; the page is not touched.
	 */
	public void reportSource(long rseq, String refer, String source, String info){
		EventLogger.getInstance().logEvent(new String[]{"refer:"+refer, "source:"+source, "info:"+info, "rseq:"+rseq});
	}

	@Override
	protected void showShareButton() {

	}

	@Override
	public void setWebViewTitle(String title) {

	}
}
