/*
 * Picks the header presenter for the play page from the source flag. Kept, playlist and search
 * sources each map to their own presenter class, with search using PlaylistPager. Any other source
 * gets a playlist header only when the video names a playlist, and an empty header otherwise.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseAdFragment;

public class PlayHeaderFactory {

	public static PlayHeaderPresenter createHeaderPresenter(BaseAdFragment headerFragment, PlayActivity activity, Video video, String from) {
		PlayHeaderPresenter presenter = null;
		if(PlayHeaderPresenter.FLAG_FROM_KEPT_VIDEO.equals(from)) {	//收藏视频
			presenter = new KeptHeaderPresenter(activity, from);
		} else if(PlayHeaderPresenter.FLAG_FROM_PLAYLIST_VIDEO.equals(from)) {	//合辑视频
			presenter = new PlayListHeaderPresenter(activity, from);
		} else if(PlayHeaderPresenter.FLAG_FROM_SEARCH_VIDEO.equals(from)) {	//搜索视频
			presenter = new PlaylistPager (activity, from);
		} else {
			// A null video or a blank playlist field falls back to the empty header.
			if(video != null && StringUtils.isNotBlank(video.playlist)) {
				presenter = new PlayListHeaderPresenter(activity, from);
			} else {
				presenter = new EmptyHeaderPresenter(activity, from);
			}
		}
		return presenter;
	}
}
