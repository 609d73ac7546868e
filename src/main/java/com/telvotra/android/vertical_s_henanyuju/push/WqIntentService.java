/*
 * Receives Getui push callbacks. Transparent payloads are acknowledged, parsed from JSON into
 * PushMessageContent, tagged with the Getui source and passed to handleMessage. handleMessage
 * drops any pushId that PushSimpleMessageDao has already recorded, records new ones, then
 * dispatches on content.type to a handler. That handler posts a system notification and, on
 * success, refreshes the launcher badge and logs an "slv" event. A client id is stored in
 * preferences before a bind task starts; the other callbacks only log.
 */
package com.telvotra.android.vertical_s_henanyuju.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;
import com.belvilor.android.framework.store.model.PushSimpleMessage;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;
import com.telvotra.android.vertical_s_henanyuju.push.content.PushMessageContent;
import com.telvotra.android.vertical_s_henanyuju.push.task.PushBindTask;
import com.telvotra.android.vertical_s_henanyuju.ui.ActionWebviewActivity;

import unnamed.Logger;
import unnamed.BadgeUtil;
import unnamed.PrefsHelper;
import unnamed.DaoProvider;
import unnamed.JsonUtils;
import unnamed.PushNotifier;
import unnamed.ScreenUtils;
import unnamed.EventLogger;
import unnamed.StringUtils;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class WqIntentService extends GTIntentService {

	/**
	 * Written into pushSource of every parsed message, so dedup records and "sc:" log fields carry
	 * 1 for this channel.
	 */
	private static final int PUSH_SOURCE_GETUI = 1;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Logger.log("onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		
		String taskid = msg.getTaskId();// 定位透传消息ID
		String messageid = msg.getMessageId();// 全推消息ID
		byte[] payload = msg.getPayload();// 透传消息数据
		
		// Feedback is sent before the payload is checked, so even an empty message is acknowledged
		// by its task and message ids.
		boolean success = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Logger.log("call sendFeedbackMessage = " + (success ? "success" : "failed"));
		
		if (payload == null) {
			Logger.log("receiver payload = null");
		} else {
			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			// A null result from JsonUtils.fromJson drops the message without further logging.
			String data = new String(payload);
			Logger.log("----- push data : " + data);
		
			PushMessageContent msgContent = JsonUtils.fromJson(data, PushMessageContent.class);
			
			if (msgContent != null) {
				msgContent.pushSource = PUSH_SOURCE_GETUI;
				handleMessage(msgContent, context);
			} 
		}
	}
	
	@Override
	public void onReceiveClientId(Context context, String clientId) {
		Logger.log("onReceiveClientId -> clientid = " + clientId);

		// Blank ids are ignored, so the stored cid stays unchanged and no bind task starts.
		if (StringUtils.isNotBlank(clientId)) {
			PrefsHelper.putPrefString("push_bind_cid_value", clientId);
			Logger.log("---------getui cid: " + clientId);
			PushBindTask push = new PushBindTask();
			push.start();
		}
	}
	

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		String state = online ? "online" : "offline";
		Logger.log("onReceiveOnlineState -> " + state);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Logger.log("onReceiveCommandResult -> " + cmdMessage);
	}
	
	protected void handleMessage(PushMessageContent content, Context context){
		
		if (content != null) {
			PushSimpleMessageDao pushSimpleMessageDao = DaoProvider.getDao(PushSimpleMessageDao.class);
			//去重过滤
			PushSimpleMessage oldPushSimpleMessage = pushSimpleMessageDao.loadSafely(PushSimpleMessage.class, "pushId", content.pushId);
			if(oldPushSimpleMessage != null) {
				Logger.log("---------handleMessage--hit--------");
				EventLogger.getInstance().logEvent("snh", new String[] {"sc:"+ content.pushSource , "pushId:" + content.pushId});
				return;
			}else {
				PushSimpleMessage psm = new PushSimpleMessage(content.pushId, content.pushSource, System.currentTimeMillis());
				pushSimpleMessageDao.insertSafely(psm);
			}
			// For example, type 15 becomes "15"; the notification methods pass this refer on to
			// the intents that PushNotifier creates.
			content.refer = String.valueOf(content.type);
			switch (content.type) {
			case 1:
				// Only video pushes obey this switch, which counts as on when it was never set.
				if(PrefsHelper.getPrefBoolean("flag_push_notice", true)) {
					handleVideoPush(content, context);
				}
				break;
			case 2:
				handleActionPush(content, context);
				break;
			case 3:
				handlePgcMsgPush(content, context);
				break;
			case 0:
				handleCommonMsgPush(content, context, "ac_push_common");
				break;
			case 13:
			case 14:
				handleImMsgPush(content, context);
				break;
			case 15:
				handleCommonMsgPush(content, context, "ac_comment_me");
				break;
			case 16:
				handleWebPush(content, context, "ac_web");
				break;
			case 21:
				handleCommonMsgPush(content, context, "ac_article");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Requires a non-null wid. The badge and event follow only when showNotification reports a
	 * posted notification, and pts is ts or an empty string when ts is blank.
	 */
	private void handleVideoPush(PushMessageContent content, Context context) {
		if(content.wid != null && showNotification(content, context)) {	
			BadgeUtil.updateBadge(context);
			EventLogger.getInstance().logEvent("slv", 
					new String[] {"type:" + content.type, "ctag:" + content.ctag, "sc:" + content.pushSource , "v:" + content.wid, "pts:" + (StringUtils.isBlank(content.ts)?"":content.ts)});	
		}
	}
	
	/**
	 * Both actionUrl and actionId must be non-null; showActionNotification always returns true, so
	 * the badge and event then always follow.
	 */
	private void handleActionPush(PushMessageContent content, Context context) {
		if(content.actionUrl != null && content.actionId != null && showActionNotification(content, context)) {	
			BadgeUtil.updateBadge(context);
			EventLogger.getInstance().logEvent("slv", 
					new String[] {"sc:" + content.pushSource , "type:" + content.type, "ctag:" + content.ctag, "v:" + content.actionId, "pts:" + (StringUtils.isBlank(content.ts)?"":content.ts)});	
		}
	}

	private void handlePgcMsgPush(PushMessageContent content, Context context) {
		// Either wid or pid must be non-blank, and wid wins in the log. With wid blank and pid
		// "p1" the event carries ntype:qudan and v:p1; any non-blank wid gives ntype:video and v
		// set to the wid.
		if((!StringUtils.isBlank(content.wid) || !StringUtils.isBlank(content.pid) ) && showPgcNotification(content, context)) {
			BadgeUtil.updateBadge(context);
			EventLogger.getInstance().logEvent("slv", new String[] {"sc:" + content.pushSource , "type:" + content.type, "ctag:" + content.ctag,"ntype:"+(StringUtils.isNotBlank(content.wid)?"video":"qudan"), "v:"+ (StringUtils.isBlank(content.wid)?content.pid:content.wid), "pts:" + (StringUtils.isBlank(content.ts)?"":content.ts)});
		}
	}

	private void handleImMsgPush(PushMessageContent content, Context context){
		if (content != null) {
			// 用户未登录不处理
			if (Session.getInstance().isLogined()) {
				Intent intent = new Intent();

				// Only types 13 and 14 are dispatched here, so this initial value matters only as
				// the case-13 default.
				String action = "action_apply_friend";
				switch (content.type) {
					case 13:
						action = "action_apply_friend";
						// Counter of pending friend requests, read as 0 when unset and raised by
						// one for each apply push.
						PrefsHelper.putPrefInt("sp_apply_count", PrefsHelper.getPrefInt("sp_apply_count", 0) + 1);
						break;
					case 14:
						action = "action_accept_friend";
						if (content.friend != null){
							ImFriend friend = new ImFriend();
							// Only non-blank fields are copied, so a blank leaves the new
							// ImFriend's default in place; the uid extra is added only when the
							// uid is present.
							if (StringUtils.isNotBlank(content.friend.uid)) {
								friend.uid = content.friend.uid;
								intent.putExtra("uid", content.friend.uid);
							}

							if (StringUtils.isNotBlank(content.friend.nickName)) {
								friend.nickName = content.friend.nickName;
							}

							if (StringUtils.isNotBlank(content.friend.picAddress)) {
								friend.picAddress = content.friend.picAddress;
							}
							//更新本地联系人
							ImUserInfoManager.getInstance().addFriend(friend);
						}
						break;
					default:
						break;
				}

				// The broadcast carries only the action and, for accepts, the uid extra; it is
				// sent whether or not the badge is updated.
				if( showFriendNotification(content, context)) {
					BadgeUtil.updateBadge(context);
				}

				intent.setAction(action);
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * refer becomes the page id for showCommonNotification, which always returns true, so the
	 * badge and event always follow.
	 */
	private void handleCommonMsgPush(PushMessageContent content, Context context, String refer) {
		if(showCommonNotification(content, refer, context)) {
			BadgeUtil.updateBadge(context);
			EventLogger.getInstance().logEvent("slv", new String[] {"type:" + content.type, "ctag:" + content.ctag, "pts:" + (StringUtils.isBlank(content.ts)?"":content.ts) , "sc:" + content.pushSource});	
		}
	}	
	
	/**
	 * showWebNotification also falls back to "ac_web" when the page id is blank.
	 */
	private void handleWebPush(PushMessageContent content, Context context, String refer) {
		if(showWebNotification(content, refer, context)) {
			BadgeUtil.updateBadge(context);
			EventLogger.getInstance().logEvent("slv", new String[] {"type:" + content.type, "ctag:" + content.ctag, "pts:" + (StringUtils.isBlank(content.ts)?"":content.ts) , "sc:" + content.pushSource});	
		}
	}
	
	
	/**
	 * Builds a standard notification from the application context, with sound, lights and
	 * auto-cancel on tap. A null title or description is left unset, and every caller here passes
	 * the title as the ticker too.
	 */
	private Notification getNotification(CharSequence title, CharSequence descripton, CharSequence ticker, PendingIntent intent) {
		Notification notification = null;
		Notification.Builder builder = new Notification.Builder(Application.getInstance());
		builder.setSmallIcon(R.drawable.app_icon);
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		builder.setAutoCancel(true);
			
		if (title != null) {
			builder.setContentTitle(title);
		}
		if(descripton != null) {
			builder.setContentText(descripton);
		}
		builder.setContentIntent(intent);
			
		// 版本兼容
		if(ScreenUtils.hasJellyBean()) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		
		return notification;
	}	

	/**
	 * Returns true only when a notification was built and posted. API 16 and later try a
	 * big-picture layout, older versions a custom one. If either returns null, it falls back to
	 * the plain play notification and logs "pnpv_nopic". An exception is logged, and the result
	 * stays false unless a notification was already assigned.
	 */
	public boolean showNotification(PushMessageContent content, Context context) {
		boolean result = true;
		NotificationManager manager = null;
		Notification notification = null;
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				notification = PushNotifier.buildBigPictureNotification(context, content);
			} else {
				notification = PushNotifier.buildCustomNotification(context, content);
			}
			
			if(notification == null) {
				notification = PushNotifier.buildPlayNotification(context, content);
				EventLogger.getInstance().logEvent("slv", new String[] {"v:" + content.wid, "sc:" + content.pushSource, "type:pnpv_nopic", "ctag:" + content.ctag, "pts:" + content.ts});	
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		

		if (notification == null) {
			result = false;
		} else {
			long curTime = System.currentTimeMillis();
			String sTime = String.valueOf(curTime);
			// Drops the first four digits of the millisecond time: a 13-digit value like
			// 1234567891234 gives 567891234, nine digits that fit in an int. Posting with an id
			// already in use replaces that notification.
			String id = sTime.substring(4, sTime.length());
			int i = Integer.parseInt(id);
			manager = (NotificationManager) Application.getInstance()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(i, notification);
			PushNotifier.clearNotifyBitmap();
		}

		return result;
	}

	
	/**
	 * Opens ActionWebviewActivity with the whole content in the "notification_extra_msg" extra,
	 * and always returns true.
	 */
	public boolean showActionNotification(PushMessageContent content, Context context) {

		String title = content.title;
		Intent intent = new Intent();
		intent.putExtra("notification_extra_msg", content);
		intent.setClass(Application.getInstance(), ActionWebviewActivity.class);
		String sTime = String.valueOf(System.currentTimeMillis());
		// Five leading digits are dropped here, so 1234567891234 gives 67891234.
		String id = sTime.substring(5, sTime.length());
		int i = Integer.parseInt(id);
		// The notification id is also the request code, so each action push keeps its own
		// PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = getNotification(title, content.desc, title, pendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) Application.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(i, notification);

		return true;
	}
	
	public boolean showPgcNotification(PushMessageContent content,Context context) {
		boolean result = true;
		NotificationManager manager = null;
		Notification notification = null;
		try {
			// Uses the legacy constructor and a custom RemoteViews layout rather than
			// getNotification. The title goes in notification_text and the app name in
			// notification_cached, which is made visible. Any exception clears the result, so no
			// badge or event follows.
			notification = new Notification(R.drawable.app_icon,
					context.getResources().getString(R.string.app_name),
					System.currentTimeMillis());

			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.include_notification);
			remoteView.setTextViewText(R.id.notification_text, content.title);
			remoteView.setViewVisibility(R.id.notification_cached, View.VISIBLE);
			
			remoteView.setTextViewText(R.id.notification_cached, context.getResources().getString(R.string.app_name));
			notification.contentView = remoteView;
			notification.contentIntent = PushNotifier.createContentIntent(content, "ac_pgc_msg"
					, content.refer);
			long curTime = System.currentTimeMillis();
			String sTime = String.valueOf(curTime);
			String id = sTime.substring(5, sTime.length());
			int i = Integer.parseInt(id);
			manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(i, notification);
		} catch (Exception e) {
			result = false;
			Logger.logError(e);
		}
		return result;
	}

	/**
	 * Maps type 13 to "ac_apply_friend" and type 14 to "ac_accept_friend" for the friend intent,
	 * and always returns true.
	 */
	public boolean showFriendNotification(PushMessageContent content, Context context){
		String title = content.title;
		String action = "ac_apply_friend";
		switch (content.type){
			case 13:
				action = "ac_apply_friend";
				break;
			case 14:
				action = "ac_accept_friend";
				break;
			default:
				break;
		}
		Notification notification = getNotification(title, content.desc, title, PushNotifier.createFriendIntent(content
				, action, content.refer));
		NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		String sTime = String.valueOf(System.currentTimeMillis());
		String id = sTime.substring(5, sTime.length());
		int i = Integer.parseInt(id);
		mNotificationManager.notify(i, notification);

		return true;
	}

	/**
	 * Passes pageId and the type-derived refer to PushNotifier.createDataIntent, and always
	 * returns true.
	 */
	public boolean showCommonNotification(PushMessageContent content, String pageId, Context context){
		String title = content.title;
		Notification notification = getNotification(title, content.desc, title, PushNotifier.createDataIntent(content
				, pageId, content.refer));
		NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		String sTime = String.valueOf(System.currentTimeMillis());
		String id = sTime.substring(5, sTime.length());
		int i = Integer.parseInt(id);
		mNotificationManager.notify(i, notification);

		return true;
	}
	
	/**
	 * Builds its intent with createMessageIntent, which takes no refer, and turns a blank pageId
	 * into "ac_web"; always returns true.
	 */
	public boolean showWebNotification(PushMessageContent content, String pageId, Context context){
		String title = content.title;
		if(StringUtils.isBlank(pageId)) {
			pageId = "ac_web";
		}
		Notification notification = getNotification(title, content.desc, title, PushNotifier.createMessageIntent(content, pageId));
		NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		String sTime = String.valueOf(System.currentTimeMillis());
		String id = sTime.substring(5, sTime.length());
		int i = Integer.parseInt(id);
		mNotificationManager.notify(i, notification);

		return true;
	}
}
