/*
 * Likes, unlikes and syncs topics, keeping TopicDao as the local copy. Each like or unlike first
 * writes the local row (liked flag, status, and a version bumped from the stored row). Then, when
 * update is set, it posts the action through requestTopicAction, and afterwards shows toasts,
 * logs, broadcasts and calls the callback on the UI thread. syncTopics sends every local row as a
 * cid:status:ver:seq string built by collectTopicSyncList, after merging unsynced topics held in
 * preferences. It then writes the server's topics back into the DAO.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.content.TopicLikeContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题(兴趣)帮助类, 结合TopicDao进行话题的数据存取.
 */
public class TopicHelper {

    /**
     * These values are sent as the action parameter of the like request.
     */
    public static final int CANCEL_LIKE_ACTION = 0;
    public static final int LIKE_ACTION = 1;

    /**
     * 喜欢/取消喜欢
     * @param recommSize 推荐话题的数量
     */
    public static String requestTopicAction(int action, String cid, int recommSize, boolean activeLike) {
        // An empty cid returns null without a request. Otherwise the response body is returned
        // directly from a synchronous post, so the calling thread blocks until the server answers.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("cid", cid);
        params.put("action", String.valueOf(action));
        params.put("recommtopicsize", String.valueOf(recommSize));
        params.put("activeLike", String.valueOf(activeLike));
        CommonParams2.fillParams(params);
        return RequestManager.getInstance().postStringSync(
                UrlConfig.getInstance().likeUrl, params);
    }

    /**
     * Convenience overloads: none passes a callback, and referCid defaults to an empty string
     * where it is not given. The two without an update parameter always contact the server.
     */
    public static void likeTopic(Topic topic, boolean showToast, String refer,
                                 String referCid, boolean activeLike) {
        likeTopic(topic, showToast, true, null, refer, referCid, activeLike);
    }

    public static void likeTopic(Topic topic, boolean showToast, String refer, boolean activeLike) {
        likeTopic(topic, showToast, true, null, refer, "", activeLike);
    }

    public static void likeTopic(Topic topic, boolean showToast, boolean update, String refer, boolean activeLike) {
        likeTopic(topic, showToast, update, null, refer, "", activeLike);
    }

    public static void likeTopic(final Topic topic, final boolean showToast, final boolean update,
                                 final TopicCallback callback, final String refer,
                                 final String referCid, final boolean activeLike) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // 本地保存
                topic.liked = true;
                // Status 1 marks a liked topic. The version is the stored one plus one, or 1 for a
                // new row; for example, a stored ver of 4 becomes 5.
                topic.status = 1;
                Topic tempTopic = DaoProvider.getDao(TopicDao.class).loadSafely(Topic.class,
                        "cid", topic.cid);
                topic.ver = tempTopic == null ? 1 : tempTopic.ver + 1;
                List<Topic> topics = DaoProvider.getDao(TopicDao.class).getAll();
                // Places the topic before the first row from getAll. For example, if that row has
                // seq 5, this topic gets 4; with no rows it gets 0.
                topic.seq = ListUtils.isEmpty(topics) ? 0 : topics.get(0).seq - 1;
                DaoProvider.getDao(TopicDao.class).insertOrUpdate(topic);
                // The server is contacted only when update is true, and 5 recommended topics are
                // asked for only when a callback will receive them. With update false the result
                // is null.
                PrefsHelper.putPrefInt("topic_type", 2);

                // 服务器处理
                return update ? requestTopicAction(LIKE_ACTION, topic.cid, callback != null ? 5 : 0, activeLike)
                        : null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (showToast) {
                    ListUtils.showToast(WaquApplication.getInstance(), R.string.topic_like_success_recomm,
                            Toast.LENGTH_SHORT);
                }

                // ====== log
                EventLogger.getInstance().logEvent("ltc" ,new String[]
                        { "tid:" + topic.cid, "refer:" + refer, "ctag:" + topic.ctag, "referCid:" + (StringUtils.isBlank(referCid) ? "" : referCid) });

                if (callback != null) {
                    // A null result or a failed parse gives the callback a null recommendation
                    // list.
                    TopicLikeContent topicContent = JsonUtils.fromJson(result,
                            TopicLikeContent.class);
                    callback.onTopicSelected(topic,
                            topicContent == null ? null : topicContent.recomm_topics);
                }
                // Two broadcasts go out after every like, whether or not the server was contacted.
                sendActionBroadcast("action_save_topic");
                Intent intent = new Intent("flag_refresh_category_data");
                WaquApplication.getInstance().sendBroadcast(intent);
            }
        }.execute();
    }

    /**
     * Both overloads always contact the server and pass no callback.
     */
    public static void unlikeTopic(Topic topic, boolean showToast, String refer) {
        unlikeTopic(topic, showToast, true, null, refer, "");
    }

    public static void unlikeTopic(Topic topic, boolean showToast, String refer, String referCid) {
        unlikeTopic(topic, showToast, true, null, refer, referCid);
    }

    public static void unlikeTopic(final Topic topic, final boolean showToast, final boolean update,
                                   final TopicCallback callback, final String refer, final String referCid) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // 服务器处理
                if (update) {
                    // The server response is ignored, and the task always returns true.
                    requestTopicAction(CANCEL_LIKE_ACTION, topic.cid, 0, true);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // 从不下载的话题记录中移除该话题
                UserInfo userInfo = null;
				// userInfo stays null if the session lookup throws, and is passed as is to the
				// preference helpers.
				try {
					userInfo =  Session.getInstance().getUserInfo();
				} catch (SessionException e) {
					Logger.error(e);
				}
                String pulltTopic = PrefsHelper.getNotDownloadTopic(userInfo);
                // The preference holds ids ending in ";". For example, removing c2 from "c1;c2;"
                // leaves "c1;".
                if (!TextUtils.isEmpty(pulltTopic) && pulltTopic.contains(topic.cid)) {
                    pulltTopic = pulltTopic.replace(topic.cid + ";", "");
                    PrefsHelper.setNotDownloadTopic(userInfo, pulltTopic);
                }
                // 取消喜欢后的提示
                if (showToast) {
                    ListUtils.showToast(WaquApplication.getInstance(), R.string.cancel_like_success,
                            Toast.LENGTH_SHORT);
                }

                // ====== log
                EventLogger.getInstance().logEvent("ultc" ,new String[]
                        { "tid:" + topic.cid, "refer:" + refer, "referCid:" + (StringUtils.isBlank(referCid) ? "" : referCid) });

                if (callback != null) {
                    // 取消喜欢数据处理
                    callback.onDismiss();
                }
            }

            @Override
            protected void onPreExecute() {
                // 本地保存
                topic.liked = false;
                // This runs in onPreExecute on the UI thread, so the local row (status 2, version
                // bumped as in likeTopic) is written before the server call.
                topic.status = 2;
                Topic tempTopic = DaoProvider.getDao(TopicDao.class).loadSafely(Topic.class,
                        "cid", topic.cid);
                topic.ver = tempTopic == null ? 1 : tempTopic.ver + 1;
                DaoProvider.getDao(TopicDao.class).insertOrUpdate(topic);
                sendActionBroadcast("action_delete_topic");
            }
        }.execute();
    }

    /**
     * Synchronized so overlapping syncs run one after another. The post blocks the calling thread.
     */
    public static synchronized void syncTopics(boolean sendBroadcast) {
        // 合并本机和远程话题记录拼接请求
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("list", collectTopicSyncList());
        CommonParams2.fillParams(params);

        String syncUrl = UrlConfig.getInstance().syncLikeUrl;
        String response = RequestManager.getInstance().postStringSync(syncUrl, params);

        if (!TextUtils.isEmpty(response)) {
            TopicContent content = JsonUtils.fromJson(response, TopicContent.class);
            if (content == null || ListUtils.isEmpty(content.topics)) {
                return;
            }
            for (Topic t : content.topics) {
                // A server status of 0 is stored as 2, the local unliked value;
                // collectTopicSyncList maps 2 back to 0 when sending.
                if (t.status == 0) {
                    t.status = 2;
                }
                Logger.log("---------name = " + t.name + ", status = " + t.status + ",liked = " + t.liked);
                DaoProvider.getDao(TopicDao.class).insertOrUpdate(t);
            }
            // The whole response is saved under sync_tran_pl only when a broadcast is requested
            // and tranPlaylists is non-empty.
            if (sendBroadcast) {
                sendActionBroadcast("action_save_topic");
                //保存转码中列表
				try {
					UserInfo userInfo = Session.getInstance().getUserInfo();
					if (null != content.tranPlaylists && !content.tranPlaylists.isEmpty()) {
						PrefsHelper.putProfileString(userInfo, "sync_tran_pl", response);
					}
				} catch (SessionException e) {
					Logger.error(e);
				}
            }
        }
    }

    /**
     * content = cid:status:ver:seq;
     */
    private static String collectTopicSyncList() {
        // 合并未同步的话题记录
        try {
            // Merging happens only while the sync flag is false for this user.
            UserInfo uinfo = Session.getInstance().getUserInfo();

            if (!PrefsHelper.getSyncBoolean(uinfo, "flag_sync_data_status")) {
                List<Topic> unsyncTopics = getUnsyncedTopics(uinfo);
                if (!ListUtils.isEmpty(unsyncTopics)) {
                    TopicDao tDao = DaoProvider.getDao(TopicDao.class);
                    for (Topic t : unsyncTopics) {
                        // An existing row keeps its database version while its other fields are
                        // updated from the stored copy.
                        Topic topicInDB = tDao.load(t.cid);
                        if (topicInDB != null) {
                            t.ver = topicInDB.ver;
                            tDao.update(t);
                        } else {
                            tDao.add(t);
                        }
                    }
                    // The stored copy is removed after merging, so the next sync does not merge it
                    // again.
                    PrefsHelper.removeSyncValue(uinfo, "flag_uid_unsync_topic_data");
                }
            }
        } catch (SessionException e) {
			Logger.error(e);
		}

        // With no local topics the list parameter is an empty string.
        List<Topic> topicList = DaoProvider.getDao(TopicDao.class).listAllTopics();
        if (ListUtils.isEmpty(topicList)) {
            return "";
        }

        StringBuilder urlBuilder = new StringBuilder();
        for (Topic t : topicList) {
            urlBuilder.append(t.cid).append(":");
            // For example, cid c1 with status 2, ver 3 and seq -1 becomes "c1:0:3:-1;".
            urlBuilder.append(t.status == 2 ? 0 : t.status).append(":");
            urlBuilder.append(t.ver).append(":").append(t.seq).append(";");
        }
        return urlBuilder.toString();
    }

    /**
     * A blank action sends nothing.
     */
    public static void sendActionBroadcast(String action) {
        if (!StringUtils.isBlank(action)) {
            Intent intent = new Intent(action);
            WaquApplication.getInstance().sendBroadcast(intent);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Topic> getUnsyncedTopics(UserInfo uinfo) {
        // 读取未同步的话题记录
        List<Topic> topicList = new ArrayList<Topic>();

        // Users flagged by isSidUser, or users already synced, get an empty list without reading
        // preferences.
        if (uinfo.isSidUser()
                || PrefsHelper.getSyncBoolean(uinfo, "flag_sync_data_status")) {
            return topicList;
        }

        try {
            String json = PrefsHelper.getSyncString(uinfo,
                    "flag_uid_unsync_topic_data");
            // Parse failures are logged, and the list stays empty.
            topicList = (List<Topic>) JsonUtils.fromJsonType(json,
                    new TypeToken<List<Topic>>() {
                    }.getType());
        } catch (Exception e) {
			Logger.error(e);
        }
        return topicList;
    }
}
