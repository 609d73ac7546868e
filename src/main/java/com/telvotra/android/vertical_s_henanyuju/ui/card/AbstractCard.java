/*
 * Base LinearLayout for list cards. It holds the hosting Activity, the refer strings and adapter
 * that say where the card is shown, and the bound card. It also offers helpers that turn these
 * into analytics events. Each helper builds one event model from the item passed in plus these
 * fields, and inserts it through the DAO that DaoProvider returns for that event type. Subclasses
 * bind data in setCardContent. Most helpers cast the context to BaseActivity to read the refer
 * sequence, so they need a BaseActivity host.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LarticleEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.LquDianEventDao;
import com.belvilor.android.framework.store.model.Banner;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LarticleEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LddEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.LquDianEvent;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserVideoActivity;

import unnamed.CardAdapter;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.StringUtils;

public abstract class AbstractCard<T> extends LinearLayout {

	public Activity mContext;
	public String mRefer;
	public String mReferCid;
	public String mReferWid;
	/**
	 * Source of the search query; when it is null, getQuery returns an empty string.
	 */
	public CardAdapter mAdapter;

	public boolean isTransed;

	public CardContent.Card mCard;

	public int mPosition;

	public AbstractCard(Context context, String refer) {
		super(context);
		// Throws ClassCastException when the view is created with a context that is not an
		// Activity.
		mContext = (Activity) context;
		mRefer = refer;
	}

	public AbstractCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbstractCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setCardContent(T content, int position,
										ViewGroup parent);

	/**
	 * Before a card is bound this returns mRefer alone; after binding it appends the card type,
	 * e.g. mRefer "feed" with ct "v" gives "feed_v".
	 */
	public String getCardRefer() {
		return mCard == null ? mRefer : (mRefer + "_" + mCard.ct);
	}

	public String getQuery() {
		return mAdapter != null ? mAdapter.getQuery() : "";
	}

	/**
	 * 获取相关的cid或uid
	 */
	public String getOtherId() {
		// Gives the topic's cid on the topic detail screen and the current cid on the user
		// recommend and user video screens; in any other host it stays empty.
		String otherId = "";
		if (getContext() instanceof TopicDetailActivity) {
			otherId = ((TopicDetailActivity) getContext()).getTopic().cid;
		} else if (getContext() instanceof UserRecommendActivity) {
			otherId = ((UserRecommendActivity) getContext()).getCurrentCid();
		} else if (getContext() instanceof UserVideoActivity) {
			otherId = ((UserVideoActivity) getContext()).getCurrentCid();
		}
		return otherId;
	}
	
	/**
	 * 获取红色字体
	 * @param desc
	 * @return
	 */
	public String getRedColorString(String desc) {
		// desc is inserted as is, so any markup it contains becomes part of the returned HTML.
		String strFont = "<font " + "color=" + "'#fe2e24'" + ">" + desc + "</font>";
		return strFont;
	}

	/****************************************************Log events********************************************************/
	protected void analyticsScanedLBans(Banner banner, String ref, int position) {
		if(banner != null) {
			// The event id is the banner's hashCode as a string; the refer sequence goes in
			// through the constructor and again through the rseq field.
			LBannerEvent bannerEvent = new LBannerEvent(String.valueOf(banner.hashCode()), banner.id, ref, ((BaseActivity)getContext()).getReferSeq());
			bannerEvent.opid = banner.id;
			bannerEvent.qdid = banner.qdid;
			bannerEvent.type = banner.type;
			bannerEvent.position = position;
			bannerEvent.rseq = ((BaseActivity)getContext()).getReferSeq();
			DaoProvider.getDao(LBanEventDao.class).insertSafely(bannerEvent);
		}
	}
	
	protected void analyticsArticle(Article a, String ref, int position) {
		if(a != null && mCard != null) {
			// Needs both an article and a bound card; the card's hashCode, not the article's, is
			// passed to the event.
			LarticleEvent lavent = new LarticleEvent(a.articleId, mCard.hashCode(), ref, ((BaseActivity)getContext()).getReferSeq());
			lavent.ctag = a.ctag;
			lavent.position = position;
			DaoProvider.getDao(LarticleEventDao.class).insertSafely(lavent);
		}
	}
	
	/**
	 * Keyed on the bound card's hashCode, so nothing is logged before a card is bound. otherinfo
	 * has the form "pic!" + adtype + "#", e.g. adtype "2" gives "pic!2#".
	 */
	protected void analyticsScanedBaiDuLads(String ref, int position, String otherId, String title, String type, String adtype) {
		if(mCard != null) {
			LadEvent lavent = new LadEvent(String.valueOf(mCard.hashCode()), otherId, ref, ((BaseActivity)getContext()).getReferSeq());
			lavent.position = position;
			lavent.type = type;
			lavent.title = title;
			lavent.otherinfo = "pic!" + adtype + "#";
			DaoProvider.getDao(LadEventDao.class).insertSafely(lavent);
		}
	}

	/**
	 * Same event as analyticsScanedBaiDuLads, but keyed on the ad object's hashCode and needing
	 * only a non-null ad, not a bound card.
	 */
	protected void analyticsScanedOtherLads(WaquAdvertisement waquAd, String ref, int position, String otherId, String title, String type, String adtype) {
		if(waquAd != null) {
			LadEvent lavent = new LadEvent(String.valueOf(waquAd.hashCode()), otherId, ref, ((BaseActivity)getContext()).getReferSeq());
			lavent.position = position;
			lavent.type = type;
			lavent.title = title;
			lavent.otherinfo = "pic!" + adtype + "#";
			DaoProvider.getDao(LadEventDao.class).insertSafely(lavent);
		}
	}
	
	protected void analyticsScanedLcws(int position, String video) {
		if(mCard != null) {
			// otherinfo is the video string alone, or the video string joined to the card topic's
			// cid with "#", e.g. "w1#c9".
			LcwEvent lcwevent = new LcwEvent(mCard.ct, mCard.hashCode(), getCardRefer(), ((BaseActivity)getContext()).getReferSeq());
			lcwevent.position = position;
			if(mCard.topic == null) {
				lcwevent.otherinfo = video;
			} else {
				lcwevent.otherinfo = video + "#" + mCard.topic.cid;
			}
			DaoProvider.getDao(LcwEventDao.class).insertSafely(lcwevent);
		}
	}

	protected void analyticsScanedWids(Video info, String ref, String otherinfo, int position) {
		if(info != null) {
			LdwEvent ldwEvent = new LdwEvent(info.wid, ref, info.ctag, info.hashCode(), otherinfo);
			ldwEvent.position = position;
			ldwEvent.referCid = mReferCid;
			ldwEvent.query = getQuery();
			ldwEvent.referWid = mReferWid;
			ldwEvent.rseq = ((BaseActivity)getContext()).getReferSeq();
			// Records the playlist of the video from getPlOfVideo, e.g. "qdid!p5#", or "qdid!#"
			// when there is none.
			ldwEvent.otherInfo = "qdid!" + getPlOfVideo()+ "#";
			DaoProvider.getDao(LdwEventDao.class).insertSafely(ldwEvent);
		}
	}

	protected void analyticsScanedDynamics(DynamicInfo info, String ref, int position) {
		if(info != null) {
			LddEvent event = new LddEvent(info.trId, info.hashCode(), ref, ((BaseActivity)getContext()).getReferSeq());
			event.position = position;
			event.ctag = info.ctag;
			event.uid = (info.tuwen != null && info.tuwen.anchor != null) ? info.tuwen.anchor.uid : "";
			DaoProvider.getDao(LddEventDao.class).insertSafely(event);
		}
	}

	protected void analyticsScanedLives(Live live, String ref, int position) {
		if(live != null) {
			LPLiveEvent lpLiveEventEvent = new LPLiveEvent(live.lsid, live.hashCode(), ref);
			lpLiveEventEvent.position = position;
			// uid prefers the anchor's uid; ctag prefers the live's own ctag, then the anchor's,
			// and is empty when neither is available.
			lpLiveEventEvent.uid = live.anchor != null ? live.anchor.uid : live.uid;
			lpLiveEventEvent.ctag = StringUtils.isBlank(live.ctag) ? (live.anchor == null ? "" : live.anchor.ctag) : live.ctag;
			lpLiveEventEvent.liveStatus = live.liveStatus;
			lpLiveEventEvent.rseq = ((BaseActivity)getContext()).getReferSeq();
			DaoProvider.getDao(LpLiveEventDao.class).insertSafely(lpLiveEventEvent);
		}
	}

	/**
	 * Returns a playlist id only for video cards ("v"), outside the three search-result refers,
	 * and when vdt is not "small". It prefers the qudan id over the video's playlist string, and
	 * gives an empty string in every other case.
	 */
	private String getPlOfVideo() {
		String qdid = "";
		if(mCard != null && "v".equals(mCard.ct)) {
			if(!"psresult_v".equals(mRefer) &&
					!"psresult_pl".equals(mRefer) &&
					!"psresult_all".equals(mRefer)) {
				if(!"small".equals(mCard.vdt)) {
					if(mCard.video != null) {
						if(mCard.video.qudan != null) {
							qdid = mCard.video.qudan.id;
						} else if (!StringUtils.isBlank(mCard.video.playlist)) {
							qdid = mCard.video.playlist;
						}
					}
				}
			}
		}
		return qdid;
	}

	protected void analyticsScanedPlids(PlayList p, String ref, int position) {
		// Nothing is logged for a null playlist or a blank ref.
		if(p == null || StringUtils.isBlank(ref)) {
			return;
		}
		// Collects the wids of at most the first two videos, joined by "_", e.g. "a_b"; the result
		// is empty when the playlist has no videos.
		StringBuilder wids = new StringBuilder("");
		if(!ListUtils.isEmpty(p.videos)) {
			wids.append(p.videos.get(0).wid);
			if(p.videos.size() > 1) {
				wids.append("_" + p.videos.get(1).wid);
			}
		}
		LPlwEvent plwEvent = new LPlwEvent(p.id, p.hashCode(), ref);
		plwEvent.position = position;
		plwEvent.referCid = mReferCid;
		plwEvent.syb = p.update_count;
		plwEvent.query = getQuery();
		plwEvent.referWid = mReferWid;
		plwEvent.ctag = p.ctag;
		plwEvent.cid = p.getTopic() == null ? "" : p.getTopic().cid;
		plwEvent.rseq = ((BaseActivity)getContext()).getReferSeq();
		plwEvent.wids = wids.toString();
		// Liked playlists give "islik!1#", others "islik!0#".
		plwEvent.otherInfo = "islik!" + (p.liked ? 1 : 0) + "#";

		DaoProvider.getDao(LPlwEventDao.class).insertSafely(plwEvent);
	}

	protected void analyticsScanedCids(Topic topic, String ref) {
		// topic is not null-checked, so callers must pass a non-null topic.
		LpwEvent pwEvent = new LpwEvent(topic.cid, topic.hashCode(), ref,
				((BaseActivity)getContext()).getReferSeq());
		// Unlike the other helpers, the "#" leads here: status 1 gives "#islik!1" and any other
		// status gives "#islik!0".
		pwEvent.otherinfo = "#islik!" + (topic.status == 1 ? 1 : 0);

		DaoProvider.getDao(LpwEventDao.class).insertSafely(pwEvent);
	}

	protected void analyticsScanedSnaps(Snap snap, String ref, String otherinfo, int position) {
		if(snap != null) {
			// Snap events carry the refer cid and query like the video and playlist events, but
			// not the refer wid.
			LquDianEvent qudianEvent = new LquDianEvent(snap.qudianId, ref, snap.ctag, snap.hashCode(),  otherinfo);
			qudianEvent.position = position;
			qudianEvent.referCid = mReferCid;
			qudianEvent.query = getQuery();
			qudianEvent.rseq = ((BaseActivity)getContext()).getReferSeq();

			DaoProvider.getDao(LquDianEventDao.class).insertSafely(qudianEvent);
		}
	}
}
