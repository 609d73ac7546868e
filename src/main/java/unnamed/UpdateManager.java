/*
 * Parses a JSON update description, decides whether it is newer than the running app, and
 * downloads and installs the package while showing progress in a notification. parseUpdateInfo,
 * called directly or through checkUpdate, stores its result in the singleton's updateInfo field.
 * showDownloadNotification and downloadPartnerApk then read that field, so a successful parse has
 * to come first. The download reports through a Handler whose messages move the notification's
 * progress bar and, on completion, launch the installer.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager {

	private static UpdateManager instance;

	private static Notification notification;

	private static NotificationManager notificationManager;

	private UpdateInfo updateInfo;

	private UpdateManager() {
	}

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Returns the parsed info only when its version is above the running app's. For example, local
	 * 5 and remote 7 gives the info, while 7 and 7 gives null. The parsed result stays in the
	 * field in both cases.
	 */
	public UpdateInfo checkUpdate(String response) {
		UpdateInfo updateInfo = parseUpdateInfo(response);
		if (updateInfo != null && isNewerVersion(Application.getInstance().getVersionCode(), updateInfo.versionCode)) {
			return updateInfo;
		} else {
			return null;
		}
	}

	/**
	 * Reads the soft object's url, version, min_version, description and must-update keys. A
	 * missing key, a wrong type or malformed JSON lands in the catch, which logs the error and
	 * clears the field, so both the field and the return value are null.
	 */
	public UpdateInfo parseUpdateInfo(String response) {
		updateInfo = new UpdateInfo();
		try {
			JSONObject json = new JSONObject(response);
			JSONObject softObj = json.getJSONObject("soft");
			updateInfo.packageName = AppConfig.PACKAGE_NAME;
			updateInfo.fileName = AppConfig.FILE_NAME;
			updateInfo.url = softObj.getString("url");
			updateInfo.versionCode = softObj.getInt("version");
			updateInfo.minVersion = softObj.getInt("min_version");
			updateInfo.description = softObj.getString("description");
			updateInfo.mustUpdate = softObj.getBoolean("must-update");
		} catch (Exception e) {
			updateInfo = null;
            Logger.error(e);
		}
		return updateInfo;
	}

	private boolean isNewerVersion(int localVersion, int remoteVersion) {
		Logger.debug("local version: " + localVersion + " ~~~~~~~~~~~ remote version: " + remoteVersion);
		return localVersion < remoteVersion;
	}

	/**
	 * Shows a download progress notification, downloads the update apk and
	 * opens the installer when the download is done.
	 */
	public void showDownloadNotification(Context context, int layoutId, final int progressBarId, final int textId,
			int imageViewId, int imageResId, final String failText, final String doneText, String tickerText, int icon,
			Class activityClass) {
		notification = new Notification(icon, tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the same file name that downloadPartnerApk passes to the loader, under the app's
        // files directory. For example, version 12 gives FILE_NAME_12.apk, so the install intent
        // points at the name the download uses.
        final String apkFile = Application.getInstance().getFilesDir().getAbsolutePath() + File.separator + AppConfig.FILE_NAME + "_"
                + updateInfo.versionCode + ".apk";

        final Intent intent = createInstallIntent(apkFile);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification.contentView = new RemoteViews(context.getPackageName(), layoutId);
		notification.contentView.setProgressBar(progressBarId, 100, 0, false);
		notification.contentView.setImageViewResource(imageViewId, imageResId);
		// The progress bar id doubles as the notification id, so each later notify call replaces
		// this notification instead of adding another.
		notificationManager.notify(progressBarId, notification);

		// A Handler created without a Looper argument binds to the calling thread, so this method
		// must run on a thread that has a Looper, such as the main thread, for the progress
		// messages to be handled.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Codes 0 and 1 carry a percent in arg1, 2 means finished and opens the
					// installer, and 3 means failed. Any other code only re-posts the notification
					// unchanged.
					if (msg.what == 0 || msg.what == 1) {
						int percent = msg.arg1;
						notification.contentView.setProgressBar(progressBarId, 100, percent, false);
					} else if (msg.what == 2) {
						notification.contentView.setProgressBar(progressBarId, 100, 100, false);
						notification.contentView.setTextViewText(textId, doneText);
						Application.getInstance().startActivity(intent);
					} else if (msg.what == 3) {
						notification.contentView.setTextViewText(textId, failText);
					}
					notificationManager.notify(progressBarId, notification);
				} catch (Exception e) {
                    Logger.error(e);
				}
			}
		};
		downloadPartnerApk(handler);
	}

	public void downloadPartnerApk(Handler handler) {
		if (updateInfo == null) {
			Logger.debug("the partner's apk not find");
			return;
		}
		FileDownloader loader = new FileDownloader(Application.getInstance());
		loader.download(updateInfo.url, AppConfig.FILE_NAME + "_" + updateInfo.versionCode + ".apk", handler);

	}
	public Intent createInstallIntent(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent();
		// NEW_TASK is needed because the handler starts this intent from the Application context,
		// which has no activity task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtils2.getMimeType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

}
