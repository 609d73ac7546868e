/*
 * Large Gson response for a live room. It carries success and msg, forbid and kick flags with
 * their texts, and the Anchor, broker UserInfo and Live. It also holds mic, top comment, voice
 * gift, chat effect and badge models, wacoin ratio, unit and interval values, share count, and
 * several URL strings. Every field is public and stays at its Java default when the JSON omits it.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Badge;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ChatEffect;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.WinAllModel;
import com.telvotra.android.vertical_s_henanyuju.live.model.OnLineMic;
import com.telvotra.android.vertical_s_henanyuju.live.model.TopComment;
import com.telvotra.android.vertical_s_henanyuju.live.model.VoiceGift;
import com.telvotra.android.vertical_s_henanyuju.live.model.ZuanzuanLe;

import unnamed.BaseResponse;

public class LiveUserInfoContent extends BaseResponse {

    @Expose
    public boolean success;

    @Expose
    public String msg;

    /**
     * isForbid pairs with forbidReason and isKicked with kickMsg; those text fields stay null when
     * the JSON omits them.
     */
    @Expose
    public boolean isForbid;

    @Expose
    public String forbidReason;

    @Expose
    public boolean isKicked;

    @Expose
    public String kickMsg;

    @Expose
    public Anchor anchor;

    @Expose
    public UserInfo broker;

    @Expose
    public Live live;

    @Expose
    public OnLineMic mic;

    @Expose
    public TopComment topComment;

    @Expose
    public VoiceGift voiceGift;

    @Expose
    public ChatEffect chatEffect;

    @Expose
    public Badge bigBadge;

    /**
     * This ratio is a double, whereas wacoinSendPerCount is a float, so arithmetic mixing the two
     * promotes the result to double.
     */
    @Expose
    public double wacoinRat;

    /**
     * 送星币最低消耗单位
     */
    @Expose
    public float wacoinSendPerCount;

    @Expose
    public int cdn;
    
    @Expose
    public boolean isHelp;
    
    /**
     * 是否有发麦权限
     */
    @Expose
    public boolean isHaveMic;
    
    @Expose
    public boolean isHaveBrokerQua;
    
    @Expose
    public boolean isBroker;

    @Expose
    public double giftPackMoney;

    @Expose
    public ImExtUserInfo enterEffectMsg;

	/**
	 * 新粉丝进入弹出文案
	 */
	@Expose
	public String firstMsg;

	@Expose
	public int wacoinSendInterval;

	@Expose
	public String wacoinTaskUrl;

	@Expose
	public WinAllModel yingbf;

	@Expose
	public ZuanzuanLe zuanzuanle;

	@Expose
	public int ownShareNum;

	@Expose
	public LiveOp liveOp;

	@Expose
	public String payZhuanpanUrl;

	@Expose
	public String showSkinUrl;

	/**
	 * Non-static inner class pairing a pic string with a url string for liveOp.
	 */
	public class LiveOp {
        @Expose
        public String pic;
        @Expose
        public String url;
    }

}
