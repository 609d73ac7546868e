/*
 * Builds play data from the local-video fragment, one new PlayData per call; card and snap
 * requests always return null.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BasePlayFragment;

public class LocalPlayDataProvider extends PlayDataProvider {
	
	@Override
	public PlayData getPlayData(BasePlayFragment fragment) {
		playData = new PlayData();
		if (fragment != null) {
			playData.video = fragment.getVideo2();
		}
		// A null fragment or a fragment without a video leaves mode and state at 0.
		if (playData.video != null) {
			playData.mode = 3;
			playData.state = 1;
		}
		return playData;
	}
	
	@Override
	public PlayData getCardData(BasePlayFragment fragment) {
		return null;
	}

	@Override
	public PlayData getSnapData(BasePlayFragment fragment) {
		return null;
	}
}
