/*
 * Base class for feed cards that carry an ad in mCard.waquAdvert, turning a tap into either an
 * in-app web page or an APK download. handleAdClick first logs the click and checks connectivity.
 * It then uses the app status and the ad's action to choose a route. Download routes either start
 * at once or go through showDownloadConfirm, whose dialog buttons also end in startAdDownload.
 * picStyle and position feed only the click event, so they must hold this card's values by the
 * time it is tapped.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

public abstract class AbstractWaquAdCard<T> extends AbstractCard<T> {

	/**
	 * Logged as the pic: field of the click event; it stays 1 unless a subclass changes it.
	 */
	protected int picStyle = 1;
	/**
	 * Nothing in this class assigns it; it is logged as pos: and stays 0 unless set from outside.
	 */
	public int position;

	public AbstractWaquAdCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractWaquAdCard(Context context, String refer) {
		super(context, refer);
	}

	protected void handleAdClick() {
		if (mCard == null || mCard.waquAdvert == null) {
			return;
		}

		// The click is logged before the network check, so a tap with no connection is still
		// counted. rseq is the hosting BaseActivity's refer sequence, or the current time in
		// millis for any other context.
		EventLogger.getInstance().logEvent("adcli", new String[]{
				"title:" + mCard.waquAdvert.title,
				"pic:" + picStyle,
				"type:" + mCard.waquAdvert.action + "",
				"pos:" + position,
				"adid:" + mCard.waquAdvert.adid,
				"refer:" + mRefer + "_" + mCard.waquAdvert.source,
				"rseq:" + (mContext instanceof BaseActivity ? ((BaseActivity) mContext).getReferSeq() : System.currentTimeMillis())});

		if (!NetworkUtils.isNetworkConnected(mContext)) {
			ListUtils.showToast(mContext.getString(R.string.no_net_error));
			return;
		}

		// Only ads with a package name go through the status check. Without one, control falls to
		// the action test below, so an action-1 ad with no package name still reaches
		// showDownloadConfirm.
		if (StringUtils.isNotBlank(mCard.waquAdvert.packageName)) {
			int status = SystemUtil.getAppStatus(mContext, mCard.waquAdvert);
			int adType = mCard.waquAdvert.action;
			// action 1: download ad; status 3: already downloading, 0: not handled here
			if (adType == 1) {
				// Status 0 leaves this block; an action-1 ad then fails the action == 2 test and
				// ends in showDownloadConfirm. Any status other than 0 and 3 starts the download
				// with no prompt.
				if (status != 0) {
					if (status == 3) {
						ListUtils.showToast("正在下载...");
						return;
					}
					startAdDownload();
					return;
				}
			}
		}

		// Any action other than 2, including action 1 arriving from above, goes to the download
		// confirmation.
		if (mCard.waquAdvert.action == 2) {
			//打开广告页面
			Message msg = new Message();
			msg.url = mCard.waquAdvert.url;
			msg.title = mCard.waquAdvert.title;
			msg.refer = "pgamedetail";
			msg.source = getCardRefer();
			msg.info = mCard.waquAdvert.adid;
			CommonWebviewActivity.start(mContext, msg);
		} else {
			showDownloadConfirm();
		}
	}

	/**
	 * Re-checks the card because the dialog callbacks call this after handleAdClick has returned.
	 * The service is started before the advert is queued with the manager.
	 */
	private void startAdDownload() {
		if (mCard != null && mCard.waquAdvert != null) {
			DownloadApkManager.startApkDownLoadService();
			DownloadApkManager.getInstance().startApkDownLoad(mCard.waquAdvert);
		}
	}

	private void showDownloadConfirm() {
		// When isDownloadTip is false the download starts with no dialog. On mobile data the
		// message warns about the network; otherwise it names the app, falling back to title when
		// appName is empty.
		if (mCard.waquAdvert.isDownloadTip) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("温馨提示");
			if (NetworkUtils.isMobileConnected()) {
				builder.setMessage("当前是移动网络,确认下载吗?");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mContext.isFinishing()) {
							dialog.dismiss();
							startAdDownload();
						}
					}
				});
			} else {
				builder.setMessage("确认下载"
						+ (TextUtils.isEmpty(mCard.waquAdvert.appName) ? mCard.waquAdvert.title : mCard.waquAdvert.appName) + "？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mContext.isFinishing()) {
							dialog.dismiss();
							startAdDownload();
						}
					}
				});
			}
			// The dialog is shown only while the context is not finishing, and each confirm button
			// checks this again before it downloads.
			if (!mContext.isFinishing()) {
				builder.show();
			}
		} else {
			startAdDownload();
		}
	}

}
