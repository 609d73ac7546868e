/*
 * Uploads the ids of all locally stored topics for the sync task's user and reports to a Handler.
 * onSyncFinished fills the topics field from the topic table and starts the request only when it
 * is non-empty. getPostParams turns those topics into a comma-separated cid list. On failure, the
 * topics are saved as JSON under flag_uid_unsync_topic_data and message 4 carries the status; on
 * success, message 1 is sent and that saved copy is removed.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class TopicSync extends BaseSyncTask {

	/**
	 * Filled by onSyncFinished and read by buildTopicIds and notifyFailure.
	 */
	private List<Topic> topics;

	@Override
	protected void onSuccess(String o) {
		onTopicsSynced((String) o);
	}

	public TopicSync(Handler handler) {
		super(handler);
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().uploadLikeTopicUrl;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ArrayMap<String, String> getPostParams() {
		// 上传topic列表
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		try {
			params.put("list", buildTopicIds());
			CommonParams2.fillParams(params);
		} catch (Exception e) {
			Logger.log(e);
		}
		return params;
	}

	/***
	 * cid1,cid2,cid3
	 */
	private String buildTopicIds() {
		// Topics with cids 3, 5 and 9 become "3,5,9", with no trailing comma.
		StringBuilder topicParam = new StringBuilder();
		Topic topic;
		int size = topics.size();
		for (int i = 0; i < size; i++) {
			topic = topics.get(i);
			if (i != 0) {
				topicParam.append(",");
			}
			topicParam.append(topic.cid);
		}
		return topicParam.toString();
	}

	@Override
	protected void onAuthFailure(int retCode) {
		notifyFailure(retCode);
		FileLogger.log("-----> topic sync onAuthFailure(), status = " + retCode);
	}

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		notifyFailure(retCode);
		FileLogger.log("-----> topic sync onError(), status = " + retCode + ", error  = " + errorJson);
	}

	private void notifyFailure(int status) {
		PrefsHelper.putSyncString(userInfo, "flag_uid_unsync_topic_data", JsonUtils.toJson(topics));// 存储login用户未同步的topic
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(4, status));
		}
	}

	/**
	 * The saved unsynced topics are removed only when a handler is present.
	 */
	protected void onTopicsSynced(String onSuccess) {
		if (handler != null) {
			FileLogger.log("-----> topic sync onSuccess(), response = " + onSuccess);
			handler.sendEmptyMessage(1);
			PrefsHelper.removeSyncValue(userInfo, "flag_uid_unsync_topic_data");// 去除未同步的topic
		}
	}

	@Override
	public void onSyncFinished() {
		try {
			// sid用户无需同步
			if (!userInfo.isSidUser()) {
				topics = DaoProvider.getDao(TopicDao.class).getAll();
				FileLogger.log("------> current sync profile = " + userInfo.profile + ",topic size = " + topics.size());
				if (ListUtils.isEmpty(topics)) {
					if (handler != null) {
						handler.sendEmptyMessage(7);
					}
				} else {
					start(1);
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
