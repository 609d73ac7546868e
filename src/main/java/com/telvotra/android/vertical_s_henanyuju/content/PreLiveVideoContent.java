/*
 * Response for content shown before a live video: a success flag and two WaquPreAd slots, pre and
 * small. It also defines string type constants and int skip modes.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;

import unnamed.BaseResponse;

public class PreLiveVideoContent extends BaseResponse {
	/**
	 * Type constants are matched as exact strings. TYPE_WAQU_LIVE_SMALL and TYPE_WAQU_SMALL_WINDOW
	 * hold different values despite their similar names.
	 */
	public static final String TYPE_WAQU_ADVERT = "waqu_ad";
	public static final String TYPE_WAQU_PIC = "waqu_pic";
	public static final String TYPE_WAQU_LIVE = "waqu_live";
	public static final String TYPE_WAQU_LIVE_SMALL = "live_small";
	public static final String TYPE_WAQU_SMALL_WINDOW = "small_window";
	public static final String TYPE_THIRD = "third";
    public static final String TYPE_WAQU_SNAP = "small_snap";

    /** 不可跳过 */
    public final static int CAN_NOT_SKIP = 0;
    /** 可以跳过 */
    public final static int CAN_SKIP = 1;
    /** 需要登录跳过 */
    public final static int LOGIN_SKIP = 2;
	@Expose
	public boolean success;
	
	@Expose
	public WaquPreAd pre;

	@Expose
	public WaquPreAd small;
}
