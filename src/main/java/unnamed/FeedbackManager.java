/*
 * Uploads locally stored feedback entries, one multipart request per entry. uploadAll loads every
 * Feedback row through the DAO and starts a FeedbackUploadTask for each. The task sends the
 * entry's fields plus device and session parameters, and attaches the screenshot file if one
 * exists. On success it deletes both the row and the screenshot, then notifies the shared
 * listener. Errors and auth failures do nothing, so the row stays and is sent again by the next
 * uploadAll. The single instance lives in InstanceHolder.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FeedbackManager {


	/**
	 * One listener shared by every task. It fires once per successful upload, not once after all
	 * of them finish.
	 */
	private FeedbackListener listener;

	public static FeedbackManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private FeedbackManager() {
	}

	public void setListener(FeedbackListener listener) {
		this.listener = listener;
	}

	public void uploadAll() {
		FeedbackDao fbDao = DaoProvider.getDao(FeedbackDao.class);
		List<Feedback> fbs = fbDao.loadAllOf(Feedback.class);
		for (Feedback feedback : fbs) {
			// Each entry gets its own independent request. A second uploadAll before these succeed
			// loads the same rows again and sends them again.
			new FeedbackUploadTask(feedback).start(1);
			
		}
	}

	class FeedbackUploadTask extends MultipartTextRequest {

		private Feedback feedback;

		public FeedbackUploadTask(Feedback feedback) {
			this.feedback = feedback;
		}

		@Override
		protected void onSuccess(String responseInfo) {
			handleResponse((String) responseInfo);
		}

		private void deleteScreenshot(long fbId) {
			// Must build the same path as getFileUploads; for example, id 42 gives feedback_42.jpg
			// in the picture directory.
			File fssFile = new File(FileUtils2.getPicDir() + "feedback_" + String.valueOf(fbId) + ".jpg");
			if (fssFile.exists()) {
				fssFile.delete();
			}
		}

		@Override
		protected String generalUrl() {
			return UrlConfig.getInstance().sendUrl;
		}

		@Override
		protected void onError(int errCode, VolleyError requestError) {
		}

		@Override
		protected void onAuthFailure(int failureCode) {
		}

		/**
		 * 上传成功，删除feed数据
		 *
		 * @param content
		 */
		protected void handleResponse(String content) {
			// Any successful response counts as accepted, because the body is never inspected.
			// Deleting the row first keeps the next uploadAll from resending it.
			FeedbackDao fbDao = DaoProvider.getDao(FeedbackDao.class);
			fbDao.delete(feedback);
			deleteScreenshot(feedback.id);

			if (listener != null) {
				listener.onComplete();
			}

		}

		@Override
		protected ArrayMap<String, String> getPostParams() {
			ArrayMap<String, String> param = new ArrayMap<String, String>();
			param.put("info", feedback.info);
			// A blank page source is sent as "ppm".
			param.put("pageSource", StringUtils.isBlank(feedback.pageSource) ? "ppm" : feedback.pageSource);
			// The type is sent only when positive; zero or a negative value is left out.
			if (feedback.feedbackType > 0) {
				param.put("type", String.valueOf(feedback.feedbackType));
			}
			if (!StringUtils.isBlank(feedback.sessId)) {
				param.put("sessId", String.valueOf(feedback.sessId));
			}
			if (!StringUtils.isBlank(feedback.messageId)) {
				param.put("messageId", String.valueOf(feedback.messageId));
			}
			if (!StringUtils.isBlank(feedback.contact)) {
				param.put("contact", feedback.contact);
			}
			if (!StringUtils.isBlank(feedback.preInfoIds)) {
				param.put("preInfoIds", feedback.preInfoIds);
			}
			// The three video fields are sent only as a group, and only when the entry has a video
			// wid.
			if (!StringUtils.isBlank(feedback.videoWid)) {
				param.put("wid", feedback.videoWid);
				param.put("videoTitle", feedback.videoTitle);
				param.put("videoUrl", feedback.videoUrl);
			}
			param.put("platform", AppConfig.platform);
			param.put("appName", AppConfig.appName);
			param.put("version", Application.getInstance().getVersionName());
			param.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
			param.put("sysInfo", Build.VERSION.RELEASE);
			param.put("net", NetworkUtils.getActiveNetworkTypeName());
			param.put("sid", AppInfo2.getSid());
			try {
				UserInfo ui = Session.getInstance().getUserInfo();
				// uid is added only for a real account, not a sid user. A session exception is
				// logged and the upload goes on without uid.
				if (ui != null && !ui.isSidUser()) {
					param.put("uid", ui.uid);
				}
			} catch (SessionException e) {
				Logger.logError(e);
			}
			return param;
		}

		@Override
		public Map<String, File> getFileUploads() {
			Map<String, File> ups = new ArrayMap<String, File>(1);
			// The screenshot is attached only when the SDK level is above 8 and the id is
			// non-negative. If the file is missing, the map stays empty and the request is sent
			// without an attachment.
			if (Build.VERSION.SDK_INT > 8 && feedback.id >= 0) {
				File fssFile = new File(FileUtils2.getPicDir() + "feedback_" + feedback.id + ".jpg");
				if (fssFile.exists()) {
					ups.put("screen", fssFile);
				}
			}
			return ups;
		}
	}

	/**
	 * 上传反馈信息回调
	 */
	public static interface FeedbackListener {
		public void onComplete();
	}

	static class InstanceHolder {
		private static FeedbackManager INSTANCE = new FeedbackManager();

		private InstanceHolder() {
		}
	}
}
