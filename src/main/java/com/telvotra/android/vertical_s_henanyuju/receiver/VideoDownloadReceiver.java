/*
 * Handles "local add" broadcasts from `VideoDownloader` that are meant for this app's own package
 * and report success. A `KeepVideo` in the extras produces a local notification, unless the user's
 * profile flag turns it off; a `ZeromVideo` is reported to the server as downloaded. Notifications
 * reuse the push path: the video is wrapped in a `PushMessageContent` so the `PushNotifier`
 * builders can render it. The builder tries a picture-style notification first and falls back to a
 * plain play notification.
 */
package com.telvotra.android.vertical_s_henanyuju.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.push.content.PushMessageContent;

import java.io.Serializable;

import unnamed.CommonParams2;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.PushNotifier;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.TextRequest;
import unnamed.UrlConfig;
import unnamed.VideoDownloader;

public class VideoDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (VideoDownloader.ACTION_CHANGE_LOCAL_ADD.equals(intent.getAction())) {
			String packageName = intent.getStringExtra("package");
			// Broadcasts carrying another package name are ignored, so only this app's own
			// downloads are handled.
			if (context.getPackageName().equals(packageName)) {
				// A missing or false `extra_result` means the download did not succeed, and
				// nothing is shown or reported.
				if (intent.getBooleanExtra("extra_result", false)) {
					Serializable serializableExtra = intent.getSerializableExtra("waqu_extra_video");
					if (null != serializableExtra) {
						// Serializable extras of any other type are ignored.
						if (serializableExtra instanceof KeepVideo) {
							showKeepNotice(context, (KeepVideo) serializableExtra);
						} else if (serializableExtra instanceof ZeromVideo) {
							reportDownloadedVideo((ZeromVideo) serializableExtra);
						}
					}
				}
			}
		}
	}

	private void showKeepNotice(Context context, KeepVideo video) {
		// If reading the session throws, `user` stays null and is still passed to the profile
		// lookup; the default of true means the notice shows unless it was switched off.
		UserInfo user = null; 
		try {
			user = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
			Logger.log(e);
		}
		if (PrefsHelper.getProfileBoolean(user,
				"flag_keep_down_notice", true)) {
			showDownloadNotification(video, context);
		}
	}
	
	private void showDownloadNotification(Video video, Context context) {
		// Returns quietly on a null video, so no notification or event is produced.
		if (video == null) {
			return;
		}
		try {
			PushMessageContent notify = new PushMessageContent();
			notify.notifyVideo = video;
			notify.ctag = video.ctag;
			notify.wid = video.wid;
			// `refer` marks this notification's source as "pnov", the same tag logged as its type
			// below.
			notify.refer = "pnov";
			
			
			Notification noti = null;
			// The big-picture style needs API 16 or later; older systems get the custom layout
			// instead.
			if (Build.VERSION.SDK_INT >= 16) {
				noti = PushNotifier.buildBigPictureNotification(context, notify);
			} else {
				noti = PushNotifier.buildCustomNotification(context, notify);
			}
			
			// A null from the first builder, for example when no picture is available, falls back
			// to the play notification and logs `pnpv_nopic`; if that also returns null, nothing
			// is posted.
			if (noti == null) {
				noti = PushNotifier.buildPlayNotification(context, notify);
				EventLogger.getInstance().logEvent("slv", 
						"v:" + video.wid, "type:pnpv_nopic", 
						"ctag:" + notify.ctag, "pts:" + notify.ts);
			}
			
			if (noti != null) {
				NotificationManager notificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification id is the fixed `app_icon` resource id, so each new download
				// notice replaces the previous one instead of stacking.
				notificationManager.notify(R.drawable.app_icon, noti);
				EventLogger.getInstance().logEvent("slv", "v:" + video.wid, "type:pnov", "ctag:"+notify.ctag, "pts:"+ notify.ts);
				
				/** Clear the notify bitmap. */
				PushNotifier.clearNotifyBitmap();
			}

		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/** Report the downloaded video to server. */
	private void reportDownloadedVideo(ZeromVideo video) {

		// Posts `wids` set to this video's `wid` to `dataFlowSuccUrl`. The response and both
		// failure callbacks are ignored, so the report is fire-and-forget.
		new TextRequest() {

			@Override
			protected void onSuccess(String result) {
				handleReportResult(result);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().dataFlowSuccUrl;
			}

			@Override
			protected void onAuthFailure(int code) {

			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = new ArrayMap<>();
				params.put("wids", video.wid);
				// The common parameters are added after `wids`, into the same map that becomes the
				// POST body.
				CommonParams2.fillParams(params);
				return params;
			}

			@Override
			protected void onError(int code, VolleyError errorResponse) {

			}
			
			/** Handle the report result. */
			protected void handleReportResult(String result) {
				
			}
			
		}.start(1);
	}
}
