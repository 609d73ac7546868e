/*
 * Serializable holder filled by the data providers, with video, cards or snaps set depending on
 * which provider call built it; unset fields keep the Java defaults 0, null and false.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.io.Serializable;
import java.util.List;

public class PlayData implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	/** @Fields mode:播放模式 */
	public int mode;

	/** @Fields video:视频 */
	public Video video;

	/** @Fields needsRefresh:是否需要刷新 */
	public boolean needsRefresh;

	/** @Fields state:播放状态 */
	public int state;

	public List<CardContent.Card> cards;

	public List<Snap> snaps;

	public PlayData() {
		super();
	}

}
