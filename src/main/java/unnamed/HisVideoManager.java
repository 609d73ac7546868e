/*
 * Syncs play history with the server and reports snaps. uploadHisVideo saves the record locally
 * and then posts it as one colon-separated entry. deleteHisVideos posts the chosen video ids for
 * deletion. Only on a success response does it prune them from the per-user unsynced list in
 * preferences and from the local table, then call DeleteCallback. reportSnap posts a snap id with
 * its topic id. Upload and snap requests report nothing back to the caller.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HisVideoManager {

	private static final String VALUE_ONE = "1";
	private static final String VALUE_ZERO = "0";
	
	public interface DeleteCallback {
		
		public void onDeleteSuccess();
		
		public void onDeleteFailure();
	}
	
	public void uploadHisVideo(final HisVideo hisVideo) {
		// The local update comes first, so the record is saved even if the upload fails.
		DaoProvider.getDao(HisVideoDao.class).update(hisVideo);
		// Format is wid:playlist:cid:msec:updateTime; with blanks for a missing playlist or topic.
		// For example, wid a1, no playlist, cid c9, msec 3000 and update time 1700 give
		// "a1::c9:3000:1700;".
		final String videoArray = hisVideo.wid + ":"
				+ (StringUtils.isBlank(hisVideo.playlist) ? "" : hisVideo.playlist) + ":"
				+ (hisVideo.getTopic() == null || StringUtils.isBlank(hisVideo.getTopic().cid) ? "" : hisVideo.getTopic().cid) + ":" 
				+ hisVideo.msec + ":" + hisVideo.getUpdateTime()
				+ ";";
		new DefaultCallback<ResultInfoContent>() {

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().syncPlayHistoryUrl;
			}

			@Override
			protected ArrayMap<String, String>getPostParams(){
				ArrayMap<String, String> param = CommonParams2.createParams();
				param.put("videoArray", videoArray);
				return param;
			}
			
		}.start(1, ResultInfoContent.class);
	}
	
	public synchronized void deleteHisVideos(final List<CardContent.Card> cards, final DeleteCallback callback) {
		// A null or empty list returns without a request, and neither callback method runs.
		if (ListUtils.isEmpty(cards)) {
			return;
		}
			
		StringBuilder sb = new StringBuilder();
		final List<String> wids = new ArrayList<String>();
		for (CardContent.Card card : cards) {
			sb.append(card.video.wid);
			sb.append(";");
			wids.add(card.video.wid);
		}
		// Drops the trailing separator; for example, wids a and b give "a;b". The emptiness check
		// above guarantees there is at least one character to remove.
		sb.deleteCharAt(sb.length() - 1);
		final String videoArray = sb.toString();
		
		new ObjectRequest() {
			
			@Override
			protected void onSuccess(Object responseInfo) {
				handleResult((ResultInfoContent) responseInfo);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().syncPlayHistoryUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> param = CommonParams2.createParams();
				param.put("deleteVideoArray", videoArray);
				return param;
			}
			
			@Override
			protected void onError(int errCode, VolleyError requestError) {
				if (callback != null) {
					callback.onDeleteFailure();
				}
			}

			@Override
			protected void onAuthFailure(int failureCode) {
				if (callback != null) {
					callback.onDeleteFailure();
				}
			}

			protected void handleResult(ResultInfoContent c) {
				// A null result, or one with success false, calls neither onDeleteSuccess nor
				// onDeleteFailure.
				if (c != null && c.success) {
					// Must run before cards.clear(), which empties the same list this pruning
					// reads.
					HisVideoManager.this.removeUnsyncedHisVideos(cards);
					DaoProvider.getDao(HisVideoDao.class).deleteByKeys(wids, HisVideo.class);
					// Clears the caller's own list in place, so the caller sees it empty after a
					// successful delete.
					cards.clear();
					if (callback != null) {
						callback.onDeleteSuccess();
					}
				}
			}
			
		}.start(1, ResultInfoContent.class);
	}
	
	private void removeUnsyncedHisVideos(Collection<CardContent.Card> cards) {
		if (cards != null && cards.size() > 0) {
			UserInfo ui = Session.getInstance().getCurUserInfo();
			if (ui != null && !ui.isSidUser()) {
				String hisDateJsonStr = PrefsHelper.getSyncString(ui, "flag_uid_unsync_his_data");
				if(StringUtils.isNotBlank(hisDateJsonStr)){
					List<HisVideo> hisDatas = JsonUtils.fromJsonType(hisDateJsonStr, new TypeToken<List<HisVideo>>(){}.getType());
					if (!ListUtils.isEmpty(hisDatas)) {
						hisDatas.removeAll(cards);
						// When nothing is left, an empty string is stored instead of an empty JSON
						// array.
						PrefsHelper.putSyncString(ui, "flag_uid_unsync_his_data", ListUtils.isEmpty(hisDatas) ? "" : JsonUtils.listToJson(hisDatas));
					}
				}
			}
		}
	}
	
	public void reportSnap(final Snap snap) {
		new DefaultCallback<ResultInfoContent>() {

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().recordQudianHistoryUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> param = CommonParams2.createParams();
				param.put("qudianId", snap.qudianId);
				// A snap without a topic sends an empty cid.
				param.put("cid", snap.getTopic() == null ? "" : snap.getTopic().cid);
				return param;
			}
			
		}.start(1, ResultInfoContent.class);
	}
}
