/*
 * Base for the presenters behind the play page header. A loadVideo call registers the presenter as
 * the header view's load listener, hands the view the playing video and calls the subclass's
 * loadVideoData. Subclasses fetch content and post it as a MSG_LOAD_DATA message, which the
 * handler binds to the view and then shows. Subclasses must set headerView in their constructors.
 * While it is null, the public methods do nothing or return null or false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.AbstractPlayHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

public abstract class PlayHeaderPresenter implements AbstractPlayHeaderView.LoadDataListener {
	
	/**
	 * Load types for first, previous and next pages. PlayListHeaderPresenter stamps them on the
	 * content it loads.
	 */
	public static final int TYPE_LOAD_FIRST = 1;
	public static final int TYPE_LOAD_PREV = 2;
	public static final int TYPE_LOAD_NEXT = 3;
	
	public static final String FLAG_FROM_ATTEND_VIDEO = "flag_from_attend_video";
	public static final String FLAG_FROM_KEPT_VIDEO = "flag_from_kept_video";
	public static final String FLAG_FROM_PLAYLIST_VIDEO = "flag_from_playlist_video";
	public static final String FLAG_FROM_RELATE_VIDEO = "flag_from_relate_video";
	public static final String FLAG_FROM_SEARCH_VIDEO = "flag_from_search_video";
	
	protected AbstractPlayHeaderView headerView;
	
	public static final int MSG_LOAD_DATA = 1;
	protected PlayActivity playActivity;
	
	/**
	 * Set by subclasses while a request is in flight, so paging calls do not start a second one.
	 */
	protected boolean loading;
	protected String refer;
	protected int referPosition;
	protected String query;
	
	/**
	 * Bound to the thread that constructs the presenter, which must have a Looper. Loads finishing
	 * on other threads send here, so the view is touched only on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DATA:
				if (headerView != null) {
					headerView.bindContent((PlaylistVideosContent) msg.obj);
					headerView.showHeader();
				}
				break;
			}
		}
	};
	
	protected abstract void loadVideoData(Video video);
	
	public AbstractPlayHeaderView getHeaderView() {
		return headerView;
	}
	
	public void loadVideo(Video video) {
		if(headerView != null) {
			if(video != null) {
				headerView.setOnLoadDataListener(this);
				headerView.setPlayVideo(video);
				loadVideoData(video);
			}
		}
	}
	
	/**
	 * Works like loadVideo, but also stores the source position, refer and search query, and
	 * passes the query to the view.
	 */
	public void loadVideoFromRefer(Video video, int position, String refer, String query) {
		if(headerView != null) {
			if(video != null) {
				headerView.setOnLoadDataListener(this);
				headerView.setPlayVideo(video);
				headerView.setQuery(query);
				
				this.referPosition = position;
				this.refer = refer;
				this.query = query;
				loadVideoData(video);
			}
		}
	}
	
	/**
	 * Loads only when the header has no videos yet, so a header that is already filled is kept.
	 */
	public void loadVideoIfIdle(Video video) {
		if(headerView != null && !headerView.hasVideos()) {
			loadVideo(video);
		}
	}
	
	public void updatePlayFlag(Video video) {
		if(headerView != null) {
			headerView.setPlayFlag(video);
		}
	}
	
	public Video findTargetVideo(Video video) {
		return headerView == null?null:headerView.nextVideo(video);
	}
	
	public PlayList getPlayList2() {
		return headerView == null?null:headerView.getPlayList();
	}
	
	public boolean shouldRefresh(Video video, String from) {
		return headerView != null && headerView.shouldRefresh(video, from);
	}
}
