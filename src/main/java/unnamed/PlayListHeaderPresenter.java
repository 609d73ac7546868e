/*
 * Pages through the playlist of the playing video, 20 cards per request. The first load asks for
 * the page around the video's wid. Previous and next requests extend the loaded range kept in
 * startPos and lastPos. Each page that has cards is stamped with its load type and posted to the
 * header view. The shared loading flag is set when a request is built and cleared on any result or
 * failure, so paging calls made during a request are ignored.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.PlayListHeaderView;

public class PlayListHeaderPresenter extends PlayHeaderPresenter {

	private Video video;
	private PlaylistVideosContent playlistContent;
	/**
	 * Range of playlist positions loaded so far. A lastPos of -1 stops further next loads.
	 */
	private int startPos;
	private int lastPos;
	
	public PlayListHeaderPresenter(Context context, String from) {
		headerView = new PlayListHeaderView(context, from);
	}
	
	@Override
	public void loadVideoData(Video video) {
		this.video = video;
		// Needs a non-null video with a wid. The video is kept because every later request reads
		// its playlist id.
		new PlaylistPageTask(TYPE_LOAD_FIRST, this.video.wid).start(PlaylistVideosContent.class);
	}

	@Override
	public void onLoadPrevious() {
		if (startPos > 0 && !loading) {
			new PlaylistPageTask(TYPE_LOAD_PREV, "").start(PlaylistVideosContent.class);
		}
	}

	@Override
	public void onLoadNext() {
		if (playlistContent != null && playlistContent.playlist != null) {
			// Next pages keep loading until lastPos reaches the playlist total or becomes -1.
			if (lastPos != playlistContent.playlist.total && lastPos != -1 && !loading) {
				new PlaylistPageTask(TYPE_LOAD_NEXT, "").start(PlaylistVideosContent.class);
			}
		}
	}
	
	class PlaylistPageTask extends ObjectRequest {
		
		private int loadType;
		private String wid;
		
		private PlaylistPageTask(int loadType, String wid) {
			this.loadType = loadType;
			this.wid = wid;
			// Marks loading as soon as a task is built, before it is started.
			loading = true;
		}
		
		@Override
		protected String generalUrl() {
			int size = 20;
			ApiParams apiParams = new ApiParams();
			apiParams.addParam("qdid", video.playlist);
			apiParams.addParam("size", size);
			if (loadType == TYPE_LOAD_FIRST) {
				apiParams.addParam("start", "");
			}else if(loadType == TYPE_LOAD_PREV) {
				// A previous page starts size positions earlier, clamped at 0. For example,
				// startPos 30 asks from 10, and startPos 12 asks from 0.
				apiParams.addParam("start", Math.max(0, startPos - size));
			}else {
				// A next page starts at lastPos, or at 20 while lastPos is still 0.
				apiParams.addParam("start", lastPos != 0 ? lastPos : size);
			}
			apiParams.addParam("wid", wid);
			apiParams.addParam("fTitle", "true");
			apiParams.addParam("posByHistory", "false");
			apiParams.addParam("isMakeQudan", "false");
			apiParams.addParam("ignoreMakeQudan", "true");
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().cpVideoCardsUrl);
		}
		
		@Override
		protected void onSuccess(Object result) {
			handleResult((PlaylistVideosContent) result);
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {
			loading = false;
		}
		
		@Override
		protected void onError(int errorCode, VolleyError error) {
			loading = false;
		}

		protected void handleResult(PlaylistVideosContent result) {
			playlistContent = result;
			loading = false;
			if(playlistContent != null) {
				TopicSaver.saveTopics(playlistContent.topics, false);
			}
			// A page with no cards is dropped after loading is cleared, leaving startPos and
			// lastPos unchanged, though playlistContent is still replaced.
			if (playlistContent != null && !ListUtils.isEmpty(playlistContent.cards)) {
				playlistContent.loadType = loadType;
				// Only the first load passes a wid, so only that load asks the view to locate the
				// playing video.
				playlistContent.needLocate = StringUtils.isNotBlank(wid);
				if(loadType == TYPE_LOAD_PREV) {
					startPos = Math.min(startPos, playlistContent.start_pos);
				}else if(loadType == TYPE_LOAD_NEXT){
					// Previous loads can only lower startPos and next loads can only raise
					// lastPos, except that a server -1 marks the end. For example, lastPos 40 with
					// a page ending at 60 gives 60.
					lastPos = playlistContent.last_pos != -1 ? Math.max(lastPos, playlistContent.last_pos) : -1;
				}else {
					startPos = playlistContent.start_pos;
					lastPos = playlistContent.last_pos;
				}
				handler.sendMessage(handler.obtainMessage(MSG_LOAD_DATA, playlistContent));
			}
		}
		
	}
}
