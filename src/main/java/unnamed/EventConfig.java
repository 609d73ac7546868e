/*
 * Supplies the values that the CommonParams base asks for through its overridden getters: a MAC
 * address, a fixed app name, the running app's version name and an underscore-joined string built
 * from five stored integer preferences. Each getter reads its source when it is called and nothing
 * is cached here, so a changed preference shows up on the next call. The rest of the class is a
 * long list of short string codes for pages and actions. These codes carry no behaviour, and
 * callers pass them wherever a page or event code is expected.
 */
package unnamed;

import android.content.Context;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

/**
 * Every constant below is a static final String literal, so Java inlines its value into each class
 * that references it; changing a value only takes effect in classes that are recompiled.
 */
public class EventConfig extends CommonParams {

    /**
     * Only forwards the context to CommonParams; this class adds no fields, so every value it
     * contributes comes from the getters below.
     */
    public EventConfig(Context context) {
        super(context);
    }

    @Override
    protected String getMacAddress() {
        // Delegates entirely to AppInfo2 and passes its result through unchanged.
        return AppInfo2.getMacAddress();
    }

    @Override
    protected String getAppName() {
        // A compile-time constant from AppConfig, so it is the same for every instance and every
        // call.
        return AppConfig.APP_NAME;
    }

    @Override
    protected String getAppVersion() {
        // Read from the application singleton on each call instead of from AppBuildConfig, so it
        // depends on WaquApplication.getInstance() returning the running application.
        return WaquApplication.getInstance().getVersionName();
    }

    @Override
    protected String getChannel() {
        // Joins five preference integers in a fixed order with underscores: topic type, topic
        // count, playlist type, playlist count and launch count. With stored values 2, 5, 1, 3 and
        // 7 the result is 2_5_1_3_7; if each lookup falls back to the default given here, the
        // result is 0_-1_0_-1_1. A negative number adds a minus sign, not an underscore, so the
        // string always splits into five parts. Reordering the calls changes what each position
        // means to anything that parses it.
        return PrefsHelper.getPrefInt("topic_type", 0) + "_"
                + PrefsHelper.getPrefInt("topic_count", -1) + "_"
                + PrefsHelper.getPrefInt("playlist_type", 0) + "_"
                + PrefsHelper.getPrefInt("playlist_count", -1)+ "_"
                + PrefsHelper.getPrefInt("flag_app_launch_count", 1);
    }

    /** 页面切换：上一页、下一页 */
    public static final String PAGE_PREV = "pp";
    /**
     * Counterpart of PAGE_PREV; the two values differ only in their second letter.
     */
    public static final String PAGE_NEXT = "pn";
    /**
     * Shares the ll prefix with LIST_LIVE_VIEW and LIST_LIVE_TOPIC further down.
     */
    public static final String LIST_LIVE_AD = "llsa";
    /** 进入直播 */
    public static final String ENTER_LIVE = "elive";
    /** 启动 */
    public static final String START = "st";
    /** 停止 */
    public static final String STOP = "stp";
    /** 搜索结果 key  */
    public static final String SEARCH_RESULT = "sr";
    /**
     * Unlike the abbreviated codes around it, this value is spelled out in full, including the
     * page prefix.
     */
    public static final String PAGE_SHARE_SNAP = "page_share_snap";
    /** 分享点击 */
    public static final String SHARE_ACTION = "sa";
    public static final String WEIBO_DISMISS = "wbdis";
    /** 搜索页 */
    public static final String PAGE_SEARCH = "psearch_t";
    /**
     * The search-page codes share a ps stem: psearch_ followed by a letter for the search page
     * variants, and psresult alone or with a suffix for result pages.
     */
    public static final String PAGE_SEARCH_RESULT = "psresult";
    public static final String PAGE_SEARCH_VIDEO = "psearch_v";
    public static final String PAGE_SEARCH_RESULT_ALL = "psresult_all";
    /** 搜索结果分类 */
    public static final String PAGE_SEARCH_RESULT_VIDEO = "psresult_v";
    /**
     * Each result category adds its own suffix after psresult_, and PAGE_SEARCH_RESULT_LIST
     * further down follows the same pattern.
     */
    public static final String PAGE_SEARCH_RESULT_ARTICLE = "psresult_article";
    public static final String PAGE_SEARCH_RESULT_PLAYLIST = "psresult_pl";
    public static final String PAGE_SEARCH_RESULT_QUDAN = "psresult_qd";
    public static final String PAGE_SEARCH_RESULT_PEOPLE = "psresult_p";
    /** 我的，历史，收藏 */
    public static final String PAGE_MY_VIDEO = "pmyv";
    public static final String PAGE_HISTORY = "phis";
    public static final String PAGE_HISTORY_SEARCH = "phiss";
    public static final String PAGE_COLLECT = "pcollect";
    public static final String PAGE_COLLECT_ARTICLE = "pcollect_article";
    public static final String PAGE_HISTORY_ARTICLE = "phis_article";
    public static final String PAGE_FOLDER = "pfld";
    public static final String PAGE_FM_PLAYSET = "pfmps";
    /**
     * Holds the same string as PAGE_FM_PLAYSET, so anything that compares values cannot tell which
     * of the two constants was used.
     */
    public static final String PAGE_FM_PLAYSET_ALT = "pfmps";
    public static final String PAGE_FP_MS = "pfpms";
    public static final String STUDIO = "studio";
    public static final String SYSTEM_NOTIFICATION = "sys_noti";
    public static final String PUSH_MESSAGE = "push_msg";
    public static final String PAGE_MESSAGE = "pmm";
    public static final String PRIVATE_MESSAGE = "privatemsg";
    /**
     * Same value as PRIVATE_MESSAGE, so the two are interchangeable at runtime.
     */
    public static final String PRIVATE_MESSAGE_2 = "privatemsg";
    public static final String PAGE_COMMENT = "pcmomment";
    /**空间页*/
    public static final String PAGE_PERSONAL_ME = "ppme";
    /**
     * Together with WEIBO_DISMISS above, this uses a wb stem followed by the action.
     */
    public static final String WEIBO_CLICK = "wbcli";
    /**
     * The two donate codes share the donate_ stem and differ only in their suffix.
     */
    public static final String DONATE_WEIBO = "donate_wb";
    public static final String DONATE_WEIXIN = "donate_wz";
    public static final String BROKER_BID = "broker_bid";
    public static final String BROKER_QUDAN = "bd_qd";
    public static final String AD_STAY = "adst";
    public static final String SEARCH_VIDEO_PAGE = "snvp";
    public static final String RECOMMEND_DISPLAY = "rdsp";
    public static final String VIDEO_PAGE = "vp";
    public static final String USER_VIDEO_PAGE = "uvp";
    public static final String PAGE_PM = "ppm";
    public static final String APP_UPDATE = "app_update";
    public static final String USER_AUTO_OPEN_DIALOG = "uaod";
    public static final String OPEN_CLICK = "opcli";
    public static final String COMMENT_CLICK = "commcli";
    public static final String COMMENT = "comm";
    public static final String CHAT = "cht";
    public static final String LIKE_PAGE = "lp";
    public static final String UNLIKE_PAGE = "ulp";
    public static final String LIST_LIVE_VIEW = "llsv";
    public static final String RESOURCE_SPLASH = "rsp";
    public static final String SHARE_VIA_APP = "sva";
    public static final String AD_IMAGE_REQUEST = "aire";
    /**
     * BUTTON_CLICK_2 further down holds this same string.
     */
    public static final String BUTTON_CLICK = "btncli";
    public static final String REFRESH = "refresh";
    /** 加载趣单 */
    public static final String LOAD_QUDAN = "ldqd";
    public static final String LOAD_AD = "lda";
    public static final String SEARCH_HOT = "snh";
    /** 显示直播 */
    public static final String SHOW_LIVE_VIEW = "slv";
    /** 点击直播 */
    public static final String CLICK_LIVE_VIEW = "clv";
    public static final String PLAY_VIDEO_FULL = "pvf";
    /** 播放器类型切换 */
    public static final String CHANGE_PLAYER = "chplayer";
    public static final String FAST_FORWARD_HOT = "ffht";
    /** 底部分享按钮点击 */
    public static final String BOTTOM_SHARE_CLICK = "bsc";
    /** 全屏：开始全屏、取消全屏 */
    public static final String FULLSCREEN_CLICK = "fsc";
    /** 加载小部件 */
    public static final String LOAD_WIDGET = "ldw";
    /**
     * Apart from LOAD_LIST_SHOW, which is lls, every LOAD_ code in this class begins with ld
     * followed by letters for what is loaded.
     */
    public static final String LOAD_IMAGE = "ldi";
    public static final String LOAD_DETAIL = "ldd";
    public static final String LOAD_LIST = "ldl";
    public static final String LOAD_WIDGET_CARD = "ldwc";
    public static final String LOAD_LIST_SHOW = "lls";
    public static final String LOAD_LIST_CARD = "ldlc";
    /** 登录注册结果 */
    public static final String LOGIN_SIGNUP_RESULT = "lginsr";
    public static final String LOGIN = "lgin";
    public static final String LIKE_VALUE = "likva";
    /** 频道改变 */
    public static final String CHANGE_CLASS = "chcla";

    public static final String PAGE_VIDEO = "pvideo";
    public static final String DETAIL_VIDEO_LIST_CLICK = "dvlc";
    public static final String PAGE_DETAIL_VIDEO_LIST_CLICK = "pdvlc";
    /** 推荐页切换 */
    public static final String RECOMMEND_PAGE_CHANGE = "rpch";
    public static final String PAGE_PLAY_DETAIL = "pplay_detail";
    /** 视频列表点击 */
    public static final String VIDEO_LIST_CLICK = "vlc";
    /** 视频列表开始浏览 */
    public static final String VIDEO_LIST_START = "vlst";
    /** 视频列表离开 */
    public static final String VIDEO_LIST_STOP = "vlstp";
    public static final String LIST_PAGE_NEXT = "lpn";
    public static final String PAGE_PLAY_SEARCH = "pplay_search";
    public static final String CHANGE_TOPIC = "chtopic";
    /** 广告点击 */
    public static final String AD_CLICK = "adcli";
    public static final String AD_SKIP = "adskip";
    public static final String AD_GET = "adget";
    public static final String AD_REQUEST = "adreq";

    public static final String ADD_LIST_SHOW = "addls";

    public static final String FOLLOW_LIST = "follow_list";
    public static final String MY_RIGHT = "my_right";
    public static final String LIVE_PRIVILEGE_GRADE = "live_privilege_grade";
    public static final String LIVE_PRIVILEGE_BADGE = "live_privilege_badge";
    public static final String LIVE_PRIVILEGE_CARS = "live_privilege_cars";
    public static final String LIVE_PRIVILEGE_STARS = "live_privilege_stars";
    public static final String MUTE_LIST = "mute_list";
    public static final String KICK_LIST = "kick_list";
    public static final String LIVE_KICK = "live_kick";
    public static final String LIVE_KICK_FOREVER = "live_kick_forever";

    public static final String PAGE_USER_HS = "puhs";
    public static final String PAGE_RESULT_SC = "prsc";
    public static final String PAGE_PLAY_SHOW = "pps";
    public static final String PAGE_USER_DYNAMIC = "puser_dynamic";
    public static final String PAGE_HOME_SEARCH = "phome_search";
    public static final String ARTICLE_DETAIL = "article_detail";
    public static final String PAGE_MO_LOGIN = "p_mo_login";
    public static final String PAGE_DOWN_SETTINGS = "pdown_settings";
    public static final String WADIAMOND_BILL = "wadiamond_bill";
    public static final String FANS = "fans";
    public static final String FOLLOW = "follow";
    public static final String PAGE_USER_H = "puser_h";
    public static final String PAGE_USER_GROUP = "puser_group";
    public static final String PAGE_INVITE_CODE = "pinvite_code";

    public static final String PAGE_USER_EDIT = "puser_edit";
    public static final String PAGE_USER_EDIT_INPUT = "puser_edit_input";
    public static final String APPLY_FOR_ANCHOR = "apply_for_anchor";
    public static final String CLICK_LIVE = "clive";
    public static final String PAGE_COVER = "pcover";
    public static final String PAGE_LIVE_END = "plive_end";
    public static final String PAGE_USER_DIAMOND = "puser_dia";
    public static final String PAGE_CUT = "pcut";
    public static final String MY_WALLET = "mywallet";
    public static final String RECHARGE_HISTORY = "recharge_his";
    public static final String WITHDRAW_HISTORY = "withdraw_his";
    public static final String INCOME_HISTORY = "income_his";
    public static final String WITHDRAW_SUCCESS = "withdraw_suc";
    public static final String PAGE_BIND_ALI_ACCOUNT = "pbind_ali_account";
    public static final String PAGE_BIND_BANK_ACCOUNT = "pbind_bank_account";
    public static final String WITHDRAW = "withdraw";
    public static final String PAGE_AUDIENCE = "paudience";
    public static final String PAGE_BROKER = "pbroker";


    /**
     * Each fame code has a diamond twin formed by inserting _diamond, as with FAME and
     * FAME_DIAMOND.
     */
    public static final String FAME_NOW = "fame_now";
    public static final String FAME_DIAMOND_NOW = "fame_diamond_now";

    public static final String PAGE_IM_SYSTEM_LIST = "p_im_sys_l";
    public static final String PAGE_IM_GROUP_CONTACT_LIST = "p_im_group_con_l";
    public static final String PAGE_LIVE = "plive";
    /**
     * A separate code from CHAT, which is cht; the two values do not match.
     */
    public static final String CHAT_ACTION = "chat";
    public static final String RECHARGE = "recharge";
    public static final String DIAMOND_RECHARGE = "diamond_recharge";
    public static final String LIVE_TOP_WACOIN = "live_top_wacoin";
    public static final String LIVE_TOP_WADIAMOND = "live_top_wadiamond";
    public static final String LIVE_RDT = "live_rdt";
    public static final String LIVE_BUFT = "live_buft";
    public static final String FAME = "fame";
    public static final String FAME_DIAMOND = "fame_diamond";
    public static final String APPLY_LIST = "apply_list";
    public static final String SEND_APPLY = "send_apply";
    public static final String PHOTO_VIEW = "photo_view";
    public static final String USER_DYNAMIC = "u_dynamic";
    public static final String DYNAMIC_DETAIL = "dynamic_detail";
    public static final String DYNAMIC_MESSAGE = "dynamic_msg";
    public static final String COMMENT_DYNAMIC = "comm_dynamic";
    public static final String SEARCH = "search";
    public static final String CHANGE_PS = "chipps";
    public static final String ADD_DISLIKE = "addis";
    public static final String OPEN_DISLIKE = "opdis";
    /** 加载评论 */
    public static final String LOAD_COMMENT = "ldc";
    /** 话题引导卡片 */
    public static final String LIST_TOPIC_CARD = "ltc";
    public static final String LIST_LIVE_TOPIC = "llt";
    /** 卸载话题引导卡片 */
    public static final String UNLOAD_TOPIC_CARD = "ultc";
    /**
     * The share-view codes extend sv with a letter or short word for what is shared, while SHARE
     * itself is spelled out.
     */
    public static final String SHARE_VIEW = "sv";
    public static final String SHARE_VIEW_TOPIC = "svt";
    public static final String SHARE_VIEW_URL = "svurl";
    public static final String SHARE_VIEW_QUDAN = "svqd";
    public static final String SHARE_VIEW_LIST = "svl";
    public static final String SHARE = "share";
    /** 关注话题 */
    public static final String FOLLOW_TOPIC = "ftopic";
    public static final String LIKE_VIEW = "likv";
    public static final String DELETE_FILE = "delfile";

    public static final String MUSIC_PLAYER = "music_player";

    public static final String PAGE_SEARCH_SUBMIT = "pss";
    /**
     * Duplicates the adcli value of AD_CLICK.
     */
    public static final String AD_CLICK_2 = "adcli";
    public static final String PSLS = "psls";
    public static final String PLI = "pli";
    public static final String PLIRS = "plirs";
    public static final String PAL = "pal";
    public static final String PAS = "pas";
    public static final String PCP = "pcp";
    /**
     * PAGE_COMMENT_SHOW_ALT later in the class holds the same pcs.
     */
    public static final String PAGE_COMMENT_SHOW = "pcs";
    /**
     * The like and unlike codes differ by a leading u, as also happens with LIKE_PAGE and
     * UNLIKE_PAGE.
     */
    public static final String LIKE_QUDAN = "lqd";
    public static final String UNLIKE_QUDAN = "ulqd";
    public static final String PLAY_SEEK = "pseek";
    public static final String PVS = "pvs";
    public static final String BD = "bd";
    public static final String PES = "pes";
    public static final String PLW = "plw";
    /**
     * Same value as BUTTON_CLICK.
     */
    public static final String BUTTON_CLICK_2 = "btncli";
    public static final String CHANGE_GUIDE = "chguide";
    public static final String PLAY_JUMP = "pjump";
    public static final String PLOC = "ploc";
    public static final String ENTER_SETTING = "esetting";
    /**
     * Same value as ENTER_SETTING.
     */
    public static final String ENTER_SETTING_2 = "esetting";
    public static final String CHANGE_PRO = "chpro";


    public static final String LOGOUT = "lgout";

    public static final String MUSIC_NOTICE = "music_notice";

    public static final String PAGE_PLAYS = "pplays";
    public static final String PLAYER = "player";
    public static final String PAGE_PLAY_B = "pplayb";

    /** 播放器-推荐歌单 */
    public static final String PAGE_PLAYS_RECOMMEND = "pplays_re_pl";
    /** 播放器-直播 */
    public static final String PAGE_PLAYS_LIVE = "pplays_lv";
    /** 点赞首页tab */
    public static final String LIKE_HOME = "lh";
    public static final String LOGIN_RESULT = "lginr";

    /** 登录提示弹框 */
    public static final String LOGIN_TIP = "lgtip";
    public static final String PAGE_LIVE_TAB = "plive_tab";
    public static final String PAGE_SNAP_PLAY = "psnap_play";
    /** 速览 */
    public static final String PAGE_SNAP = "psnap";
    /** 首页 */
    public static final String PAGE_HOME = "phome";
    public static final String PAGE_LIVE_AD = "plive_ad";
    public static final String PAGE_TOPIC = "ptopic";
    public static final String PAGE_TOPIC_H = "ptopic_h";
    public static final String PAGE_TOPIC_VIDEO = "ptopic_vi";
    public static final String PAGE_TOPIC_QUDAN = "ptopic_qd";
    public static final String PAGE_TOPIC_ARTICLE = "ptopic_article";
    public static final String PAGE_FB = "pfb";
    public static final String PAGE_FBS = "pfbs";
    public static final String PAGE_F_POINT = "pfpoint";
    public static final String PAGE_F_COMMON = "pfcommon";
    public static final String PAGE_ME = "pme";
    public static final String PAGE_LIKE_TOPIC = "plike_t";
    public static final String PAGE_LIKE_QUDAN = "plike_qu";
    public static final String PAGE_LIVE_TAB_LIKE = "plive_tab_like";

    /**
     * Three constants hold pzerom: this one, PAGE_ZERO_MORE_ALT and PAGE_ZERO_MORE_B.
     */
    public static final String PAGE_ZERO_MORE = "pzerom";
    public static final String PAGE_ZERO_MORE_ALT = "pzerom";
    public static final String PAGE_QUDAN_RECOMMEND = "pqudan_re_qudan";

    public static final String PAGE_VIDEO_COMMENT = "pvideo_comment";

    public static final String PAGE_MESSAGE_LIST = "pmessage";
    public static final String COMMENT_QUDAN = "comm_qd";
    public static final String COMMENT_DETAIL = "comm_detail";
    /** 用户管理 */
    public static final String USER_MANAGE = "umanage";
    public static final String UPLOAD = "upload";

    public static final String PGC_USER_IDENTITY = "pgc_user_iden";
    public static final String PGC_UPLOAD_SUCCESS_NOTICE = "pgc_upload_success_notification";
    public static final String PGC_UPLOAD_FAIL_NOTICE = "pgc_upload_fail_notificaiton";

    public static final String PAGE_SWITCH_CARD = "pswitch_card";
    /** 我的-抽奖界面 */
    public static final String PAGE_MY_LOTTERY = "pmy_lottery";

    public static final String PAGE_ZERO_MORE_B = "pzerom";
    /** 首页帖子频道 */
    public static final String PAGE_AC_COMMENT = "pacomment";

    public static final String PAGE_HOT_TOPIC = "phtopic";

    public static final String PAGE_CHANNEL = "pcchannel";

    /**
     * Same value as PAGE_COMMENT_SHOW.
     */
    public static final String PAGE_COMMENT_SHOW_ALT = "pcs";

    public static final String WATCH_LATER =  "watch_later";

    public static final String PAGE_RS = "prs";
    public static final String PAGE_SEARCH_RESULT_LIST = "psresult_l";

    public static final String PAGE_SETTINGS = "psettings";
    public static final String GUIDE = "guide";
    public static final String PAGE_NOVEL = "pnov";
    public static final String PAGE_NOVEL_LIST_VIEW = "pnlv";
    public static final String PAGE_NOVEL_PAGE_VIEW = "pnpv";
    public static final String PAGE_NOVEL_PAGE_NO_PIC = "pnpv_nopic";
    public static final String PAGE_SAAA = "psaaa";
    public static final String PAGE_LAUNCH = "plaunch";
    public static final String PAGE_CHANNEL_WEB_VIEW = "pcwv";
    public static final String PAGE_ARTICLE_WEB_VIEW = "pawv";
    public static final String ENTER_TOPIC = "etopic";
    public static final String PAGE_FLOATING_LAYER = "pfloatingl";

    public static final String PAGE_QUDAN = "pqudan";

    public static final String PAGE_NP = "pnp";
    public static final String TOPIC_GUIDE = "tguide";

    public static final String APPLY_BROKER = "apply_broker";
    public static final String MY_RANK = "my_rank";
    public static final String PAGE_CHANGE = "pchange";
    public static final String PAGE_CHANGE_WADIAMOND = "pchange_wadiamond";
    public static final String PAGE_GUARD = "pguard";
    /** 我的关注 */
    public static final String PAGE_MY_FOLLOW = "pmym_f";
    /** 我的关注-关注用户 */
    public static final String PAGE_MY_FOLLOW_USER = "pmym_f_u";
    /** 我的-点赞 */
    public static final String PAGE_MY_LIKE = "pmym_l";

    public static final String PAGE_LIVE_QUEUE = "plive_wait";
    /** 分享页 */
    public static final String PAGE_SHARE = "pshare";

}
