package com.telvotra.android.vertical_s_henanyuju.ad.model;

import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The ad the server attaches to a video: a pre-roll before it (adType such as "waqu_pic",
 * "waqu_live") or a small window beside it ("small_window", "small_snap", "live_small"), with what
 * the ad shows (waquAdvert, snap, live, topic and playlist) and how it may be skipped.
 */
public class WaquPreAd implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String adid;
	@Expose
	public String adType;
	@Expose
	public String ctag;
	/** Pre-roll video url. */
	@Expose
	public String preurl;
	/** Seconds the ad runs. */
	@Expose
	public int duration;
	/** How many pre-rolls may run. */
	@Expose
	public int preCount;
	/** 0 no skip, 1 skip, 2 skip after login. */
	@Expose
	public int skipType;
	@Expose
	public WaquAdvertisement waquAdvert;
	@Expose
	public SmallWindowAd smallWindowAd;
	@Expose
	public Snap snap;
	@Expose
	public Live live;
	@Expose
	public Topic topic;
	@Expose
	public PlayList qudan;

	/**
	 * Small-window ads played in turn; cycle is the number of rounds.
	 */
	public static class SmallWindowAd implements Serializable {

		private static final long serialVersionUID = 1L;

		@Expose
		public boolean showClose;
		@Expose
		public int cycle;
		@Expose
		public String ruleId;
		@Expose
		public String detailId;
		@Expose
		public List<String> cids;
		@Expose
		public List<WaquAdvertisement> ads;
	}
}
