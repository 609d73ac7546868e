/*
 * Pages through playlist search results around a reference position, loading the first page,
 * earlier pages or later pages. Each request sets the shared loading flag in its constructor and
 * clears it on any outcome, which blocks overlapping requests. Results that contain cards update
 * referPosition or lastPos and are posted to the handler as message 1.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.SearchVideoView;

/**
 * 专辑视频
 */
public class PlaylistPager extends PlayHeaderPresenter{

	private PlaylistVideosContent content;
	/**
	 * 0:在首部
	 * -1:在尾部
	 */
	private int lastPos;
	
	public PlaylistPager(Context context, String query) {
		super();
		this.headerView = new SearchVideoView(context, query);
	}

	@Override
	protected void loadVideoData(Video playingVideo) {
		new PageLoadTask(1).start(PlaylistVideosContent.class);
	}

	@Override
	public void onLoadPrevious() {
		// There is nothing earlier to load when referPosition is 0 or less.
		if (referPosition > 0 && !loading) {
			new PageLoadTask(2).start(PlaylistVideosContent.class);
		}
	}

	@Override
	public void onLoadNext() {
		// lastPos equal to total or -1 means the end was reached.
		if (content != null && lastPos != content.total && lastPos != -1 && !loading) {
			new PageLoadTask(3).start(PlaylistVideosContent.class);
		}
	}
	
	class PageLoadTask extends ObjectRequest{
		/**
		 * 1:定位加载
		 * 2:向前加载
		 * 3:向后加载
		 */
		private int loadType;

		private PageLoadTask(int loadType) {
			super();
			this.loadType = loadType;
			loading = true;
		}

		@Override
		protected String generalUrl() {
			ApiParams api = new ApiParams();
			// Example: with referPosition 45, an earlier-page load requests 20 items from 25; with
			// referPosition 12, it requests 12 items from 0.
			api.addParam("size", loadType == 2 ? Math.min(20, referPosition) : 20);
			if(loadType == 1) {
				api.addParam("start", referPosition);
			} else if(loadType == 2) {
				api.addParam("start", Math.max(0, referPosition - 20));
			} else {
				// Loading later pages continues from lastPos, or from 20 when lastPos is still 0.
				api.addParam("start", lastPos != 0 ? lastPos : 20);
			}
			api.addParam("q", query);
			if (StringUtils.isNotBlank(refer)) {
				api.addParam("cid", refer); 
			}
			return UrlConfig.getInstance().buildUrl(api.getParams(), UrlConfig.getInstance().searchVideoUrl);
		}

		@Override
		protected void onSuccess(Object result) {
			handleContent((PlaylistVideosContent)result);
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			loading = false;
		}

		@Override
		protected void onError(int errorCode, VolleyError error) {
			loading = false;
		}
		
		protected void handleContent(PlaylistVideosContent mContent) {
			content = mContent;
			loading = false;
			// An empty or null result still clears loading but sends no message.
			if (content != null) {
				TopicSaver.saveTopics(content.topics, false);
			}
			if (content != null && !ListUtils.isEmpty(content.cards)) {
				content.loadType = loadType;
				if(loadType == 2) {
					content.needLocate = false;
					referPosition = Math.min(referPosition, content.start_pos);
				} else if(loadType == 3) {
					content.needLocate = false;
					// A last_pos of -1 marks the end; otherwise lastPos only moves forward.
					lastPos = content.last_pos != -1 ? Math.max(lastPos, content.last_pos) : -1;
				} else {
					content.needLocate = true;
					lastPos = content.last_pos;
				}
				handler.sendMessage(handler.obtainMessage(1, content));
			}
		}
	}
}
