/*
 * Builds Android notifications for push messages and video uploads, together with the
 * PendingIntents that open them. Each intent factory targets LaunchActivity, stamps a message id
 * from the current time, adds its own set of extras from the push content and takes a fresh
 * request code from requestCounter. The builders that show a picture load it on a worker thread
 * into the shared static notifyBitmap and wait for that thread. They then attach a RemoteViews
 * layout from createCustomView or createUploadView and a content intent. clearNotifyBitmap drops
 * the shared bitmap reference.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.push.content.PushMessageContent;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

/**
 *推送数据通知管理
 * 
 */
public class PushNotifier {
	
	/**
	 * 播放action
	 */
	public static final String ACTION_PLAY = "ac_play";
	/**
	 * 保存action
	 */
	public static final String ACTION_SAVE = "ac_save";
	
	/**
	 * 网页action
	 */
	public static final String ACTION_WEB = "ac_web";
	
	/**
	 * 文章action
	 */
	public static final String ACTION_ARTICLE= "ac_article";
	/**
	 * 评论我的
	 */
	public static final String ACTION_COMMENT_ME = "ac_comment_me";
	
	/**
	 * 上传
	 */
	public static final String ACTION_UPLOAD = "ac_upload";
	
	/**
	 * PGC通知消息
	 */
	public static final String ACTION_PGC_MSG = "ac_pgc_msg";
	
	/**
	 * 守护通知消息
	 */
	public static final String ACTION_GUARDIAN_SHIP = "action_guardian_ship";
	
	/**
	 * 通用通知
	 */
	public static final String ACTION_PUSH_COMMON = "ac_push_common";

	/**
	 * 申请好友
	 */
	public static final String ACTION_APPLY_FRIEND = "ac_apply_friend";
	/**
	 * 同意好友
	 */
	public static final String ACTION_ACCEPT_FRIEND = "ac_accept_friend";
	/**
	 * 聊天信息
	 */
	public static final String ACTION_CHAT_CONTENT = "ac_chat_content";
	/**
	  * 收藏点赞
	  */
	public static final String ACTION_FAVOR = "ac_favor";
	
	/**
	 * Keys of the intent extras written below; whatever reads these intents has to use the same
	 * names.
	 */
	public static final String EXTRA = "notification_extra";
	public static final String EXTRA_MSG = "notification_extra_msg";
	public static final String EXTRA_MSG_ID = "notification_extra_msg_id";
	public static final String EXTRA_ACTION_KEY = "notification_action_key";
	public static final String EXTRA_WID = "notification_extra_wid";
	public static final String EXTRA_PID = "notification_extra_pid";
	public static final String EXTRA_CTAG = "notification_ctag";
	public static final String EXTRA_REFER = "notification_refer";
	public static final String EXTRA_DATA_ID = "notification_extra_dataid";
	public static final String EXTRA_TS = "notification_ts";
	public static final String EXTRA_UID = "notification_extra_uid";
	public static final String EXTRA_NICKNAME = "notification_nickname";
	public static final String EXTRA_LSID = "notification_extra_lsid";
	public static final String EXTRA_ANCHOR_ID = "notification_extra_anchorid";
	/**
	 * Each PendingIntent takes the next value as its request code. PendingIntent.getActivity
	 * treats intents that differ only in extras as the same, so with FLAG_UPDATE_CURRENT a shared
	 * code would let a later notification overwrite an earlier one's extras. Distinct codes keep
	 * each notification's extras apart.
	 */
	public static int requestCounter = 0;
	
	/**
	 * Shared by all builders: worker threads write it and the calling thread reads it after join.
	 * It keeps its value between calls until clearNotifyBitmap or the next load replaces it.
	 */
	public static Bitmap notifyBitmap;


	public static PendingIntent createContentIntent(PushMessageContent content, String key, String refer) {
		
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		// The message id is the current time in milliseconds as a string, so two intents built in
		// the same millisecond get the same id.
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(EXTRA_REFER, refer);
		intent.putExtra(EXTRA_ACTION_KEY, key);
		intent.putExtra(EXTRA_CTAG, content.ctag);
		intent.putExtra(EXTRA_PID, content.pid);
		// The whole notifyVideo object goes in under EXTRA, so its type has to be one that an
		// intent extra can hold, such as Serializable or Parcelable.
		intent.putExtra(EXTRA, content.notifyVideo);
		intent.putExtra(EXTRA_WID, content.wid);
		intent.putExtra(EXTRA_TS, content.ts);
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent createDataIntent(PushMessageContent content, String key, String refer) {
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(EXTRA_DATA_ID, content.dataId);
		intent.putExtra(EXTRA_REFER, refer);
		intent.putExtra(EXTRA_ACTION_KEY, key);
		intent.putExtra(EXTRA_CTAG, content.ctag);
		intent.putExtra(EXTRA_TS, content.ts);
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent createFriendIntent(PushMessageContent content, String key, String refer) {
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		// A blank refer becomes an empty string here, while createContentIntent and
		// createDataIntent pass refer through as given.
		intent.putExtra(EXTRA_REFER, StringUtils.isBlank(refer) ? "" : refer);
		intent.putExtra(EXTRA_ACTION_KEY, key);
		intent.putExtra(EXTRA_TS, content.ts);
		// uid and nickname are added only when the friend object exists and the value is
		// non-blank, so the receiver may find either extra absent.
		if (content.friend != null && StringUtils.isNotBlank(content.friend.uid)) {
			intent.putExtra(EXTRA_UID, content.friend.uid);
			Logger.log("申请同意" +  content.friend.uid);
		}
		if (content.friend != null && StringUtils.isNotBlank(content.friend.nickName)) {
			intent.putExtra(EXTRA_NICKNAME, content.friend.nickName);
			Logger.log("申请同意" +  content.friend.nickName);
		}
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent createNicknameIntent(String nickName, String uid, String key, String refer) {
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(EXTRA_REFER, StringUtils.isBlank(refer) ? "" : refer);
		intent.putExtra(EXTRA_ACTION_KEY, key);
		intent.putExtra(EXTRA_UID, uid);
		intent.putExtra(EXTRA_NICKNAME, nickName);
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent createUploadIntent(UploadingVideo video, String key, String refer) {
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(EXTRA_REFER, refer);
		intent.putExtra(EXTRA_ACTION_KEY, key);
		intent.putExtra(EXTRA_UID, video.uid);
		// FLAG_ONE_SHOT lets this intent be sent only once, unlike the other factories, which use
		// FLAG_UPDATE_CURRENT.
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_ONE_SHOT);
	}
	
	/**
	 * 携带完整推送消息的跳转意图
	 */
	public static PendingIntent createMessageIntent(PushMessageContent content, String key) {
		Intent intent = new Intent();
		intent.setClass(Application.getContext(), LaunchActivity.class);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(EXTRA_ACTION_KEY, key);
		// The full content object is attached under EXTRA_MSG, and its refer is also copied out as
		// a separate extra.
		intent.putExtra(EXTRA_MSG, content);
		intent.putExtra(EXTRA_REFER, content.refer);
		return PendingIntent.getActivity(Application.getContext(), requestCounter++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static Notification buildBigPictureNotification(final Context context, final PushMessageContent content) throws Exception {
		
		Notification notification = null;
		
		final Notification.Builder builder = new Notification.Builder(context);
		try {
		// The builder is filled on a worker thread because the picture may be loaded synchronously
		// from imgUrl; the calling thread waits for it below.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// From API 21 the notification icon is the small icon and the app icon becomes the
				// large icon; older releases use the app icon as the small icon.
				if (Build.VERSION.SDK_INT >= 21) {
					builder.setSmallIcon(R.drawable.notifacation_icon);
					Bitmap bitmap = BitmapFactory.decodeResource(
							WaquApplication.getInstance().getResources(), R.drawable.app_icon);
					builder.setLargeIcon(bitmap);
				} else {
					builder.setSmallIcon(R.drawable.app_icon);
				}
				
				// When notifyVideo is present, its wid, title and image URL replace the top-level
				// fields of the content.
				String wid = content.notifyVideo == null ? content.wid : content.notifyVideo.wid;
				String title = content.notifyVideo == null ? content.title : content.notifyVideo.title;
				String imgUrl = content.notifyVideo == null ? content.imageUrl : content.notifyVideo.imgUrl;
				
				// With a blank image URL only the icons are set and notifyBitmap is not loaded in
				// this call.
				if(!StringUtils.isBlank(imgUrl)){
					builder.setTicker(context.getResources().getString(R.string.app_name));
					builder.setContentTitle(title);
					builder.setAutoCancel(true);
					
					Bitmap playBm = null;
					
					try{
						
						
						// The quick lookup is tried first and the synchronous load only when it
						// returns null. An Exception or OutOfMemoryError is logged and leaves
						// notifyBitmap and playBm as assigned so far.
						notifyBitmap = ImageLoaderHelper.loadBitmapOrNull(imgUrl);
						if(notifyBitmap == null)
							notifyBitmap = ImageLoaderHelper.loadBitmapSync(imgUrl);
						
						//播放icon
						playBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_play_notification);
					}catch(Exception e){
						Logger.log(e);
					}catch (OutOfMemoryError e) {
						Logger.log(e);
					}
					// The collapsed view gets the plain picture; the expanded big-picture style
					// gets the same picture with the play icon overlaid by
					// ImageUtils.overlayThumbnail.
					builder.setContent(createCustomView(context, title, wid, notifyBitmap));
				
					notifyBitmap =  ImageUtils.overlayThumbnail(notifyBitmap, playBm);
					builder.setStyle(new Notification.BigPictureStyle().bigPicture(notifyBitmap));
					
					if(FileUtils2.isCached(wid)){
						builder.setSubText(Html.fromHtml("<font color='#0099ff'>已缓存</font>"));						
					}
				}
				
			}
		});
		thread.start();
		// join waits at most 4000 ms; if the load is still running, the method carries on with the
		// builder and notifyBitmap as they stand while the thread may keep writing to them.
		thread.join(4 * 1000);
		} catch (Exception e) {
			Logger.log(e);
		}
	
		// A notification is built only when a bitmap is available; otherwise null is returned, so
		// callers must handle a null result.
		if(notifyBitmap==null){
		}else {
			notification = builder.build();
			notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
			notification.contentIntent = createContentIntent(content, ACTION_PLAY, content.refer);
		}
		
		return notification;
	}
		
	@SuppressWarnings("deprecation")
	public static Notification buildCustomNotification(final Context context, final PushMessageContent content) throws Exception {

		// The deprecated constructor sets the icon, the ticker text from app_name and the
		// timestamp; FLAG_AUTO_CANCEL removes the notification once it is tapped.
		final Notification notification = new Notification(R.drawable.app_icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		try {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				String wid = content.notifyVideo == null ? content.wid : content.notifyVideo.wid;
				String title = content.notifyVideo == null ? content.title : content.notifyVideo.title;
				String imgUrl = content.notifyVideo == null ? content.imageUrl : content.notifyVideo.imgUrl;
				
				if(!StringUtils.isBlank(imgUrl)){
					
					try{
						
						notifyBitmap = ImageLoaderHelper.loadBitmapOrNull(imgUrl);
						
						if(notifyBitmap == null)
							notifyBitmap = ImageLoaderHelper.loadBitmapSync(imgUrl);
						
					}catch(Exception e){
						Logger.log(e);
					}catch (OutOfMemoryError e) {
						Logger.log(e);
					}
					// contentView is set even when loading failed, in which case createCustomView
					// leaves the image view untouched; the null check below then returns null
					// instead.
					notification.contentView = createCustomView(context, title, wid, notifyBitmap);
				}
			}
		});
		thread.start();
		thread.join(4 * 1000);
		} catch (Exception e) {
			Logger.log(e);
		}
		
		if(notifyBitmap==null){
			return null;
		}else {
			notification.contentIntent = createContentIntent(content, ACTION_PLAY, content.refer);
		}
		
		return notification;
	}
	
	@SuppressWarnings("deprecation")
	public static Notification buildUploadNotification(final Context context, final UploadingVideo video, final boolean uploaded, String refer) throws Exception {

		final Notification notification = new Notification(R.drawable.app_icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The stored cover image is tried first; when that gives null, a thumbnail is
				// taken from the video file at the notification image size from dimens.
				notifyBitmap = ImageLoaderHelper.loadBitmapOrNull(video.videoImgPath);
				if (notifyBitmap == null) {
					Log.e("waqu", "waqu+++====null");
					notifyBitmap = ImageUtils.getVideoThumbnail(video.videoPath, context.getResources().getDimensionPixelOffset(R.dimen.notification_upload_video_image_width),
							context.getResources().getDimensionPixelOffset(R.dimen.notification_upload_video_image_height), 1);
				}
			}
		});
		thread.start();
		// join without a timeout blocks until the thread ends, so a slow thumbnail extraction
		// delays the caller; an InterruptedException propagates, since the method declares
		// Exception.
		thread.join();
		notification.contentView = createUploadView(context, video.title, uploaded, notifyBitmap);
		
		notification.contentIntent = createUploadIntent(video, ACTION_UPLOAD, refer);
		return notification;
	}
	
	@SuppressWarnings("deprecation")
	public static Notification buildPlayNotification(final Context context, final PushMessageContent content) throws Exception {

		final Notification notification = new Notification(R.drawable.app_icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		String wid = content.notifyVideo == null ? content.wid : content.notifyVideo.wid;
		String title = content.notifyVideo == null ? content.title : content.notifyVideo.title;

		// No picture is loaded for this variant, so the layout keeps its default image.
		notification.contentView = createCustomView(context, title, wid, null);
			
		notification.contentIntent = createContentIntent(content, ACTION_PLAY, content.refer);

		return notification;
	}
	
	
	/**
	 * 创建显示的view
	 */
	private static RemoteViews createCustomView(Context context, String text, String vid, Bitmap notifyBitmap) {
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.include_notification);
		
		if(notifyBitmap !=null){
			contentView.setImageViewBitmap(R.id.notification_image, notifyBitmap);
		}
		contentView.setTextViewText(R.id.notification_title, context.getResources().getText(R.string.app_name));
		contentView.setTextViewText(R.id.notification_text, text);
		// The cached label is made visible only for cached videos; otherwise it keeps the
		// visibility set in the layout.
		if(FileUtils2.isCached(vid)){
			contentView.setViewVisibility(R.id.notification_cached, View.VISIBLE);
			contentView.setTextViewText(R.id.notification_cached, "已缓存");
		}
		
		return contentView;
	}
	
	private static RemoteViews createUploadView(Context context, String text, boolean uploaded, Bitmap notifyBitmap) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.include_notification);
		if (notifyBitmap != null) {
			contentView.setImageViewBitmap(R.id.notification_image, notifyBitmap);
		}
		contentView.setTextViewText(R.id.notification_title, context.getResources().getText(R.string.app_name));
		contentView.setTextViewText(R.id.notification_text, text);
		// Unlike createCustomView, this always shows the label, reporting either success or
		// failure of the upload.
		contentView.setViewVisibility(R.id.notification_cached, View.VISIBLE);
		if (uploaded) {
			contentView.setTextViewText(R.id.notification_cached, "已上传成功");
		} else {
			contentView.setTextViewText(R.id.notification_cached, "上传失败，请重新上传");
		}
		return contentView;
	}

	/**
	 * 清空缓存图片对象
	 */
	public static void clearNotifyBitmap(){
		
		// Only the reference is dropped; the bitmap is not recycled here.
		if(notifyBitmap != null){
			notifyBitmap = null;
		}
	}

}
