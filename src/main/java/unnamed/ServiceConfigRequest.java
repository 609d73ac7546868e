/*
 * Fetches the app's service configuration and writes it into global and per-profile preferences.
 * start records a date key and sends the request only when the session returns a user. generalUrl
 * marks the first launch through isfirst. On success, counts, feature switches, share and reward
 * settings and player options are stored on every reply. One block of work runs only when the
 * profile's stored sp_s_c_s_t value differs from this request's key. That block stores the pull
 * hour and root topic ids and clears several profile values, so it runs once for each new key per
 * profile.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.ServiceConfigContent;

public class ServiceConfigRequest extends ObjectRequest<ServiceConfigContent> {

    /**
     * Set in start and read in saveServiceConfig, so a reply is compared against the key of the
     * start call that sent it.
     */
    private String sessionKey;

    @Override
    protected void onSuccess(ServiceConfigContent result) {
        saveServiceConfig(result);
    }

    @Override
    protected void onError(int errorCode, VolleyError error) {
    }

    @Override
    protected void onAuthFailure(int errorCode) {
    }

    @Override
    public void start(Class clazz) {
        sessionKey = TimeFormatter.getDateKey();
        try {
            if (Session.getInstance().getUserInfo() != null) {
                super.start(clazz);
            }
        } catch (SessionException se) {

        }
    }

    @Override
    protected String generalUrl() {
        ApiParams params = new ApiParams();
        int appLaunchCount = PrefsHelper.getPrefInt("flag_app_launch_count", 1);
        // A launch count of 1, which is also the default when the count is unset, sends
        // isfirst=true; a count of 3 sends false.
        boolean isfirst = appLaunchCount == 1;
        params.addParam("isfirst", String.valueOf(isfirst));
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().appConfigUrl);
    }

    protected void saveServiceConfig(ServiceConfigContent content) {
        if (content == null) {
            return;
        }
        // userInfo stays null when the session throws, and the profile-level calls below still
        // receive that value.
        UserInfo userInfo = null;
        try {
            userInfo = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.log(e);
        }
        // The counts block is optional; without it, the stored counts keep their earlier values.
        if (content.cnts != null) {
            PrefsHelper.putPrefInt("topic_count", content.cnts.likeTopicCnt);
            PrefsHelper.putPrefInt("playlist_count", content.cnts.likedQudanCnt);
            PrefsHelper.putPrefInt("flag_update_video_count", content.cnts.updateFlowCnt);
            PrefsHelper.putPrefInt("flag_update_dynamic_count", content.cnts.trendsCnt);
            PrefsHelper.putPrefInt("flag_update_dynamic_msg_count", content.cnts.trendsMsgCnt);
            PrefsHelper.putPrefString("flag_update_dynamic_msg_pic", content.cnts.picAddress);
        }
        PrefsHelper.putPrefInt("play_layer_number", content.play_layer_number);
        // 评论界点赞条数
        PrefsHelper.putPrefInt("comment_opinion_count", content.comment_opinion_count);
        PrefsHelper.putPrefBoolean("sp_show_live_tab", content.show_live_tab);
        PrefsHelper.putPrefBoolean("sp_show_pre_video", content.show_pre_video);
        PrefsHelper.putPrefInt("sp_show_continue_pre_video", content.pre_video_live_ad_continuous_enabled);
        PrefsHelper.putPrefBoolean("flag_show_talent_income", content.talent_income);
        PrefsHelper.putPrefBoolean("flag_show_sign_center", content.signed_center_open);
        PrefsHelper.putPrefString("flag_base_share_url", content.share_url);
        PrefsHelper.putPrefInt("no_focus_show_hand_second_interval", content.no_focus_show_hand_second_interval);

        // launch_land_new_page is written only while it still holds its default "-1", so the first
        // non-blank fallPage is kept and later ones are ignored.
        if ("-1".equals(PrefsHelper.getPrefString("launch_land_new_page", "-1")) && StringUtils.isNotBlank(content.fallPage)) {
            PrefsHelper.putPrefString("launch_land_new_page", content.fallPage);
        }

        // Storing sessionKey before the other writes means a second reply with the same key skips
        // this block.
        if (!PrefsHelper.getProfileString(userInfo, "sp_s_c_s_t", "").equals(sessionKey)) {
            // 记录用户本次session
            PrefsHelper.putProfileString(userInfo, "sp_s_c_s_t", sessionKey);
            PrefsHelper.putPrefInt("sp_p_h_o_d", content.pull_hour);
            //取rootTopics存入根标签
            if (content.rootTopics != null) {
                // Every id is followed by a comma, including the last one, so ids a and b are
                // stored as "a,b,".
                StringBuilder topicIds = new StringBuilder("");
                for (String id : content.rootTopics) {
                    topicIds.append(id);
                    topicIds.append(",");
                }
                PrefsHelper.putPrefString("app_root_topic_ids", topicIds.toString());
            }
            // 清理profile内存数据
            PrefsHelper.removeProfileValue(userInfo, "sp_p_c");
            PrefsHelper.removeProfileValue(userInfo, "sp_z_v_c");
            PrefsHelper.removeProfileValue(userInfo, "sp_k_v_c");
            PrefsHelper.removeProfileValue(userInfo, "sp_r_t_c");
            PrefsHelper.removeProfileValue(userInfo, "sp_ad_switch");
        }

        //评论楼置顶
        PrefsHelper.putPrefBoolean("show_top_comment", content.with_top_comment);
        PrefsHelper.putPrefLong("wacoin_send_pause", content.wacoin_send_pause);
        //本地播放优先
        PrefsHelper.putPrefString("local_play_first", content.local_play_first);
        //我的-奖励中心
        PrefsHelper.putPrefString("tab_me_reward_url", content.reward_url);
        PrefsHelper.putPrefString("tab_me_reward_title", content.reward_title);
        //直播聊天室开关
        PrefsHelper.putPrefBoolean("live_guest_chat_on", content.live_guest_chat_on);
        //播放器探测大小
        PrefsHelper.putPrefLong("sp_play_probesize", content.play_probesize);
        //wifi下清晰度
        PrefsHelper.putPrefString("sp_wifi_play_resolution", content.wifi_play_resolution);
    }
}
