/*
 * Likes, unlikes and renames playlists on the server and mirrors the outcome in the app. Like and
 * unlike first check the network, then show a progress dialog and send the request through
 * sendLikeRequest. On a body containing "true" they update the PlayList object's flags and
 * favourite count, adjust the stored playlist count, broadcast the change and call the listener.
 * Liking also likes the playlist's topic unless it is a root topic or already liked locally. Both
 * actions log an event as soon as the request starts. Renaming posts the new name and reports
 * through a toast and RenameListener.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistLikeManager {

	/**
	 * Sent with the playlist under "extra_playlist" after a like or unlike succeeds.
	 */
	public static final String ACTION_PLAYLIST_ATTENTION_CHANGE = "action_pl_attention_change";

	public static final String VALUE_TWO = "2";
	/**
	 * In sendLikeRequest this value selects the add URL and the pidArray parameter; any other type
	 * selects delete and pid.
	 */
	public static final String TYPE_LIKE = "1";

	public interface LikeStateListener {
		public void onLiked();

		public void onUnliked();
	}

	public static void broadcastPlaylist(String action, PlayList playlist) {
		// A blank action sends nothing.
		if (!StringUtils.isBlank(action)) {
			Intent i = new Intent(action);
			i.putExtra("extra_playlist", playlist);
			WaquApplication.getInstance().sendBroadcast(i);
		}
	}

	public static void likePlaylist(final Context context, final PlayList playlist, final String refer,
			final LikeStateListener listener, final String referCid) {
		// Defaults sfrom to "self".
		likePlaylist(context, playlist, refer, listener, referCid, "self");
	}

	public static void likePlaylist(final Context context, final PlayList playlist, final String refer,
			final LikeStateListener listener, final String referCid, final String sfrom) {
		// Passes no video, so the logged event leaves out wid.
		likePlaylist(context, playlist, null, refer, listener, referCid, sfrom);
	}

	public static void likePlaylist(final Context context, final PlayList playlist, final Video video, final String refer,
			final LikeStateListener listener, final String referCid, final String sfrom) {
		if (playlist == null) {
			return;
		}

		if (!NetworkUtils.isNetworkConnected(context)) {
			ListUtils.showToast(context, R.string.net_error, 0);
			return;
		}

		// An already liked playlist gets a toast and no request.
		if (playlist.liked) {
			ListUtils.showToast(context, R.string.playlist_liked, 0);
			return;
		}
		final ProgressDialog progressDialog = DialogUtils.showProgressById(context, R.string.playlist_liking);
		// Stored before the request is sent, whatever its outcome.
		PrefsHelper.putPrefInt("playlist_type", 2);
		progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
		sendLikeRequest(TYPE_LIKE, playlist.id, new ResultCallback() {
			@Override
			public void onResult(int errorCode, String responseInfo) {
				// The context is cast to Activity, so a non-Activity context throws here. The
				// dialog is dismissed only while the activity is not finishing.
				if (!((Activity) context).isFinishing()) {
					progressDialog.dismiss();
				}
				// 200 comes only from the success path of sendLikeRequest. The error paths pass
				// their own code with a null body, so they always land in the failure toast.
				if (errorCode == 200 && !StringUtils.isBlank(responseInfo)) {
					// Success means the substring "true" appears anywhere in the body; the body is
					// not parsed.
					if (responseInfo.contains("true")) {
						playlist.liked = true;
						// Pinned only when the playlist type is 6.
						playlist.isPinned = 6 == playlist.type;
						playlist.inSubFlow = true;
						playlist.favCount++;
						ListUtils.showToast(context, R.string.playlist_like_success, 0);
						if (WaquApplication.getInstance().getHandler() != null) {
							WaquApplication.getInstance().getHandler().sendEmptyMessage(105);
						}
						broadcastPlaylist(ACTION_PLAYLIST_ATTENTION_CHANGE, playlist);
						if (listener != null) {
							listener.onLiked();
						}

						int count = PrefsHelper.getPrefInt("playlist_count", 0);
						PrefsHelper.putPrefInt("playlist_count", count + 1);
					} else {
						ListUtils.showToast(context, R.string.playlist_like_fail, 0);
					}
				} else {
					ListUtils.showToast(context, R.string.playlist_like_fail, 0);
				}
			}
		});

		// Prefers the topic field and falls back to getTopic().
		Topic topic = playlist.topic == null ? playlist.getTopic() : playlist.topic;
		if (topic != null) {
			Topic dbTopic = DaoProvider.getDao(TopicDao.class).load(topic.cid);
			// Plain substring test on the stored root id string; for example, stored "12,34"
			// counts cid "3" as a root topic. When the topic is not liked, it is liked here;
			// otherwise only a category refresh is broadcast.
			if (!PrefsHelper.getPrefString("app_root_topic_ids", "").contains(topic.cid) && (dbTopic == null || !dbTopic.isLiked())) {
				TopicHelper.likeTopic(topic, false, true, refer, false);
			} else {
				Intent intent = new Intent("flag_refresh_category_data");
				WaquApplication.getInstance().sendBroadcast(intent);
			}
		}

		// The event is logged right after the request starts, before any result, so failed likes
		// are logged too.
		if (video != null) {
			EventLogger.getInstance().logEvent("lqd", new String[] { 
					"qdid:" + playlist.id, "refer:" + refer, "referCid:" + (StringUtils.isBlank(referCid) ? "" : referCid),
					"sfrom:" + sfrom, "wid:" + video.wid, "ctag:" + playlist.ctag});
		} else {
			EventLogger.getInstance().logEvent("lqd", new String[] { 
					"qdid:" + playlist.id, "refer:" + refer, "referCid:" + (StringUtils.isBlank(referCid) ? "" : referCid),
					"sfrom:" + sfrom,"ctag:" + playlist.ctag});
		}
	}

	public static void unlikePlaylist(final Context context, final PlayList playlist, final String refer,
			final LikeStateListener listener, final String referCid) {
		// Unlike checks the network before the null playlist, the reverse of likePlaylist.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ListUtils.showToast(context, R.string.net_error, 0);
			return;
		}

		if (playlist == null) {
			return;
		}
		final ProgressDialog progressDialog = DialogUtils.showProgressById(context, R.string.playlist_cancel_liking);
		progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
		sendLikeRequest("0", playlist.id, new ResultCallback() {
			@Override
			public void onResult(int errorCode, String responseInfo) {
				if (!((Activity) context).isFinishing()) {
					progressDialog.dismiss();
				}
				if (errorCode == 200 && !StringUtils.isBlank(responseInfo)) {
					if (responseInfo.contains("true")) {
						UserInfo ui = null;
						try {
							ui = Session.getInstance().getUserInfo();
						} catch (SessionException e) {
							Logger.logError(e);
						}
						
						String notDownloadPl = PrefsHelper.getNotDownloadPl(ui);
	                    // The list is semicolon-terminated, and the leading ";" lets the first
	                    // entry match too. For example, "a;b;" without id a becomes ";a;b;", then
	                    // ";b;", then "b;" after substring(1).
	                    if (!TextUtils.isEmpty(notDownloadPl) && (";" + notDownloadPl).contains(";" + playlist.id + ";")){
	                    	PrefsHelper.setNotDownloadPl(ui, (";" + notDownloadPl).replace(";" + playlist.id + ";", ";").substring(1));
	                    }
						playlist.liked = false;
						playlist.isPinned = false;
						playlist.inSubFlow = false;
						// The in-memory count never goes below zero.
						if(playlist.favCount > 0){
							playlist.favCount --;	
						}
						broadcastPlaylist(ACTION_PLAYLIST_ATTENTION_CHANGE, playlist);
						if (listener != null) {
							listener.onUnliked();
						}
						

						int count = PrefsHelper.getPrefInt("playlist_count", 0);
						PrefsHelper.putPrefInt("playlist_count", count - 1);

						ListUtils.showToast(context, R.string.playlist_cancel_success, 0);
					} else {
						ListUtils.showToast(context, R.string.playlist_cancel_fail, 0);
					}
				} else {
					ListUtils.showToast(context, R.string.playlist_cancel_fail, 0);
				}
			}
		});
		// Logged as soon as the request starts, whatever its result.
		EventLogger.getInstance().logEvent("ulqd", new String[] { "qdid:" + playlist.id, "refer:" + refer, "referCid:" + (StringUtils.isBlank(referCid) ? "" : referCid) });
	}

	/**
	 * Adapts TextRequest outcomes to ResultCallback. Success passes 200 with the body, while error
	 * and auth failure pass their own code with null.
	 */
	public static void sendLikeRequest(final String type, final String playlistId, final ResultCallback callback) {
		new TextRequest() {

			@Override
			protected void onSuccess(String responseInfo) {
				handleResponse((String) responseInfo);
			}

			@Override
			protected String generalUrl() {
				// The type string alone chooses between the add and delete endpoints.
				return TYPE_LIKE.equals(type) ? UrlConfig.getInstance().addQudanUrl : UrlConfig.getInstance().deleteQudanUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> param = new ArrayMap<String, String>();
				if (TYPE_LIKE.equals(type)) {
					// Likes send the id under pidArray; unlikes send it under pid.
					param.put("pidArray", playlistId);
				} else {
					param.put("pid", playlistId);
				}
				CommonParams2.fillParams(param);
				return param;
			}

			@Override
			protected void onError(int errCode, VolleyError requestError) {
				if (callback != null) {
					callback.onResult(errCode, null);
				}
			}

			@Override
			protected void onAuthFailure(int failureCode) {
				if (callback != null) {
					callback.onResult(failureCode, null);
				}
			}

			protected void handleResponse(String content) {
				if (callback != null) {
					callback.onResult(200, content);
				}
			}
		}.start(1);
	}

	public void renamePlaylist(final Activity activity, final String playlistId,
								final String name, final RenameListener listener) {
		// A missing activity or blank name stops before any dialog or request.
		if (activity == null || StringUtils.isBlank(name)) {
			ListUtils.showToast(activity, "参数错误", 0);
			return;
		}
		
		final ProgressDialog progressDialog = DialogUtils.showProgress(activity, "正在修改趣单名称...");
		
		new TextRequest() {

			@Override
			protected void onSuccess(String responseInfo) {
				handleResponse((String) responseInfo);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().renameQudanUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> param = new ArrayMap<String, String>();
				CommonParams2.fillParams(param);
				param.put("qdid", playlistId);
				param.put("name", name);
				return param;
			}

			@Override
			protected void onError(int errCode, VolleyError requestError) {
				notifyRename(false, "名称修改失败,请重试");
			}

			@Override
			protected void onAuthFailure(int failureCode) {
				notifyRename(false, "名称修改失败,请重试");
			}

			protected void handleResponse(String content) {
				try {
					JSONObject jo = new JSONObject(content);
					// Success comes from the boolean "success". On failure the server's "msg" is
					// shown, falling back to the default text.
					if (jo.optBoolean("success")) {
						notifyRename(true, "名称修改成功");
					} else {
						String msg = jo.optString("msg", "名称修改失败,请重试");
						notifyRename(false, msg);
					}
				} catch (JSONException e) {
					// A body that is not a JSON object is treated as a failure.
					notifyRename(false, "名称修改失败,请重试");
					Logger.logError(e);
				}
			}
			
			private void notifyRename(boolean result, String msg) {
				// If the activity is finishing, nothing happens: the dialog stays, no listener
				// call is made and no toast is shown.
				if (!activity.isFinishing()) {
					progressDialog.dismiss();
					if (result && listener != null) {
						listener.onRenamed();
					}
					ListUtils.showToast(activity, msg, 0);
				}
			}
		}.start(1);
	}

	public interface RenameListener {
		
		public void onRenamed();
	}
}
