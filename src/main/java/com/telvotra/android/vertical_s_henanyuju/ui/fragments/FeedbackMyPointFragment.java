/*
 * Lists the user's feedback conversations, fetched from messageListUrl together with platform,
 * app, version, device, OS and network details. The request runs when the view is created and
 * again from the error retry callback. Tapping a row opens FeedbackSessionActivity for that
 * conversation. The fragment must be attached to a FeedbackCenterActivity, which is also used as
 * the adapter's context.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.FbMessageSessionContent;
import com.telvotra.android.vertical_s_henanyuju.ui.FeedbackCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.FeedbackSessionActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import unnamed.AppConfig;
import unnamed.EventLogger;
import unnamed.FbSessionAdapter;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import com.android.volley.VolleyError;

/**
 * @ClassName FeedbackMyPointFragment
 */
public class FeedbackMyPointFragment extends BaseFragment implements AdapterView.OnItemClickListener,LoadStatusView.LoadErrorListener{
    public long rseq;
    private FeedbackCenterActivity centerActivity;
    private ListView replyList ;
    private LoadStatusView statusView; 
    private FbSessionAdapter replyAdapter ;
    
    public static FeedbackMyPointFragment newInstance(long rseq) {
        Bundle args = new Bundle();
        FeedbackMyPointFragment fragment = new FeedbackMyPointFragment();
        args.putLong("rseq", rseq);
        fragment.setArguments(args);
        return fragment;
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host activity makes this cast throw ClassCastException.
		centerActivity = (FeedbackCenterActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle args = getArguments();
	    // Arguments are read without a null check, so the fragment must be created through
	    // newInstance.
	    rseq = args.getLong("rseq");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_fb_my_point, null) ;
		replyList = (ListView)view.findViewById(R.id.lv_fb_reply_list);
		statusView = (LoadStatusView) view.findViewById(R.id.lsv_load_fb_center);
		// onAttach runs before onCreateView, so centerActivity is already set here.
		replyAdapter = new FbSessionAdapter(centerActivity) ;
		replyList.setAdapter(replyAdapter);
		replyList.setOnItemClickListener(this);
		statusView.setLoadErrorListener(this) ;
		loadReplies() ;
		return view;
	}

	@Override
    public void onFragmentResume() {
	    EventLogger.getInstance().logEvent(new String[]{"refer:pfpoint","rseq:" + rseq});
	}
	
	private void showLoading() {
	    statusView.setStatus(0, "pfpoint");
	}
	
	private void showContent() {
	    statusView.setStatus(3, "pfpoint");
	}

	@Override
	public void onError() {
		loadReplies() ;
	}

	/**
	 * The empty-state retry does nothing here; only onError reloads.
	 */
	@Override
	public void onEmptyError() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so they are subtracted. For example, with one
		// header, position 3 maps to list index 2.
		FeedbackSessionActivity.start(centerActivity, (FbMessageSession)replyAdapter.getList().get(position-replyList.getHeaderViewsCount()));
	}
	
	public void loadReplies() {
	    // Before onCreateView has run, statusView is null and the call is silently ignored.
	    if (statusView!=null) {
	            new ObjectRequest() {
	            @Override
	            protected void onSuccess(Object message) {
	                onContentLoaded((FbMessageSessionContent) message);
	            }
	            
	            @Override
	            protected void onPreExecute() {
	                showLoading();
	            }
	
	            @Override
	            protected String generalUrl() {
	                ApiParams args = new ApiParams();
	                args.addParam("platform", AppConfig.PLATFORM);
	                args.addParam("appName", AppConfig.APP_NAME);
	                args.addParam("version", Application.getInstance().getVersionName());
	                // mobileInfo joins brand and model with an underscore, for example
	                // "brand_model".
	                args.addParam("mobileInfo", Build.BRAND + "_" + Build.MODEL);
	                args.addParam("sysInfo", Build.VERSION.RELEASE);
	                args.addParam("net", NetworkUtils.getActiveNetworkTypeName());
	                return UrlConfig.getInstance().buildUrl(args.getParams(), UrlConfig.getInstance().messageListUrl);
	            }
	
	            @Override
	            protected void onAuthFailure(int errorCode) {
	            }
	
	            @Override
	            protected void onError(int errorCode, VolleyError error) {
	                // Existing rows are kept after a failure. Status 4 replaces the content view
	                // only when nothing has been shown yet.
	                showContent();
	                if (replyAdapter.getCount()==0) {
	                    statusView.setStatus(4, "pfpoint");
	                }
	            }
	
	            protected void onContentLoaded(FbMessageSessionContent content) {
	                showContent();
	                // A null or empty response keeps the previous list unchanged.
	                if (content != null && !ListUtils.isEmpty(content.datas)) {
	                    replyAdapter.setList(content.datas);
	                    replyAdapter.notifyDataSetChanged();
	                    // Scrolls to the last session. With 8 sessions that is index 7.
	                    replyList.setSelection(content.datas.size()-1);
	                }
	            }
	
	        }.start(FbMessageSessionContent.class);
	    }
	}
	
}
