/*
 * Picks a provider and fragment by the active network type and returns what that provider builds;
 * the relate provider serves network types 0 and 1.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BasePlayFragment;

/**
 * @Description: 选择合适的数据提供类
 */
public class PlayDataSelector {
	private PlayActivity activity;
	private PlayDataProvider localProvider;
	private PlayDataProvider relateProvider;

	public PlayDataSelector(PlayActivity activity) {
		super();
		this.activity = activity;
		localProvider = new LocalPlayDataProvider();
		relateProvider = new RelatePlayDataProvider();
	}

	public PlayData getPlayData() {
		PlayData playData = null;
		// Types 0 and 1 read the related-video fragment; every other type reads the local-video
		// fragment. If the fragment is absent, findFragmentById returns null, and the provider
		// gets that null.
		switch (NetworkUtils.getActiveNetworkType()) {
		case 0:
		case 1:
			BasePlayFragment fragment = (BasePlayFragment) activity
					.getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
			playData = relateProvider.getPlayData(fragment);
			break;
		default:
			fragment = (BasePlayFragment) activity
					.getSupportFragmentManager().findFragmentById(R.id.frame_local_video);
			playData = localProvider.getPlayData(fragment);
			break;
		}
		return playData;
	}

	public PlayData getCardData() {
		PlayData playData = null;
		// Card data comes only from the relate provider; any other network type returns null.
		switch (NetworkUtils.getActiveNetworkType()) {
		case 0:
		case 1:
			BasePlayFragment fragment = (BasePlayFragment) activity
					.getSupportFragmentManager().findFragmentById(
							R.id.frame_relate_video);
			playData = relateProvider.getCardData(fragment);
			break;
		default:
			break;
		}
		return playData;
	}

	public PlayData getSnapData() {
		PlayData playData = null;
		// Like getCardData, any network type other than 0 or 1 returns null.
		switch (NetworkUtils.getActiveNetworkType()) {
		case 0:
		case 1:
			BasePlayFragment fragment = (BasePlayFragment) activity
					.getSupportFragmentManager().findFragmentById(
							R.id.frame_relate_video);
			playData = relateProvider.getSnapData(fragment);
			break;
		default:
			break;
		}
		return playData;
	}
}
