/*
 * Fills the header with kept videos. loadVideoData starts a background thread that reads every
 * KeepVideo row and wraps each one as a card of type "v". The thread posts the result to the base
 * class handler, which binds it to a KeptHeaderView on the handler's thread. Paging backwards or
 * forwards does nothing here.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.KeptHeaderView;

import java.util.ArrayList;
import java.util.List;

public class KeptHeaderPresenter extends PlayHeaderPresenter {

	public KeptHeaderPresenter(Context context, String from) {
		headerView = new KeptHeaderView(context, from);
	}
	
	@Override
	public void loadVideoData(Video video) {
		// The passed video only gates the load; the list that is read does not depend on it.
		if(video != null) {
			new LoadKeptThread().start();
		}
	}

	@Override
	public void onLoadPrevious() {
		
	}

	@Override
	public void onLoadNext() {
		
	}

	/**
	 * Returns null rather than an empty list when there are no kept videos, and skips null
	 * entries.
	 */
	private List<CardContent.Card> toCards(List<KeepVideo> keptVideos) {
		List<CardContent.Card> cards = null;
		if (!ListUtils.isEmpty(keptVideos)) {
			cards = new ArrayList<CardContent.Card>();
			for (KeepVideo keptVideo : keptVideos) {
				if (keptVideo != null) {
					CardContent.Card card = new CardContent.Card();
					card.ct = "v";
					card.video = keptVideo;
					cards.add(card);
				}
			}
		}
		return cards;
	}
	
	public class LoadKeptThread extends Thread {

		@Override
		public void run() {
			// The DAO read runs off the handler's thread. The result reaches the view only through
			// the MSG_LOAD_DATA message.
			List<KeepVideo> keptVideos = DaoProvider.getDao(KeepVideoDao.class).loadAll();
			List<CardContent.Card> cards = toCards(keptVideos);
			PlaylistVideosContent videosContent = new PlaylistVideosContent();
			videosContent.cards = cards;
			handler.sendMessage(handler.obtainMessage(MSG_LOAD_DATA, videosContent));
		}	
	}
}
