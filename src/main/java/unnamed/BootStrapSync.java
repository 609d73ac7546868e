/*
 * Fetches a bootstrap response for the current user and folds each returned action into
 * per-profile preferences. syncBootstrap posts the common parameters plus the stored conf value.
 * The anonymous callback's handleBootstrap then sends each action, by its type, to one of four
 * merge methods. Each merge reads the saved action of the same kind, adds its count and appends
 * its titles to the incoming action, then writes the combined action back under the same key.
 * Afterwards the handler gets message 108, and the response's conf_op is stored for the next
 * request's conf parameter.
 */
package unnamed;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.BootStrapContent;

import java.util.ArrayList;

public class BootStrapSync {

	public void syncBootstrap(final Handler handler) {
		// Without a current user nothing is requested. The user captured here is the profile that
		// every preference read and write below uses.
		final UserInfo userInfo = Session.getInstance().getCurUserInfo();
		if (userInfo != null) {

			new DefaultCallback() {

				@Override
				protected void onSuccess(Object o) {
					handleBootstrap((BootStrapContent) o);
				}

				@SuppressWarnings("rawtypes")
				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().bootstrapUrl;
				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected ArrayMap<String, String> getPostParams() {
					ArrayMap<String, String> params = new ArrayMap<String, String>();
					CommonParams2.fillParams(params);
					// Sends back the conf value saved from the previous response, or "0" before
					// any has been saved.
					params.put("conf", PrefsHelper.getProfileString(userInfo, "flag_bootstrap_general", "0"));
					params.put("isSyncZhuanji2Qudan", "true");
					return params;
				}

				protected void handleBootstrap(BootStrapContent content) {
					// Message 108 goes out only when the response carries at least one action. A
					// null response skips both this block and the conf update.
					if (content != null && !ListUtils.isEmpty(content.actions)) {
						// Actions whose type is not 1 to 4 are ignored.
						for (BootStrapContent.Action action : content.actions) {
							// 播放列表
							if (1 == action.type) {
								mergePlaylist(userInfo, action);
							} else if (2 == action.type) {
								mergeAlbum(userInfo, action);
							} else if (3 == action.type) {
								mergeOfflinePlaylist(userInfo, action);
							} else if (4 == action.type) {
								mergeOfflineAlbum(userInfo, action);
							}
						}
						if (handler != null) {
							handler.sendEmptyMessage(108);
						}
					}
					// conf_op is stored even when there are no actions, so the next request sends
					// it as conf.
					if (content != null) {
						PrefsHelper.putProfileString(userInfo, "flag_bootstrap_general", content.conf_op);
					}
				}
			}.start(1, BootStrapContent.class);
		}
	}

	/**
	 * Accumulates rather than replaces. A stored action with count 3 and titles [a], merged with
	 * an incoming one with count 2 and titles [b], saves count 5 and titles [b, a]. The incoming
	 * action object itself is changed before it is serialized.
	 */
	private void mergePlaylist(UserInfo userInfo, BootStrapContent.Action action) {
		String localaPl = PrefsHelper.getProfileString(userInfo, "flag_bootstrap_general_pl", "");
		if (StringUtils.isNotBlank(localaPl)) {
			BootStrapContent.Action localPlaylist = JsonUtils.fromJson(localaPl, BootStrapContent.Action.class);
			// A stored action without titles is treated as an empty list, so the addAll calls
			// below have a list to read.
			if (localPlaylist.titles == null) { localPlaylist.titles = new ArrayList<String>(); }
			action.count += localPlaylist.count;
			if (action.titles != null) {
				action.titles.addAll(localPlaylist.titles);
			} else {
				action.titles = new ArrayList<String>();
				action.titles.addAll(localPlaylist.titles);
			}
		}
		// Written whether or not a stored value existed, so the first merge saves the incoming
		// action unchanged.
		PrefsHelper.putProfileString(userInfo, "flag_bootstrap_general_pl", JsonUtils.toJson(action));
	}

	/**
	 * Same accumulate-and-save steps as mergePlaylist, kept under the album key.
	 */
	private void mergeAlbum(UserInfo userInfo, BootStrapContent.Action action) {
		String localaAlbum = PrefsHelper.getProfileString(userInfo, "flag_bootstrap_general_album", "");
		if (StringUtils.isNotBlank(localaAlbum)) {
			BootStrapContent.Action localAlbum = JsonUtils.fromJson(localaAlbum, BootStrapContent.Action.class);
			if (localAlbum.titles == null) { localAlbum.titles = new ArrayList<String>(); }
			action.count += localAlbum.count;
			if (action.titles != null) {
				action.titles.addAll(localAlbum.titles);
			} else {
				action.titles = new ArrayList<String>();
				action.titles.addAll(localAlbum.titles);
			}
		}
		PrefsHelper.putProfileString(userInfo, "flag_bootstrap_general_album", JsonUtils.toJson(action));
	}

	/**
	 * Same accumulate-and-save steps, kept under the offline playlist key.
	 */
	private void mergeOfflinePlaylist(UserInfo userInfo, BootStrapContent.Action action) {
		String localaPl = PrefsHelper.getProfileString(userInfo, "flag_bootstrap_general_offline_pl", "");
		if (StringUtils.isNotBlank(localaPl)) {
			BootStrapContent.Action localPlaylist = JsonUtils.fromJson(localaPl, BootStrapContent.Action.class);
			if (localPlaylist.titles == null) { localPlaylist.titles = new ArrayList<String>(); }
			action.count += localPlaylist.count;
			if (action.titles != null) {
				action.titles.addAll(localPlaylist.titles);
			} else {
				action.titles = new ArrayList<String>();
				action.titles.addAll(localPlaylist.titles);
			}
		}
		PrefsHelper.putProfileString(userInfo, "flag_bootstrap_general_offline_pl", JsonUtils.toJson(action));
	}

	/**
	 * Same accumulate-and-save steps, kept under the offline album key.
	 */
	private void mergeOfflineAlbum(UserInfo userInfo, BootStrapContent.Action action) {
		String localaPl = PrefsHelper.getProfileString(userInfo, "flag_bootstrap_general_offline_album", "");
		if (StringUtils.isNotBlank(localaPl)) {
			BootStrapContent.Action localAlbum = JsonUtils.fromJson(localaPl, BootStrapContent.Action.class);
			if (localAlbum.titles == null) { localAlbum.titles = new ArrayList<String>(); }
			action.count += localAlbum.count;
			if (action.titles != null) {
				action.titles.addAll(localAlbum.titles);
			} else {
				action.titles = new ArrayList<String>();
				action.titles.addAll(localAlbum.titles);
			}
		}
		PrefsHelper.putProfileString(userInfo, "flag_bootstrap_general_offline_album", JsonUtils.toJson(action));
	}
}
