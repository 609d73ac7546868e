/*
 * Records display events for videos, play lists and live rooms by filling an event model and
 * passing it to the matching DAO's insertOrUpdate. Subclasses set context and the refer fields
 * before reporting; every event also gets the activity's refer sequence.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

public class BaseEventReporter {

	/**
	 * Must be a BaseActivity: each report method casts it to read getReferSeq, and any other
	 * Context throws ClassCastException.
	 */
	protected Context context;
	
	public String referCid;
	public String referWid;
	protected String query;
	
	protected void reportVideoEvent(Video video, String from, String query, int position) {
		LdwEvent le = new LdwEvent(video.wid, from, video.ctag, video.hashCode(), query);
		le.position = position;
		le.referCid = referCid;
		le.query = this.query;
		le.referWid = referWid;
		le.rseq = ((BaseActivity)context).getReferSeq();
		DaoProvider.getDao(LdwEventDao.class).insertOrUpdate(le);
	}
	
	protected void reportPlayListEvent(PlayList pl, String queryType, int position) {
		// Joins at most the first two video wids with an underscore: videos "a","b","c" give
		// "a_b", one video gives "a", and no videos leave "".
		StringBuilder wids = new StringBuilder("");
		if (pl != null && !ListUtils.isEmpty(pl.videos)) {
			wids.append(pl.videos.get(0).wid);
			if (pl.videos.size() > 1) {
				wids.append("_").append(pl.videos.get(1).wid);
			}
		}
		LPlwEvent le = new LPlwEvent(pl.id, pl.hashCode(), queryType);
		le.position = position;
		le.referCid = referCid;
		le.query = this.query;
		le.referWid = referWid;
		// syb carries the play list's update_count; cid falls back to "" when the list has no
		// topic.
		le.syb = pl.update_count;
		le.cid = pl.getTopic() == null ? "" : pl.getTopic().cid;
		le.ctag = pl.ctag;
		le.rseq = ((BaseActivity)context).getReferSeq();
		le.wids = wids.toString();
		// Encodes the liked flag, e.g. a liked list gives "islik!1#" and an unliked one
		// "islik!0#".
		le.otherInfo = "islik!" + (pl.liked ? 1 : 0) + "#";
		DaoProvider.getDao(LPlwEventDao.class).insertOrUpdate(le);
	}
	
	/**
	 * A null live records nothing.
	 */
	protected void reportLiveEvent(Live live, String from, int position) {
		if (live != null) {
			LPLiveEvent le = new LPLiveEvent(live.lsid, live.hashCode(), from);
			le.position = position;
			// The anchor's uid wins when an anchor exists; ctag uses the live's own ctag unless
			// blank, then the anchor's, then "".
			le.uid = live.anchor != null ? live.anchor.uid : live.uid;
			le.ctag = StringUtils.isBlank(live.ctag) ? (live.anchor == null ? "" : live.anchor.ctag) : live.ctag;
			le.liveStatus = live.liveStatus;
			le.rseq = ((BaseActivity)context).getReferSeq();
			DaoProvider.getDao(LpLiveEventDao.class).insertOrUpdate(le);
		}
	}

}
