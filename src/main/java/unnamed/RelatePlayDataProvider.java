/*
 * Builds play data from the related-video fragment, one new PlayData per call, copying its video,
 * cards or snaps and setting mode 1; with a null fragment, the result stays empty with mode 0.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BasePlayFragment;

public class RelatePlayDataProvider extends PlayDataProvider {

	@Override
	public PlayData getPlayData(BasePlayFragment fragment) {
		playData = new PlayData();
		if (fragment != null) {
			playData.video = fragment.getVideo2();
			playData.mode = 1;
		}
		return playData;
	}

	@Override
	public PlayData getCardData(BasePlayFragment fragment) {
		playData = new PlayData();
		if (fragment != null) {
			playData.cards = fragment.getCards();
			playData.mode = 1;
		}
		return playData;
	}

	@Override
	public PlayData getSnapData(BasePlayFragment fragment) {
		playData = new PlayData();;
		if (fragment != null) {
			playData.snaps = fragment.getSnaps();
			playData.mode = 1;
		}
		return playData;
	}
}
