/*
 * Collects shared constants: string keys and action names, three single-character separators, and
 * integers named INT_n whose names spell their values. Every member is a public static final
 * String or int set from a literal. The compiler therefore inlines each value into the classes
 * that use it, and a changed value reaches those classes only when they are recompiled. Most
 * string values are the constant's own name in lower case, which makes a value easy to find from
 * its name.
 */
package unnamed;

public class AppConstants {

	public static final String EXTRA_DYNAMIC_RID = "extra_dynamic_rid";

	/**
	 * UID holds "uid", the same text ApiParams and CommonParams2 send as a parameter name, but
	 * those classes write that literal themselves rather than using this constant.
	 */
	public static final String SOURCE_REFER = "source_refer";
	public static final String UID = "uid";
	public static final String QUERY = "query";
	public static final String EXTRA_IM_USER = "extra_im_user";
	public static final String EXTRA_SNAP = "extra_snap";
	public static final String EXTRA_SNAP_ID = "extra_snap_id";
	public static final String EXTRA_COMMENT = "extra_comment";
	public static final String DYNAMIC_IC = "dynamic_ic";

	/**
	 * A new key must not reuse the value of an existing one, or two differently named constants
	 * would compare equal and match the same entry.
	 */
	public static final String FIRST_LAUNCH = "first_launch";
	public static final String FLAG_LAUNCH_VIDEO_WID = "flag_launch_video_wid";
	public static final String FLAG_LAUNCH_VIDEO_PID = "flag_launch_video_pid";
	public static final String FLAG_VIDEO_CATEGORY = "flag_video_category";
	public static final String FLAG_MOBILE_LOAD_PIC_SWITCH = "flag_mobile_load_pic_switch";
	public static final String FLAG_PUSH_NOTICE = "flag_push_notice";
	public static final String FLAG_AUTO_PLAY_NEXT = "flag_auto_play_next";
	public static final String FLAG_FEEDBACK_CONTACT = "flag_feedback_contact";
	public static final String FLAG_LATEST_LAUNCH_DATE = "flag_latest_launch_date";
	public static final String FLAG_FETCH_FEEDBACK_INFO = "flag_fetch_feedback_info";
	public static final String FLAG_KEEP_DOWN_NOTICE = "flag_keep_down_notice";
	public static final String FLAG_OPEN_AUDIO_FLOAT = "flag_open_audio_float";
	public static final String FLAG_PRE_AUTO_ROTATE = "flag_pre_auto_rotate";
	public static final String FLAG_CHECK_IDENTITY = "flag_check_identity";
	public static final String APP_ROOT_TOPIC_IDS = "app_root_topic_ids";
	public static final String ROOT_TOPIC_SYNCH_TIME = "root_topic_synch_time";

	public static final String FLAG_SWITCH_CHILD_COUNT = "flag_switch_child_count";
	/**
	 * This is a one-character delimiter, not a key, as are HASH_SEPARATOR and SEMICOLON_SEPARATOR
	 * further down.
	 */
	public static final String TILDE_SEPARATOR = "~";
	public static final String FLAG_UPDATE_DYNAMIC_MSG_PIC = "flag_update_dynamic_msg_pic";
	public static final String FLAG_UPDATE_COMMENT_MSG_COUNT = "flag_update_comment_msg_count";
	public static final String FLAG_UPDATE_PRAISE_MSG_COUNT = "flag_update_praise_msg_count";
	public static final String FLAG_UPDATE_GAME_ICON_URL = "flag_update_game_icon_url";
	public static final String FLAG_UPDATE_PRE_GAME_ICON_URL = "flag_update_pre_game_icon_url";
	public static final String FLAG_UPDATE_ME_GAME_ICON_URL = "flag_update_me_game_icon_url";
	public static final String FLAG_UPDATE_MY_MSG = "flag_update_my_msg";
	public static final String FLAG_PUSH_NUMBER = "flag_push_number";
	public static final String FLAG_HAS_SHOW_ZEROM_TIP_UP = "flag_has_show_zerom_tip_up";
	public static final String FLAG_HAS_SHOW_IN_USER_CENTER = "flag_has_show_in_user_center";
	public static final String FLAG_NEED_SHOW_GIFT_TIP = "flag_need_show_gift_tip";
	public static final String FLAG_PLAY_GUIDE_SHOWED = "flag_play_guide_showed";

	public static final String FLAG_REFRESH_CATEGORY_DATA = "flag_refresh_category_data";
	/**
	 * This is the key ApiParams reads with PrefsHelper.getPrefInt and sends as lhNum. It falls
	 * back to 1 when nothing is stored under it.
	 */
	public static final String FLAG_APP_LAUNCH_COUNT = "flag_app_launch_count";

	public static final String TOPIC_COUNT = "topic_count";
	public static final String TOPIC_TYPE = "topic_type";
	public static final String PLAYLIST_COUNT = "playlist_count";
	public static final String PLAY_LAYER_NUMBER = "play_layer_number";
	public static final String PLAYLIST_TYPE = "playlist_type";
	public static final String FLAG_MESSAGE_COUNT = "flag_message_count";
	public static final String FLAG_PGC_ROOT_TOPIC = "flag_pgc_root_topic";
	public static final String FLAG_NEED_UPDATE_OLD_DATA = "flag_need_update_old_data";
	public static final String FLAG_NEED_DELETE_ALL_OLD_DATA = "flag_need_delete_all_old_data";
	public static final String FLAG_GUEST_USER_INFO = "flag_guest_user_info";
	public static final String FLAG_FIRST_LOGIN = "flag_first_login";
	public static final String FLAG_FIRST_LOGIN_SHARE = "flag_first_login_share";
	public static final String FLAG_SWITCH_SHOW_CHILD_COUNT = "flag_switch_show_child_count";

	public static final String FLAG_SYNC_DATA_RESULT = "flag_sync_data_result";
	public static final String FLAG_OLD_VERSION_CODE = "flag_old_version_code";
	public static final String SYNC_TRAN_PL = "sync_tran_pl";
	public static final String FLAG_PLAY_RESOLUTION = "flag_play_resolution";

	public static final String FLAG_FIRST_ENTER_TOPIC = "flag_first_enter_topic";
	public static final String FLAG_FIRST_ENTER_PLAYLIST = "flag_first_enter_playlist";
	public static final String FLAG_FIRST_ENTER_HIS_VIDEO = "flag_first_enter_his_video";
	public static final String FLAG_FIRST_ENTER_MAIN = "flag_first_enter_main";

	public static final String FLAG_SYNC_DATA_STATUS = "flag_sync_data_status";
	public static final String FLAG_UID_UNSYNC_HIS_DATA = "flag_uid_unsync_his_data";
	public static final String FLAG_UID_UNSYNC_TOPIC_DATA = "flag_uid_unsync_topic_data";

	public static final String FLAG_ARTICLE_TEXT_ZOOM = "flag_article_text_zoom";

	public static final String FLAG_SWITCH_MOBILE_PLAY = "flag_switch_mobile_play";

	public static final String FLAG_UPLOAD_LOCAL_WIDS_SUCCESS = "flag_upload_local_wids_success";
	public static final String FLAG_BOOTSTRAP_GENERAL = "flag_bootstrap_general";
	public static final String FLAG_BOOTSTRAP_GENERAL_PL = "flag_bootstrap_general_pl";
	public static final String FLAG_BOOTSTRAP_GENERAL_ALBUM = "flag_bootstrap_general_album";

	public static final String FLAG_BOOTSTRAP_GENERAL_OFFLINE_PL = "flag_bootstrap_general_offline_pl";
	public static final String FLAG_BOOTSTRAP_GENERAL_OFFLINE_ALBUM = "flag_bootstrap_general_offline_album";

	public static final String FLAG_NEED_UPLOAD_LOCAL_WIDS_FOR_UPDATE = "flag_need_upload_local_wids_for_update";
	public static final String FLAG_HOT_KEYS = "flag_hot_keys";

	public static final String FLAG_LAST_REQUEST_HOME_DATA = "flag_last_request_home_data";
	public static final String FLAG_UPDATE_VIDEO_COUNT = "flag_update_video_count";
	public static final String FLAG_UPDATE_DYNAMIC_COUNT = "flag_update_dynamic_count";
	public static final String FLAG_UPDATE_DYNAMIC_MSG_COUNT = "flag_update_dynamic_msg_count";

	/**
	 * Any field joined with this delimiter must not contain "#" itself, or splitting the joined
	 * text yields more pieces than were joined.
	 */
	public static final String HASH_SEPARATOR = "#";

	public static final String AGENT_COST_OUT = "agent_cost_out";
	public static final String GUARDIAN_SHIP = "guardian_ship";
	/**
	 * These are action names for pay, friend-request and IM-message events. Like the keys, each
	 * value is the constant name in lower case.
	 */
	public static final String ACTION_PAY_SUCCESS = "action_pay_success";
	public static final String NO_FOCUS_SHOW_HAND_SECOND_INTERVAL = "no_focus_show_hand_second_interval";
	public static final String ACTION_APPLY_FRIEND = "action_apply_friend";
	public static final String ACTION_ACCEPT_FRIEND = "action_accept_friend";
	public static final String ACTION_CANCEL_FRIEND = "action_cancel_friend";
	public static final String ACTION_APPLY_COUNT_CHANGE = "action_apply_count_change";
	public static final String ACTION_IM_MESSAGE_CHANGE = "action_im_message_change";

	public static final String ACTION_IM_VOICE_START = "action_im_voice_start";
	public static final String ACTION_IM_VOICE_STOP = "action_im_voice_stop";
	public static final String ACTION_OPEN_LIVE_IM = "action_open_live_im";
	/**
	 * Start, success and fail are three distinct strings, so a check for one outcome never matches
	 * another.
	 */
	public static final String START_UPLOAD_DYNAMIC_SUCCESS = "start_upload_dynamic_success";
	public static final String UPLOAD_DYNAMIC_SUCCESS = "upload_dynamic_success";
	public static final String UPLOAD_DYNAMIC_FAIL = "upload_dynamic_fail";

	public static final String ACTION_VIDEO_FAV_CHANGE = "action_video_fav_change";
	public static final String ACTION_ARTICLE_FAV_CHANGE = "action_article_fav_change";
	public static final String ACTION_ARTICLE_FAV_CHANGE_ALT = "action_article_fav_change";

	public static final String UPLOAD_LIVE_PATH = "upload_live_path";
	/**
	 * These constants hold key names for progress amounts, not the sizes themselves.
	 */
	public static final String CURRENT_SIZE = "current_size";
	public static final String TOTAL_SIZE = "total_size";

	public static final String CHANGE_HISTORY_VIDEO = "change_history_video";
	public static final String CANCLE_FAV_VIDEO = "cancle_fav_video";
	/**
	 * Unlike the lower-case keys around it, this value is upper case. It is spelled as Java's
	 * standard MessageDigest algorithm name.
	 */
	public static final String MD5 = "MD5";
	/**
	 * Each INT_n constant holds exactly n. The name gives the value but not its purpose, and it
	 * stays readable only as long as the two are kept equal.
	 */
	public static final int INT_36 = 36;

	public static final String FIRST_DOWNLOAD_WAQU_SHOW = "first_download_waqu_show";
	public static final String FLAG_SHARE_TYPE = "flag_share_type";
	public static final String FLAG_SHARE_SOURCE_TYPE = "flag_share_source_type";
	public static final String FLAG_SHARE_LIVE_LSID = "flag_share_live_lsid";
	public static final String FLAG_SHOW_SIGN_CENTER = "flag_show_sign_center";
	public static final String FLAG_SHOW_TALENT_INCOME = "flag_show_talent_income";
	public static final String FLAG_BASE_SHARE_URL = "flag_base_share_url";
	public static final String FLAG_FIRST_SHOW_GUARD = "flag_first_show_guard";
	public static final String FLAG_FIRST_BECOME_GUARD = "flag_first_become_guard";
	public static final String FLAG_PRE_DOWNLOAD_URL = "flag_pre_download_url";
	public static final String FLAG_ACTIVE_DELETE_VIDEO = "flag_active_delete_video";
	public static final String FLAG_CHECK_READ_TIME = "flag_check_read_time";
	public static final String FLAG_BIND_PHONE_TIP = "flag_bind_phone_tip";
	public static final String FLAG_LOTTERY_HTML_ADDRESS = "flag_lottery_html_address";
	public static final String FLAG_LIVE_MIRROR = "flag_live_mirror";
	public static final String FLAG_LIVE_SHARE_COUNT = "flag_live_share_count";

	public static final String AD_CONTROLLER_RESPONSE = "ad_controller_response";
	public static final String ACTION_SHARE_SUCCESS = "action_share_success";
	public static final String ACTION_SHARE_FAIL = "action_share_fail";

	public static final String ACTION_WX_LOGIN_SUCCESS = "action_wx_login_success";
	public static final String ACTION_WX_LOGIN_CANCEL = "action_wx_login_cancel";
	public static final String ACTION_WX_PAY_SUCCESS = "action_wx_pay_success";
	public static final String ACTION_WX_PAY_FAIL = "action_wx_pay_fail";
	public static final String ACTION_WX_PAY_CANCEL = "action_wx_pay_cancel";
	public static final String ACTION_PLAYLIST_UPDATE = "action_playlist_update";
	public static final String ATTEND_RECEIVER = "attend_receiver";
	public static final String AGENT_DIAMON_OUT = "agent_diamon_out";
	public static final String SEMICOLON_SEPARATOR = ";";

	/**
	 * These eight values run without gaps from 142 to 149, continuing upward from the 100 to 141
	 * block below.
	 */
	public static final int INT_142 = 142;
	public static final int INT_143 = 143;
	public static final int INT_144 = 144;
	public static final int INT_145 = 145;
	public static final int INT_146 = 146;
	public static final int INT_147 = 147;
	public static final int INT_148 = 148;
	public static final int INT_149 = 149;

	public static final int INT_2048 = 2048;
	/**
	 * These are type names for unread counts. They are strings, not the counts.
	 */
	public static final String TYPE_GROUP_UNREAD_COUNT = "type_group_unread_count";
	public static final String TYPE_WAQU_UNREAD_COUNT = "type_waqu_unread_count";
	/**
	 * These keys have abbreviated names. Their values repeat the same letters in lower case.
	 */
	public static final String SP_P_C = "sp_p_c";
	public static final String SP_Z_V_C = "sp_z_v_c";
	public static final String SP_K_V_C = "sp_k_v_c";
	public static final String SP_R_T_C = "sp_r_t_c";
	public static final String SP_P_H_O_D = "sp_p_h_o_d";
	public static final String PLAY_I_T = "play_i_t";
	public static final String SP_AD_SWITCH = "sp_ad_switch";
	public static final String COMMENT_OPINION_COUNT = "comment_opinion_count";
	public static final String SP_SHOW_LIVE_TAB = "sp_show_live_tab";
	public static final String SP_SHOW_PRE_VIDEO = "sp_show_pre_video";
	public static final String SP_SHOW_CONTINUE_PRE_VIDEO = "sp_show_continue_pre_video";
	public static final String FLAG_Z_P_S_T = "flag_z_p_s_t";
	public static final String SP_TOTAL_WACOIN = "sp_total_wacoin";
	public static final String SP_DIFF_LIVE_FANS_COUNT = "sp_diff_live_fans_count";
	public static final String SP_APPLY_COUNT = "sp_apply_count";
	public static final String ACTION_CHANGE_SHARE_LIVE_COUNT = "action_change_share_live_count";

	/**
	 * The run from 100 to 141 has gaps: 104, 108 to 116, 118, 121, 122, 124, 125, 127 and 128 are
	 * not defined. A new value placed in one of those gaps collides with no INT_ constant in this
	 * class.
	 */
	public static final int INT_100 = 100;
	public static final int INT_101 = 101;
	public static final int INT_102 = 102;
	public static final int INT_103 = 103;
	public static final int INT_105 = 105;
	public static final int INT_106 = 106;
	public static final int INT_107 = 107;
	public static final int INT_117 = 117;
	public static final int INT_119 = 119;
	public static final int INT_120 = 120;
	public static final int INT_123 = 123;
	public static final int INT_126 = 126;
	public static final int INT_129 = 129;
	public static final int INT_130 = 130;
	public static final int INT_131 = 131;
	public static final int INT_132 = 132;
	public static final int INT_133 = 133;
	public static final int INT_134 = 134;
	public static final int INT_135 = 135;
	public static final int INT_136 = 136;
	public static final int INT_137 = 137;
	public static final int INT_138 = 138;
	public static final int INT_139 = 139;
	public static final int INT_140 = 140;
	public static final int INT_141 = 141;
	/**
	 * Zero gets a named constant like the other INT_ values. Its name says nothing more than 0
	 * does.
	 */
	public static final int INT_0 = 0;
	/**
	 * These miscellaneous keys keep the lower-case rule, so each value can be found by searching
	 * for its constant name.
	 */
	public static final String LOGIN_REMINDER_LAST_DATE = "login_reminder_last_date";
	public static final String AMAP_LOCATION_INFO = "amap_location_info";
	public static final String SP_APPLY_PRICE = "sp_apply_price";
	public static final String SP_OPEN_VIDEO_TIMESTAMP = "sp_open_video_timestamp";
	public static final String SP_PLAY_PROBESIZE = "sp_play_probesize";
	public static final String SP_WIFI_PLAY_RESOLUTION = "sp_wifi_play_resolution";
	public static final String GENERAL_AND = "general_and";
	public static final String GENERAL_CHILD = "general_child";
	public static final String GENERAL_MEN = "general_men";
	public static final String GENERAL_WOMEN = "general_women";
	public static final String GENERAL_AGED = "general_aged";
	public static final String MAN = "man";
	public static final String LADY = "lady";

	/**
	 * These keys relate to push-identifier binding. The two cid keys differ only by the inserted
	 * "umeng_".
	 */
	public static final String PUSH_BIND_CID_VALUE = "push_bind_cid_value";
	public static final String PUSH_BIND_UMENG_CID_VALUE = "push_bind_umeng_cid_value";
	public static final String PUSH_IDENTIFIER_BINDED = "push_identifier_binded";
	public static final String LIVE_LSID = "live_lsid";
	public static final String CROP_IMG_PATH = "crop_img_path";
	public static final String SHOW_TOP_COMMENT = "show_top_comment";
	public static final String WACOIN_SEND_PAUSE = "wacoin_send_pause";
	public static final String TAB_ME_REWARD_URL = "tab_me_reward_url";
	public static final String TAB_ME_REWARD_TITLE = "tab_me_reward_title";
	public static final String LIVE_GUEST_CHAT_ON = "live_guest_chat_on";
	public static final String LOCAL_PLAY_FIRST = "local_play_first";
	public static final String IJKPLAY = "ijkplay";
	/**
	 * Another INT_n constant, holding exactly 8.
	 */
	public static final int INT_8 = 8;
	public static final String TYPE_MODIFY_NICKNAME = "type_modify_nickname";
	public static final String TYPE_MODIFY_DESC = "type_modify_desc";
	/**
	 * CommonParams2 defines CODE_ONE to CODE_THREE with the same three values. They are separate
	 * constants, but comparing a number against either set gives the same result.
	 */
	public static final int INT_1 = 1;
	public static final int INT_2 = 2;
	public static final int INT_3 = 3;

	/**
	 * Each value here is a key name such as "url_waqu_api", not an address.
	 */
	public static final String URL_WAQU_API = "url_waqu_api";
	public static final String URL_FEEDBACK_API = "url_feedback_api";
	public static final String URL_OP_API = "url_op_api";
	public static final String URL_STATIC_API = "url_static_api";
	public static final String URL_IMG_API = "url_img_api";
	public static final String URL_APP_UPDATE_API = "url_app_update_api";
	public static final String URL_PICSTAT_API = "url_picstat_api";
	public static final String URL_STAT_API = "url_stat_api";
	public static final String URL_M_API = "url_m_api";

	/**
	 * EXTRA_ARTICLE and EXTRA_ARTICLES differ by one letter and are distinct keys, so code that
	 * writes a value under one and reads it under the other finds nothing.
	 */
	public static final String EXTRA_VIDEO = "extra_video";
	public static final String EXTRA_ARTICLE = "extra_article";
	public static final String EXTRA_ARTICLES = "extra_articles";
	public static final String EXTRA_MESSAGE = "extra_message";
	public static final String EXTRA_TOPIC_CHANGE_LIKE = "extra_topic_change_like";
	public static final String EXTRA_PLAYLIST = "extra_playlist";
	public static final String EXTRA_TOPIC = "extra_topic";
	public static final String EXTRA_LIVE = "extra_live";
	public static final String EXTRA_ANCHOR = "extra_anchor";
	public static final String EXTRA_DYNAMIC = "extra_dynamic";
}
