/*
 * Base for play-data sources: each getter reads from the given fragment, and implementations keep
 * the last PlayData they built in playData.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BasePlayFragment;

/**
 * @Description: 负责提供视频播放器需要的视频列表
 */
public abstract class PlayDataProvider {

	protected PlayData playData;

	public abstract PlayData getPlayData(BasePlayFragment fragment);
	public abstract PlayData getCardData(BasePlayFragment fragment);
	public abstract PlayData getSnapData(BasePlayFragment fragment);
}
