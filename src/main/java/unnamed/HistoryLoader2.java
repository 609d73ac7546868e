/*
 * Abstract loader for watch history. In mode 1 it combines server results with history kept
 * locally for a user whose data has not yet been synced. Subclasses supply deliverContent and
 * notifyFailure, and onSuccess, onAuthFailure and onError each end in one of them. In any other
 * mode, results go straight to deliverContent and failures straight to notifyFailure. In mode 1, a
 * failed request falls back to local history, and notifyFailure is called only if that is empty
 * too.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.HistoryContent;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryLoader2 extends ObjectRequest {

	/**
	 * Only the value 1 turns on merging with local history; any other value passes results
	 * through.
	 */
	private int mode;

	@Override
	protected void onSuccess(Object result) {
		handleContent((HistoryContent) result);
	}

	protected HistoryLoader2(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onAuthFailure(int retCode) {
		// If the session throws while reading the user, the exception is logged and neither
		// deliverContent nor notifyFailure is called.
		try {
			if (mode != 1) {
				notifyFailure(retCode);
			} else {
				ArrayList<HisVideo> cacheDatas = getLocalHistory(Session.getInstance().getUserInfo());
				if (ListUtils.isEmpty(cacheDatas)) {
					notifyFailure(retCode);
				} else {
					HistoryContent uc = new HistoryContent();
					uc.videos = cacheDatas;
					handleContent(uc);
				}
			}
		} catch (SessionException e) {
			Logger.log(e);
		}
	}

	protected abstract void notifyFailure(int retCode);

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		try {
			if (mode != 1) {
				notifyFailure(retCode);
			} else {
				ArrayList<HisVideo> cacheDatas = getLocalHistory(Session.getInstance().getUserInfo());
				if (ListUtils.isEmpty(cacheDatas)) {
					notifyFailure(retCode);
				} else {
					HistoryContent uc = new HistoryContent();
					uc.videos = cacheDatas;
					handleContent(uc);
				}
			}
		} catch (SessionException e) {
			Logger.log(e);
		}
	}

	/**
	 * In mode 1, local entries are put ahead of server ones: server [x, y] with local [a] delivers
	 * [a, x, y]. A null or empty server list is replaced by the local list, which may itself be
	 * empty.
	 */
	protected void handleContent(HistoryContent content) {
		try {
			if (mode != 1) {
				deliverContent(content);
			} else {
				ArrayList<HisVideo> historys = getLocalHistory(Session.getInstance().getUserInfo());
				if (content == null) {
					content = new HistoryContent();
					content.videos = historys;
				} else {
					if (ListUtils.isEmpty(content.videos)) {
						content.videos = historys;
					} else {
						if (!ListUtils.isEmpty(historys)) {
							content.videos.addAll(0, historys);
						}
					}
				}
				deliverContent(content);
			}
		} catch (SessionException e) {
			Logger.log(e);
		}
	}

	protected abstract void deliverContent(HistoryContent content);

	/**
	 * 获取本地存储的观看历史
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<HisVideo> getLocalHistory(UserInfo uctx) {
		// Stays empty unless the user is not a sid user and the sync status flag is false. If
		// parsing throws, the exception is logged and this empty list is returned.
		ArrayList<HisVideo> historys = new ArrayList<HisVideo>();
		if (!uctx.isSidUser() && !PrefsHelper.getSyncBoolean(uctx, "flag_sync_data_status")) {
			try {
				String json = PrefsHelper.getSyncString(uctx, "flag_uid_unsync_his_data");
				FileLogger.log("-----> sp his video json " + json);
				historys = (ArrayList<HisVideo>) JsonUtils.fromJsonType(json, new TypeToken<List<HisVideo>>() {
				}.getType());
				logHistoryTitles(historys);
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		return historys;
	}
	
	/**打印历史观看记录标题**/
	public void logHistoryTitles(List<HisVideo> histories) {
		// Titles are written only in non-release builds.
		if (!AppConfig.isRelease && !ListUtils.isEmpty(histories)) {
			for (HisVideo video : histories)
				FileLogger.log("-----> his video title : " + video.title);
		}
	}
}
