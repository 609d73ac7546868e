/*
 * Uploads the newest watch history entries of the sync task's user and reports the result to a
 * Handler as message codes. onSyncFinished loads up to 50 recent entries into the histories field
 * and starts the request only if there are any; getPostParams then serializes that same list. On
 * success, the saved unsynced history is removed. On auth failure or error, the list is saved as
 * JSON under flag_uid_unsync_his_data and message 5 carries the status.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;

import java.util.List;

public class HistorySync extends BaseSyncTask {

	/**
	 * Filled by onSyncFinished and read by buildHistoryParam and notifyFailure, so the request has
	 * to be started from onSyncFinished.
	 */
	private List<HisVideo> histories;

	@Override
	protected void onSuccess(String o) {
		onHistorySynced((String) o);
	}

	public HistorySync(Handler handler) {
		super(handler);
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().syncPlayHistoryUrl;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ArrayMap<String, String> getPostParams() {
		// 上传观看历史数据
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		// If building the history string throws, the exception is logged and the map is returned
		// without isLogin or the common parameters.
		try {
			params.put("videoArray", buildHistoryParam());
			params.put("isLogin", "true");
			CommonParams2.fillParams(params);
		} catch (Exception e) {
			Logger.log(e);
		}
		return params;
	}

	/***
	 * wid:playlist:cid:msec:updateTime;wid2:playlist2:cid2:msec2:updateTime2
	 */
	private String buildHistoryParam() {
		// An entry with wid 7, no playlist, topic cid 3, msec 1200 and update time 99 becomes
		// "7::3:1200:99". Entries are joined with ';' and no separator trails the last one.
		StringBuilder historyParam = new StringBuilder();
		HisVideo video;
		int size = histories.size();
		for (int i = 0; i < size; i++) {
			video = histories.get(i);
			if (i != 0) {
				historyParam.append(";");
			}
			historyParam.append(video.wid).append(":");
			historyParam.append(StringUtils.isBlank(video.playlist) ? "" : video.playlist).append(":");

			// 如果一次观看，多个topic 是否会重复传递cid？
			historyParam.append(video.getTopic() != null && !StringUtils.isBlank(video.getTopic().cid) ? video.getTopic().cid : "").append(":");
			historyParam.append(video.msec).append(":");
			historyParam.append(video.getUpdateTime());
		}
		FileLogger.log("-----> connect history : " + historyParam.toString());
		return historyParam.toString();
	}

	@Override
	protected void onAuthFailure(int retCode) {
		notifyFailure(retCode);
		FileLogger.log("-----> history sync onAuthFailure(), status = " + retCode);
	}

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		notifyFailure(retCode);
		FileLogger.log("-----> history sync onError(), status = " + retCode + ", error  = " + errorJson);
	}

	private void notifyFailure(int status) {
		PrefsHelper.putSyncString(userInfo, "flag_uid_unsync_his_data", JsonUtils.toJson(histories));// 存储login用户未同步的观看历史
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(5, status));
		}
	}

	/**
	 * The unsynced copy is removed only when a handler is present.
	 */
	protected void onHistorySynced(String onSuccess) {
		if (handler != null) {
			handler.sendEmptyMessage(2);
			PrefsHelper.removeSyncValue(userInfo, "flag_uid_unsync_his_data");// 未同步数据已经同步成功
		}
	}

	@Override
	public void onSyncFinished() {
		try {
			// sid用户无需同步
			if (!userInfo.isSidUser()) {
				// 获取50条最新观看历史
				histories = DaoProvider.getDao(HisVideoDao.class).getLatest(50);
				FileLogger.log("------> current sync profile = " + userInfo.profile + ",history size = " + (ListUtils.isEmpty(histories) ? 0 : histories.size()));
				if (ListUtils.isEmpty(histories)) {
					handler.sendEmptyMessage(8);
				} else {
					start(1);
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
