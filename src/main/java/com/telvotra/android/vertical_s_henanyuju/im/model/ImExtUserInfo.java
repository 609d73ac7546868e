/*
 * Describes the sender and payload of a custom IM message as a Gson-mapped bean, and builds
 * outgoing TIMCustomElem payloads. Incoming JSON fills the public fields. Fields with
 * initialisers, lastDuration at 3*1000 = 3000 and onlineCount at -1, keep those values when the
 * JSON leaves them out. type and donate_type hold string codes declared as constants here, and the
 * is... predicates classify a message by testing those codes. Every builder except getVoiceExtElem
 * starts from getUserBasicData. That method reads the current Session user, or the guest info for
 * SID users and when there is no user. The builder then adds type and data keys and stores the
 * UTF-8 JSON bytes in a new element. Builders log the exceptions they catch and still return the
 * element, which may then have no data set.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;
import com.tencent.TIMCustomElem;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Guardianship;
import com.belvilor.android.framework.store.model.GuestInfo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.content.ImVoiceContent;
import com.telvotra.android.vertical_s_henanyuju.im.content.UserFaceContent;
import com.telvotra.android.vertical_s_henanyuju.live.model.GiftTicket;
import com.telvotra.android.vertical_s_henanyuju.live.model.OnLineMic;
import com.telvotra.android.vertical_s_henanyuju.live.model.RedPack;
import com.telvotra.android.vertical_s_henanyuju.live.model.TopComment;
import com.telvotra.android.vertical_s_henanyuju.live.model.WaquAr;
import com.telvotra.android.vertical_s_henanyuju.live.model.ZuanzuanLe;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

import unnamed.GuestUserRequest;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * The static String and int constants belong to neither Gson nor Java serialization; only instance
 * fields travel.
 */
public class ImExtUserInfo implements Serializable {

	/**
	 * Changing this number makes Java deserialization reject instances that were serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = -1227939717518142102L;

	// 用户ID
	@Expose
	public String uid;

	// 用户昵称
	@Expose
	public String nickName;

	// 用户头像
	@Expose
	public String pic;

	// 用户等级
	@Expose
	public int level;

	// 挂件
	@Expose
	public String badgeDress;

	// 背景色
	@Expose
	public String bgColor;

	// 字符颜色
	@Expose
	public String charColor;

	/**
	 * Message kind code, compared with String constants below such as DONATE, ENTER or MIC_ON by
	 * the is... methods.
	 */
	@Expose
	public String type;

	// 礼物类型
	@Expose
	public String donate_type;

	@Expose
	public String giftName;

	@Expose
	public String giftPic;

	// 第N次
	@Expose
	public int times;

	// 数量
	@Expose
	public int num;

	/**
	 * getFaceEmojExtElem writes the emoji URL under this key when it builds an outgoing message.
	 */
	@Expose
	public String sitType;

	@Expose
	public int fansCount;

	@Expose
	public int priority;

	@Expose
	public String prettyCode;

	/**
	 * getCustomExtElem takes a Badge as a separate argument and sends only its pic, as badgeDress,
	 * when that pic is not blank.
	 */
	@Expose
	public Badge bigBadge;

	/**	绘制其实得分   为了兼容老版本保留字段**/
	@Expose
	public int donateWacoin;

	/**	绘制结束时间**/
	@Expose
	public long lastDuration = 3*1000;

	/** 绘制类型 **/
	@Expose
	public int drawType;

	/** 绘制描述 **/
	@Expose
	public String drawComment;

	/** 绘制的点 **/
	@Expose
	public List<DrawPoint> pointList;

	/**
	 * Free-form payload: the notice, share, emoji and friend builders write notice text, share
	 * data, an emoji code or a fixed sentence here.
	 */
	@Expose
	public String data;

	/** 绘制id**/
	@Expose
	public long seq;

	// 连击
	@Expose
	public int comboTime;

	// 中奖倍率
	@Expose
	public double rat;

	// 中奖金额
	@Expose
	public long wadiamondTotalCount;

	// 主播昵称
	@Expose
	public String anchorNickName;

	@Expose
	public String forbidReason;

	@Expose
	public String lsid;

	/** 入场效果 **/
	public static final String ENTER_EFFECT = "enter_effect";
	@Expose
	public EnterEffect enterEffect;

	/** 整个点赞增长, 对应的是点赞数 **/
	public static final String LIKE = "like";

	/** 关注 **/
	public static final String ADD_ATTEND_FRIEND = "add_attend_friend";

	/** 取消关注 **/
		public static final String CANCEL_ATTEND_FRIEND = "cancel_attend_friend";

	/** 发言 **/
	public static final String NOTICE = "notice";

	/** 头像APP服务器落地 **/
	@Expose
	public UserFaceContent headUserFaces;

	/** 表情 **/
	public static final String FACE_EMOJ_TYPE = "emoj_gif";

	/** 扒地游戏 **/
	public static final String DONATE_TYPE_DRAW = "draw";
	/**
	 * Integer codes, unlike the String codes around them, so compare them with int fields rather
	 * than with type or donate_type.
	 */
	public static final int DRAW_LOVE=0;
	public static final int DRAW_COIN=1;

	/** 用户入场 **/
	public static final String ENTER = "enter";

	/** 粉丝数改变提示 **/
	public static final String FANS_CHANGE = "fansChange";

	/** 用户加入 **/
	public static final String JOIN = "join";

	/** 用户加入效果 **/
	public static final String JOIN_EFFECT = "join_effect";
	@Expose
	public JoinEffect joinEffect;

	/** 当前用户被踢出群**/
	public static final String P_CUSTOM_TIP = "p_custom_tip";

	/** 当前用户加入群成功**/
	public static final String P_MEM_JOIN_SUC = "p_mem_join_suc";

	/** 当前用户审核通过**/
	public static final String P_OWN_APPLIED = "p_own_applied";

	/** 当前群被禁**/
	public static final String P_FORBID_GROUP = "p_forbid_group";
	
	/** 用户退出 **/
	public static final String QUIT = "quit";

	/** 扫一扫转发 **/
	public static final String SHARE = "share";
	
	/** 赠送礼物 **/
	public static final String DONATE = "donate";
	
	/** 礼物爆发防刷屏特效 **/
	public static final String FLOAT_NOTICE = "float_notice";

	/** 第三方CDN类型 **/
	public static final String TENCENT_CDN_TYPE = "cdn_c";

	/** 丝带礼物 **/
	public static final String DONATE_TYPE_GIFT = "gift";

	/** 钻石礼物 **/
	public static final String DONATE_TYPE_DIAMOND = "wadiamond";

	/** 星星钻礼物 **/
	public static final String DONATE_TYPE_STAMP = "stamp";
	
	/** 全屏礼物类型  **/
	public static final String DONATE_TYPE_PLANE = "feiji";
	/**
	 * isFullScreenGift lists every code from DONATE_TYPE_PLANE to DONATE_TYPE_VOLCANO, plus RING,
	 * CAR and LIUXINGYU; a new full-screen code has to be added there too.
	 */
	public static final String DONATE_TYPE_ISLAND = "sirendaoyu";
	public static final String DONATE_TYPE_MEME = "meme";
	public static final String DONATE_TYPE_HAMMER = "chuizi";
	public static final String DONATE_TYPE_YOUTING = "youting"; //游艇
	public static final String DONATE_TYPE_YANHUA = "yanhua"; //烟花
	public static final String DONATE_TYPE_VILLA = "bieshu"; //别墅
	public static final String DONATE_TYPE_VOLCANO = "aidehuoshan"; //爱的火山

	/** 流星雨 **/
	public static final String DONATE_TYPE_LIUXINGYU = "liuxingyu";

	/** 全屏礼物类型 - 戒指 **/
	public static final String DONATE_TYPE_RING = "zuanjie";
	
	/** 全屏礼物类型 - 香车 **/
	public static final String DONATE_TYPE_CAR = "qiche";

	/** 瓦币礼物, 不在分身礼物队列中 **/
	public static final String DONATE_TYPE_WABI = "wabi";

	/** 瓦币下落效果  **/
	public static final String DONATE_WABI_FALL = "wabi_fall";

	/** 瓦币奖励变化 **/
	public static final String WACOIN_REWARD_CHANGE = "wacoin_reward_change";

	/** 开启直播间 **/
	public static final String CHANGE_LIVE_MOD = "change_live_mod";

	/** 更新徽章 **/
	public static final String UPDATE_BADGE = "update_badge";
	/** 礼物 钻石数量更新  **/
	public static final String CHANGE_LIVE_WADIMOND = "live_wadiamond";
	/** 普通群广播更新 钻石池  **/
	public static final String CHANGE_LIVE_COMMON = "live_common";
	/** 网络卡段断开 **/
	public static final String LIVE_EXCEPTION = "live_error";

	/** 哇趣秀观众 **/
	public static final String DONATE_TYPE_XIU_NONE = "wqxiu_none";

	/** 哇趣秀单人 **/
	public static final String DONATE_TYPE_XIU_SINGLE = "wqxiu_single";

	/** 哇趣秀双人 **/
	public static final String DONATE_TYPE_XIU_DOUBLE = "wqxiu_double";

	/** 哇趣秀主播 **/
	public static final String DONATE_TYPE_XIU_ANCHOR = "wqxiu_anchor";

	/** 全网直播红包 **/
	public static final String RED_PACK = "redpack";
	public static final String RED_PACK_GRAB = "redpackGrab";
	public static final String RED_PACK_GIFT = "redpackGift";

	/** 聊天特效类型 **/
	public static final String CHAT_EFFECT = "chat_effect";
	
	/** 赞赞乐类型 **/
	public static final String ZUAN_ZUAN_LE = "zuanzuanle";
	
	/** 赢霸房类型 **/
	public static final String YING_BA_FANG = "yingbf";
	
		/** 聊天特效 **/
	@Expose
	public ChatEffect chatEffect;
	
	/** 赞赞乐 **/
	@Expose
	public ZuanzuanLe zuanzuanle;
	
	/** 赢霸房 **/
	@Expose
	public WinAllModel yingbf;

	/** 是否禁言 **/
	@Expose
	public boolean isForbid;

	/** 判断是否被踢 **/
	@Expose
	public boolean isKicked;

	/** 守护信息 **/
	@Expose
	public Guardianship guardianship;

	/** 扒地时间total **/
	@Expose
	public long wabiCount;

	/** 是否禁言 **/
	public static final String FORBID = "forbid";

	/** 解除禁言 **/
	public static final String UNFORBID = "unforbid";

	/** 直播间红牌、黄牌、白牌 **/
	public static final String C_FORBID_LIVE = "c_red_card";
	public static final String C_WARNING_LIVE = "c_yellow_card";
	public static final String C_WHITE_CARD = "c_white_card";

	/** 直播间弹幕-礼物直播间全局消息同步 **/
	public static final String OTHER_ROOM_GIFT = "other_room_gift";

	/** 礼物直播间 - 全局Top评论 **/
	public static final String TOP_COMMENT = "top_comment";
	public static final String GLOBAL_TOP_COMMENT = "global_top_comment";

	/** 刷票 **/
	public static final String SYS_MSG_TICKET_FRESH = "ticketFresh";
	public static final String UPDATE_ASSET = "asset";
	@Expose
	public List<GiftTicket> tickets;

	/** 用户资产 **/
	@Expose
	public ImAsset asset;

	/** 礼物直播间 top评论 **/
	@Expose
	public TopComment topComment;

	/** 守护类型key**/
	public static final String GUARDIANSHIP_OFFLINE_KEY = "guardianship_offline_key";
	public static final String GUARDIANSHIP_BECOME_KEY = "guardianship_become_key";
	public static final String GUARDIANSHIP_BE_REBBED_KEY = "guardianship_be_robbed_key";
	public static final String GUARDIANSHIP_DECLINE_KEY = "guardianship_decline_key";
	public static final String GUARDIANSHIP_GLOBAL_KEY = "guardianship_global_key";
	public static final String GUARDIANSHIP_NOGUARD_RANK  = "non_guardianship_loop_get_rank_key";
	/** 当前在线人数 **/
	@Expose
	public int onlineCount = -1;

	/** 连麦排队 **/
	public static final String MIC_ON = "mic_on";
	public static final String MIC_FRESH = "mic_fresh";
	public static final String MIC_SET = "mic_set";
	public static final String MIC_BAN = "mic_ban";
	public static final String MIC_UNBAN = "mic_unban";
	public static final String MIC_FIG = "mic_fig";
	public static final String MIC_SYS_OFF = "mic_sys_off";

	@Expose
	public OnLineMic mic;

	/** 红包 **/
	@Expose
	public RedPack redpack;

	/** 主持人 **/
	@Expose
	public UserInfo broker;

	/** 哇趣AR **/
	public static final String SHARE_LIVE = "share_live";
	public static final String DONATE_TYPE_AR = "ar";
	@Expose
	public WaquAr ar;

	/** 特殊钻石雨 **/
	public static final String WADIAMOND_RAIN = "wadiamond_rain";
	@Expose
	public boolean isRain;
	@Expose
	public String rainPic;

	/** 打赏透传消息 **/

	public static TIMCustomElem getCustomExtElem(ChatEffect chatEffect, Badge bigBadge) {
		// A new element is returned even if building fails, and in that case it has no data.
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// The chatEffect colours and the badge pic are added only for a logged-in user who is
			// not a SID user; guests get neither.
			JSONObject jsonObj = getUserBasicData(chatEffect, bigBadge);
			String dataStr = jsonObj.toString();
			elem.setData(dataStr.getBytes("utf-8"));
		} catch (Exception e) {
			Logger.printException(e);
		}
		return elem;
	}

	/** 直播间公告 **/
	public static TIMCustomElem getCustomNoticeElem(String notice) {
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// Passing nulls skips bgColor, charColor and badgeDress, which leaves uid, nickName,
			// pic and, until the removal below, level.
			JSONObject jsonObj = getUserBasicData(null, null);
			// 此处特殊处理,去掉level属性
			jsonObj.remove("level");
			jsonObj.put("type", NOTICE);
			jsonObj.put("data", notice);
			String dataStr = jsonObj.toString();
			elem.setData(dataStr.getBytes("utf-8"));
		} catch (Exception e) {
			Logger.printException(e);
		}
		return elem;
	}

	/** 分享数据 **/
	public static TIMCustomElem getShareCustomExtElem(String data) {
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// When no user is logged in, the element comes back with no data set, so guests cannot
			// build a share payload.
			if (Session.getInstance().isLogined()) {
				JSONObject jsonObj = getUserBasicData(null, null);
				jsonObj.put("type", SHARE);
				jsonObj.put("data", data);
				String dataStr = jsonObj.toString();
				elem.setData(dataStr.getBytes("utf-8"));
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		return elem;
	}

	public static TIMCustomElem getFaceEmojExtElem(String url, String code, int times) {
		TIMCustomElem elem = new TIMCustomElem();
		try {
			JSONObject jsonObj = getUserBasicData(null, null);
			// The identity fields are written in every case, but the URL, type, code and times are
			// added only when a user is logged in. A guest's element therefore carries identity
			// without a type, or is {} when there is no guest info.
			if(Session.getInstance().isLogined()){
				jsonObj.put("sitType", url);
				jsonObj.put("type", FACE_EMOJ_TYPE);
				jsonObj.put("data", code);
				jsonObj.put("times", times);
			}
			String dataStr = jsonObj.toString();
			elem.setData(dataStr.getBytes("utf-8"));
		} catch (Exception e) {
			Logger.printException(e);
		}
		return elem;
	}

	public static TIMCustomElem getFriendExtElem(String type) {
		TIMCustomElem elem = new TIMCustomElem();
		try {
			JSONObject jsonObj = getUserBasicData(null, null);
			jsonObj.put("type", type);
			// The literal equals ADD_ATTEND_FRIEND, and only that type gets the fixed data
			// sentence; other types, such as cancel_attend_friend, carry no data key.
			if("add_attend_friend".equals(type)){
				//特殊处理
				jsonObj.put("data", "你们已互相关注了");
			}
			String dataStr = jsonObj.toString();
			elem.setData(dataStr.getBytes("utf-8"));
		} catch (Exception e) {
			Logger.printException(e);
		}
		return elem;
	}

	public static TIMCustomElem getVoiceExtElem(ImVoiceContent.ImVoiceInfo info) {
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// No user identity is added: the payload is just the JsonUtils text of info, and only
			// an encoding failure is caught.
			String dataStr = JsonUtils.toJson(info);
			elem.setData(dataStr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.printException(e);
		}
		return elem;
	}

	/**
	 * 获取用户基本信息
	 */
	private static JSONObject getUserBasicData(ChatEffect chatEffect, Badge bigBadge) {
		// Returns an empty object when there is neither a real user nor guest info, or only the
		// keys written before an exception.
		JSONObject jsonObj = new JSONObject();
		try {
			UserInfo userInfo = Session.getInstance().getCurUserInfo();
			// SID users are handled like guests and take the guest identity.
			if (userInfo != null && !userInfo.isSidUser()) {
				jsonObj.put("uid", userInfo.uid);
				jsonObj.put("nickName", userInfo.nickName);
				jsonObj.put("pic", userInfo.picAddress);
				jsonObj.put("level", userInfo.level);
				// A blank badge pic is skipped, so the badgeDress key is left out rather than sent
				// blank.
				if (bigBadge != null && StringUtils.isNotBlank(bigBadge.pic)) {
					jsonObj.put("badgeDress", bigBadge.pic);
				}
				// Colours are copied as they are; with org.json, putting a null value leaves that
				// key out.
				if (chatEffect != null) {
					jsonObj.put("bgColor", chatEffect.backgroudColor);
					jsonObj.put("charColor", chatEffect.charColor);
				}
			} else {
				GuestInfo guestInfo = GuestUserRequest.getGuestInfo();
				if (guestInfo != null) {
					jsonObj.put("uid", guestInfo.id);
					jsonObj.put("nickName", guestInfo.nickName);
					jsonObj.put("pic", guestInfo.picAddress);
					// Guests are always given a fixed level of 1.
					jsonObj.put("level", 1);
				}
			}

		} catch (Exception e) {
			Logger.printException(e);
		}
		return jsonObj;
	}

	/**
	 * True only for a DONATE message whose donate_type is wabi_fall; the plain "wabi" code of
	 * DONATE_TYPE_WABI does not count.
	 */
	public boolean isWaCoin() {
		return DONATE.equals(type) && DONATE_WABI_FALL.equals(donate_type);
	}

	public boolean isCombo() {
		// Needs a gift or wadiamond donation, as tested by isLeftInGift, with both comboTime and
		// seq positive; for example, comboTime 3 with seq 0 is not a combo.
		return isLeftInGift() && comboTime > 0 && seq > 0;
	}

	public boolean isFullScreenGift() {
		// Checks donate_type only, not type, so a message of any kind that carries one of these
		// codes counts.
		return DONATE_TYPE_RING.equals(donate_type) || DONATE_TYPE_CAR.equals(donate_type) || DONATE_TYPE_PLANE.equals(donate_type)
				||DONATE_TYPE_ISLAND.equals(donate_type)||DONATE_TYPE_MEME.equals(donate_type)
				||DONATE_TYPE_HAMMER.equals(donate_type) || DONATE_TYPE_LIUXINGYU.equals(donate_type)
				||DONATE_TYPE_YOUTING.equals(donate_type)||DONATE_TYPE_YANHUA.equals(donate_type)
				|| DONATE_TYPE_VILLA.equals(donate_type) || DONATE_TYPE_VOLCANO.equals(donate_type);
	}

	public boolean isLeftInGift() {
		// Only DONATE messages whose donate_type is gift or wadiamond; stamp, wabi and the
		// full-screen codes fall outside.
		return DONATE.equals(type) && (DONATE_TYPE_DIAMOND.equals(donate_type) || DONATE_TYPE_GIFT.equals(donate_type));
	}

	public boolean isDiamondRain() {
		// Either the WADIAMOND_RAIN type or the isRain flag alone is enough, whatever the other
		// holds.
		return WADIAMOND_RAIN.equals(type) || isRain;
	}

	public boolean isLineMicMsg() {
		// Five codes match; MIC_BAN and MIC_UNBAN are not among them and return false.
		return MIC_ON.equals(type) || MIC_FRESH.equals(type) || MIC_SET.equals(type) || MIC_FIG.equals(type) || MIC_SYS_OFF.equals(type);
	}
	
	public boolean isWaquXiu() {
		// All four xiu codes count, including the audience code wqxiu_none, but only under the
		// DONATE type.
		return DONATE.equals(type) && (DONATE_TYPE_XIU_SINGLE.equals(donate_type) || DONATE_TYPE_XIU_DOUBLE.equals(donate_type)
		|| DONATE_TYPE_XIU_ANCHOR.equals(donate_type) || DONATE_TYPE_XIU_NONE.equals(donate_type));
	}
}
