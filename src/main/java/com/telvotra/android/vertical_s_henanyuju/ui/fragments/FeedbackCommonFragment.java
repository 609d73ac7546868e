/*
 * Shows the feedback help page in a web view built from BaseWebViewFragment. The first
 * onCreateView inflates the layout into the inherited mRootView, mWebView and mPBar fields, then
 * loads qaUrl with ApiParams appended as a query string. Later calls reuse the same root view
 * instead of rebuilding it and reloading the page.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.fragment.BaseWebViewFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;

import org.apache.http.NameValuePair;

import unnamed.ApiParams;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.UrlConfig;

/**
 * @ClassName FeedbackCommonFragment
 */
public class FeedbackCommonFragment extends BaseWebViewFragment {
    private long refSeq;
    
    public static FeedbackCommonFragment newInstance(long rseq) {
        Bundle args = new Bundle();
        FeedbackCommonFragment fragment = new FeedbackCommonFragment();
        args.putLong("rseq", rseq);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle args = getArguments();
	    refSeq = args.getLong("rseq");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view and loads the URL only once. A fragment whose view is recreated keeps
		// its loaded page.
		if (mRootView == null) {
			initWebView();
			StringBuilder sb  = new StringBuilder(UrlConfig.getInstance().qaUrl);
			ApiParams mArgs = new ApiParams();
			if(!ListUtils.isEmpty(mArgs.getParams())){
				// The first parameter is joined with "?" and the rest with "&". For example,
				// parameters a=1 and b=2 give qaUrl?a=1&b=2, and with no parameters qaUrl is used
				// alone.
				for(int i=0;i<mArgs.getParams().size();i++){
					if(i==0){
						sb.append("?"+((NameValuePair) mArgs.getParams().get(i)).getName()+"="+((NameValuePair) mArgs.getParams().get(i)).getValue());
					}else{
						sb.append("&"+((NameValuePair) mArgs.getParams().get(i)).getName()+"="+((NameValuePair) mArgs.getParams().get(i)).getValue());
					}
				}
			}
			reLoad(sb.toString());
			
		}

		// A reused view may still belong to the previous container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initWebView() {
		mRootView = View.inflate(getActivity(), R.layout.layer_fb_my_common, null);
		mWebView = (CommonWebView) mRootView.findViewById(R.id.common_webview);
		mPBar = (ProgressBar) mRootView.findViewById(R.id.progress_bar);
	}
	
	@Override
    protected void showShareButton() {
    }

	@Override
	public void setWebViewTitle(String title) {
		
	}

    @Override
    public void onFragmentResume() {
    	EventLogger.getInstance().logEvent(new String[] {"refer:pfcommon", "rseq:" + refSeq});
	}
}
