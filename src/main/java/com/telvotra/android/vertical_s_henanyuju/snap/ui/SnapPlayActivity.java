/*
 * Plays one snap, with an info header and a comment list below the player, on a page that can be
 * swiped back. Callers start it through a static starter, passing either a snap id or a whole
 * serialized snap, plus a source tag and an optional query. onCreate reads those extras, builds
 * the views and then asks the play-info endpoint for media info. With only an id, nothing is bound
 * until the response arrives; with a snap, it binds at once and refreshes quietly. The snap field
 * is shared by the request callbacks and the view binding, and the response replaces it.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.snap.content.MediaInfoContent;
import com.telvotra.android.vertical_s_henanyuju.snap.controller.SnapPlayController;
import com.telvotra.android.vertical_s_henanyuju.snap.view.MediaInfoHeaderView;
import com.telvotra.android.vertical_s_henanyuju.snap.view.SnapTitleView;
import com.telvotra.android.vertical_s_henanyuju.ui.SwipeBackActivity;

import unnamed.ApiParams;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.AlertUtils;
import unnamed.DialogUtils;

/**
 * 趣点播放.
 *
 */
public class SnapPlayActivity extends SwipeBackActivity{

	/**
	 * Current snap; it is first set from the intent, then replaced by the snap in the play-info
	 * response.
	 */
	private Snap snap;

	public String query;

	private String snapId;

	private String source;

	private SnapTitleView titleView;

	private MediaInfoHeaderView headerView;

	private SnapPlayController controller;

	private CommentListView commentList;

	public static void startById(Context context, String snapId, String source) {
		Intent intent = new Intent(context, SnapPlayActivity.class);
		intent.putExtra("extra_snap_id", snapId);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}
	
	public static void startWithSnap(Context context, Snap snap, String source) {
		Intent intent = new Intent(context, SnapPlayActivity.class);
		// Stamped with the current time before the snap is put into the intent.
		snap.sequenceId = System.currentTimeMillis();
		intent.putExtra("extra_snap", snap);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}
	
	public static void startWithSnapQuery(Context context, Snap snap,String source,String query){
		Intent intent = new Intent(context, SnapPlayActivity.class);
		snap.sequenceId = System.currentTimeMillis();
		intent.putExtra("extra_snap", snap);
		intent.putExtra("source", source);
		intent.putExtra("query", query);
		context.startActivity(intent);
	}

	@Override
	public String getRefer() {
		return "psnap_play";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play_snap);
		readIntentExtras();
		initViews();
		// An id wins over a snap when both are present. The id path shows a progress dialog and
		// binds only on success; the snap path binds at once and loads the rest without any
		// dialog.
		if (StringUtils.isNotBlank(snapId)) {
			loadMediaInfo(true);
		} else if (snap != null) {
			loadMediaInfo(false);
			bindSnap();
		} else {
			// snap null, 不应该
			ListUtils.showToast(this, "趣点无法播放", Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * 读取 snap id 以及 扩展信息.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			snap = (Snap) intent.getSerializableExtra("extra_snap");
			snapId = intent.getStringExtra("extra_snap_id");
			query = intent.getStringExtra("query");
			source = intent.getStringExtra("source");
		}
	}

	private void initViews() {
		titleView = (SnapTitleView) this.findViewById(R.id.stv_snap_title);

		commentList = (CommentListView) findViewById(R.id.view_comment);

		//添加播放控制view
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		// The player is added as the first list header and the info header second, so both scroll
		// with the comments below them; fill-parent AbsListView params are used because headers
		// live inside the list.
		controller = new SnapPlayController(this);
		controller.setLayoutParams(lp);
		commentList.addHeaderView2(controller);
		
		headerView = new MediaInfoHeaderView(this);
		commentList.addHeaderView2(headerView);
		
		commentList.setCommentSource(getRefer(), "qudian");
	}

	public SnapPlayController getController(){
		return controller;
	}
	
	/**
	 * Pushes the current snap to the comment list, info header, title and player; setVideoSize
	 * runs after setSnap, so the new snap is already in place.
	 */
	private void bindSnap() {
		commentList.setSnap(snap);
		headerView.setSnap(snap);
		if (null != controller) {
			titleView.setSnap(getRefer(), snap);
			controller.setSnap(snap);
			controller.setVideoSize();
		}
	}

	private void loadMediaInfo(final boolean showDialog){
		new ObjectRequest(){

			// Created only for loads started with showDialog and null otherwise, which the dismiss
			// checks below rely on.
			ProgressDialog progressDialog = null;
			
			@Override
			protected void onSuccess(Object response) {
				MediaInfoContent mic = (MediaInfoContent)response;
				onMediaInfo(mic);
			}

			@Override
			protected String generalUrl() {
				ApiParams ap = new ApiParams();
				ap.addParam("type", "qudian");
				// Uses the loaded snap's qudianId when a snap exists and otherwise the intent id,
				// so a passed-in snap drives the request even if an id was also given.
				ap.addParam("wid", snap == null ? snapId : snap.qudianId);
				return UrlConfig.getInstance().buildUrl(ap.getParams(),UrlConfig.getInstance().playInfoUrl);
			}
			
			@Override
			protected void onPreExecute() {
				if(showDialog){
					progressDialog =DialogUtils.showProgress(SnapPlayActivity.this, "正在趣点信息...");
				}
				super.onPreExecute();
			}
			
			@Override
			protected void onAuthFailure(int errorCode) {
				// Dismissed only while the activity is not finishing; a quiet load never shows an
				// error, so the snap from the intent stays in place.
				if(null != progressDialog && !SnapPlayActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (showDialog) {
					showLoadError();
				}
			}
			
			@Override
			protected void onError(int errorCode, VolleyError error) {
				if(null != progressDialog && !SnapPlayActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (showDialog) {
					showLoadError();
				}
			}
			
			protected void onMediaInfo(MediaInfoContent mediaInfoContent) {
				if(null != progressDialog && !SnapPlayActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (mediaInfoContent != null && mediaInfoContent.qudianInfo != null) {
					Snap previous = snap;
					snap = mediaInfoContent.qudianInfo;
					// A blocking load has nothing bound yet, so it gets a fresh sequence id and a
					// full bind; a quiet load already bound the intent snap and only updates the
					// title with the new one.
					if (showDialog) {
						snap.sequenceId = System.currentTimeMillis();
						bindSnap();
					} else {
						titleView.setSnap(getRefer(), snap);
					}
					// 设置头部内容
					headerView.setMediaInfo(mediaInfoContent);
					// Copied after the snap is replaced, so the upvote flag survives into the new
					// object, and into the one already bound to the list, before praise is refreshed.
					snap.isUpvoted = mediaInfoContent.isUpvoted;
					if (previous != null) {
						previous.isUpvoted = mediaInfoContent.isUpvoted;
					}
					if (commentList != null) {
						commentList.refreshPraiseByType("qudian");
					}
				} else if (showDialog) {
					// A response without snap info counts as a failure, again only for blocking
					// loads.
					showLoadError();
				}
			}
		}.start(MediaInfoContent.class);
	}

	/**
	 * 显示加载错误.
	 */
	private void showLoadError() {
		AlertUtils.showCustomDialog(SnapPlayActivity.this, "视频加载错误", "再试试", "看别的",
				this::retryLoad,
				this::exitOnError);
	}

	/**
	 * 重试加载.
	 */
	private void retryLoad(DialogInterface dialog, int which) {
		// Retries always block with the dialog, so a successful retry ends in a full bind.
		loadMediaInfo(true);
	}

	/**
	 * 退出播放页.
	 */
	private void exitOnError(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	protected void onResume() {
		// The player follows the activity lifecycle and is resumed or paused before super runs.
		if (controller != null) {
			controller.resume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (controller != null) {
			controller.pause();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (commentList != null) {
			commentList.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// When closeSendView returns true it has handled the press and the page stays; otherwise
		// playback stops before the activity goes back.
		if (commentList == null || !commentList.closeSendView()) {
			if (controller != null) {
				controller.stopPlayback(false, true);
			}
			super.onBackPressed();
		}
	}
}
