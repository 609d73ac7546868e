/*
 * Holds the base hosts for the app's backends and, as instance fields, the full endpoint URLs
 * built from them, plus helpers that turn name-value pairs into a query string or a flat JSON
 * object. One shared object is created lazily by getInstance(). A host comes from stored
 * preferences when its key is present and from the default in its field otherwise. The endpoint
 * fields are initialised once, in declaration order, when that object is built, so they capture
 * the host values and preference overrides current at that moment; later preference changes show
 * up only through the getter methods.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Description : 接口地址管理类
 */
public class UrlConfig {

    /**
     * Fallback for waquApiHost below. It must stay declared above that field: initialisers run top
     * to bottom, and a field declared later would still be null when read there.
     */
    public String primaryHost = "http://203.0.113.1/"; // 默认api主机地址

    /**
     * Default for getFeedbackUrl(), from which the feedback and report endpoints further down are
     * built.
     */
    public String feedbackHost = "http://203.0.113.2/"; // 意见反馈地址

    /**
     * opHost, feedbackHost and appUpdateHost start with the same value but can be overridden
     * separately through their own preference keys.
     */
    public String opHost = "http://203.0.113.2/"; // op地址

    public String imgHost = "http://203.0.113.3/"; // img地址

    public String staticHost = "http://203.0.113.3/"; // static地址

    public String statHost = "http://203.0.113.4/"; // stat地址

    public String picStatHost = "http://203.0.113.5/"; // picStat地址

    public String appUpdateHost = "http://203.0.113.2/";

    public String mobileHost = "http://203.0.113.6/";

    /**
     * Read from preferences only once, when the object is built; getApiHost() returns this stored
     * copy, so a later change to url_waqu_api does not affect this instance.
     */
    private String waquApiHost = PrefsHelper.getPrefString("url_waqu_api", primaryHost);

    /**
     * Also fixed at construction; getApiHost() returns it when AppInfo2.release is false and
     * app_common_host is offline or unset.
     */
    public String offlineHost = PrefsHelper.getPrefString("url_offline_api", "http://203.0.113.7/");

    /**
     * Returned by getApiHost() when AppInfo2.release is false and app_common_host holds something
     * other than offline or online.
     */
    public String defaultHost = "http://203.0.113.8/";

    /**
     * Set by the first getInstance() call and reused afterwards.
     */
    public static UrlConfig instance;

    /**
     * Built on first use, after which every caller shares the same hosts and endpoint strings.
     * Building reads the application's version name for the contribution pages, so the application
     * object must already exist at the first call.
     */
    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    // api接口地址
    public String getApiHost() {
        // 根据环境不同调用不同api
        if (AppInfo2.release) {
            // With AppInfo2.release true only the stored API host counts, and the app_common_host
            // switch below is ignored.
            return waquApiHost;
        } else {
            // The switch defaults to offline, so with release false and nothing stored the result
            // is offlineHost. Example: app_common_host set to online gives waquApiHost, and any
            // other value gives defaultHost.
            if ("offline".equals(PrefsHelper.getPrefString("app_common_host", "offline"))) {
                return offlineHost;
            } else if ("online".equals(PrefsHelper.getPrefString("app_common_host", "offline"))) {
                return waquApiHost;
            } else {
                return defaultHost;
            }
        }
    }

    // feedback接口地址
    public String getFeedbackUrl() {
        // Each getter here reads its own preference key at call time and falls back to the
        // matching field, so a stored override wins over the built-in default.
        return PrefsHelper.getPrefString("url_feedback_api", feedbackHost);
    }

    // op接口地址
    public String getOpUrl() {
        return PrefsHelper.getPrefString("url_op_api", opHost);
    }

    // static接口地址
    public String getStaticUrl() {
        return PrefsHelper.getPrefString("url_static_api", staticHost);
    }

    /**
     * Falls back to picStatHost and uses a separate key from getStatUrl(), so the two can point at
     * different hosts.
     */
    public String getPicStatUrl() {
        return PrefsHelper.getPrefString("url_picstat_api", picStatHost);
    }

    // stat接口地址
    public String getStatUrl() {
        return PrefsHelper.getPrefString("url_stat_api", statHost);
    }

    // img接口地址
    public String getImgUrl() {
        return PrefsHelper.getPrefString("url_img_api", imgHost);
    }

    // appUpdate接口地址
    public String getAppUpdateUrl() {
        return PrefsHelper.getPrefString("url_app_update_api", appUpdateHost);
    }

    // mobile接口地址
    public String getMobileUrl() {
        return PrefsHelper.getPrefString("url_m_api", mobileHost);
    }

    // 拼装url
    public String buildUrl(List<NameValuePair> paramList, String api) {
        // Starts from api when it is not blank; with a null or empty list the api string is
        // returned as it is, with no query part and no log line.
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isBlank(api)) {
            builder.append(api);
        }
        if (ListUtils.isEmpty(paramList)) {
            return builder.toString();
        }
        // The question mark is written before the first pair, and a pair whose name or value is
        // blank is left out. Values go through URLEncoder.encode, which turns spaces into plus
        // signs, while names are appended unchanged. Example: api list.json with pairs (page, 2)
        // and (q, a b) gives list.json?page=2&q=a+b.
        int size = paramList.size();
        for (int i = 0; i < size; i++) {
            NameValuePair pair = paramList.get(i);
            if (i == 0) {
                builder.append("?");
            }
            if (!StringUtils.isBlank(pair.getName()) && !StringUtils.isBlank(pair.getValue())) {
                if (i != 0) {
                    builder.append("&");
                }
                builder.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue()));
            }
        }
        String url = builder.toString();
        // Every URL that has parameters is logged in full, parameter values included.
        Logger.log("request url ------> " + url);
        return url;
    }

    // 接口地址统一转化为json格式请求
    public String toJsonBody(List<NameValuePair> pairs) {
        // Produces one flat object in which every value is written as a JSON string, whatever it
        // holds; a null or empty list gives {}. Example: pairs (uid, 7) and (msg, say "hi") give
        // {"uid":"7","msg":"say \"hi\""}.
        StringBuilder builder = new StringBuilder("{");
        if (!ListUtils.isEmpty(pairs)) {
            NameValuePair pair;
            int size = pairs.size();
            for (int i = 0; i < size; i++) {
                pair = pairs.get(i);
                // Names go between quotes as they are; only values pass through escapeJson.
                builder.append('"').append(pair.getName()).append('"').append(":").append('"')
                        .append(escapeJson(pair.getValue())).append('"');
                // A comma follows every entry except the last, so the output has no trailing
                // comma.
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Escapes a value for use inside a JSON string. Quote, backslash, newline, carriage return and
     * tab get their short escapes; any other character below 0x20 becomes a backslash, the letter
     * u and four lowercase hex digits, so character 1 turns into u0001 after the backslash.
     * Characters from 0x20 upward, non-ASCII text included, are copied unchanged, and a null input
     * returns null.
     */
    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // 意见反馈发送内容
    public String sendUrl = getFeedbackUrl() + "send.json";

    /**
     * From here down the endpoint fields are built during construction, after the host fields
     * above them have their values; each one fixes its host at that moment, so a later preference
     * change does not alter it.
     */
    public String messageListUrl = getFeedbackUrl() + "lm.json";

    // 意见反馈
    public String userMsgUrl = getFeedbackUrl() + "user_msg.json";

    // 是否有新消息
    public String fetchNewCountUrl = getFeedbackUrl() + "fetch_new_count.json";

    // 直播举报
    public String liveReportUrl = getFeedbackUrl() + "live/report";

    // 短视频举报
    public String videoReportUrl = getFeedbackUrl() + "video/report";

    // 评论举报
    public String commentReportUrl = getApiHost() + "comment/report";

    // 常见问题url
    public String qaUrl = getOpUrl() + "shenjianji/h5/qa";

    // 检测app更新
    public String mobileAndUrl = getAppUpdateUrl() + "m/and";

    //话题icon链接
    public String topicIconUrl = getImgUrl() + "topics/icon/%s.jpg";

    // 发布协议地址
    public String ugcAgreementUrl = getStaticUrl() + "ugc/agreement.html";

    // 直播协议
    public String liveAgreementUrl = getStaticUrl()
            + "live/app/argeement/argeement.html";

    // 贡献榜
    public String contributionUrl = getApiHost()
            + "static/live/contribution.html?time=" + System.currentTimeMillis()
            + "&appversion=" + WaquApplication.getInstance().getVersionName();

    // 首页推荐视频接口
    public String homeVideoUrl = getApiHost()
            + "v4/recommv5/homeVideo.json";

    // 首页推荐tab列表
    public String recommHomeUrl = getApiHost()
            + "v4/recommv5/recommHome.json";

    // 搜索新闻页接口
    public String searchNewsUrl = getApiHost()
            + "v5/search/srchn.json";

    // 搜索接口
    public String searchVideoUrl = getApiHost()
            + "v5/search/srchv2.json";

    // 搜索首页接口
    public String searchHomeUrl = getApiHost()
            + "v5/search/srchhomec.json";

    // 搜索联想接口
    public String searchSuggestUrl = getApiHost()
            + "v4/search/ssa.json";

    // 搜索猜测接口
    public String searchGuessUrl = getApiHost()
            + "v4/search/guess.json";

    /**
     * Like the other API endpoints, this uses the host getApiHost() chose at construction, which
     * with AppInfo2.release false also depends on app_common_host at that time. The contribution
     * page URL above embeds System.currentTimeMillis() from that same moment, so its time
     * parameter stays fixed for the object's whole life.
     */
    public String vrvCardsUrl = getApiHost()
            + "v4/recommv5/vrvCards.json";
    public String vrvArticlesUrl = getApiHost()
            + "v4/recommv5/vrvArticles.json";

    public String qudanFlagUrl = getApiHost()
            + "v4/user/qudanFlag.json";

    // 视频详情接口
    public String videoInfoUrl = getApiHost()
            + "v4/video/getVideoInfo.json";

    // 趣点播放页接口
    public String playInfoUrl = getApiHost()
            + "qudian/play/getPlayInfo.json";

    // 删除我的趣点
    public String deleteMyQudianUrl = getApiHost()
            + "qudian/creation/delMyQudian.json";

    // 删除趣点观看记录
    public String deleteQudianHistoryUrl = getApiHost()
            + "qudian/user/mutiDelQudianHis.json";

    // 热门趣点接口
    public String hotQudianUrl = getApiHost()
            + "qudian/hot.json";

    // 已关注的趣点
    public String followedQudianUrl = getApiHost()
            + "qudian/followed.json";

    // 个人页-点赞趣单
    public String upvotedQudianUrl = getApiHost()
            + "qudian/play/upvotedQudian.json";

    // 取消点赞趣单
    public String cancelVotedQudianUrl = getApiHost()
            + "qudian/play/cancelVotedQudian.json";

    // 个人趣单接口
    public String userQudiansUrl = getApiHost()
            + "qudian/user/getUserQudians.json";

    // 稍后再看短视频列表
    public String playLaterUrl = getApiHost()
            + "v4/user/getPlayLater.json";

    // 批量删除稍看视频
    public String deletePlayLaterUrl = getApiHost()
            + "v4/user/mutiDelPlayLater.json";

    // 添加稍后再看接口
    public String addPlayLaterUrl = getApiHost()
            + "v4/user/addPlayLater.json";

    // 个人动态接口
    public String userTrendsUrl = getApiHost()
            + "v4/user/selectUsertrends.json";

    // 话题Home接口
    public String topicHomeUrl = getApiHost()
            + "v4/recommv5/topicHome.json";

    // 话题视频接口
    public String topicVideoUrl = getApiHost()
            + "v4/recommv5/topicVideo.json";

    // 话题趣单接口
    public String topicQudanUrl = getApiHost()
            + "v4/recommv5/topicQudan.json";

    // 话题文章接口
    public String topicArticleUrl = getApiHost()
            + "v4/recommv5/topicArticle.json";

    // 点赞接口
    public String likeUrl = getApiHost()
            + "v4/user/like.json";

    // 应用配置接口
    public String appConfigUrl = getApiHost()
            + "v4/config/appconfig.json";

    // 同步点赞记录接口
    public String syncLikeUrl = getApiHost()
            + "v4/user/v5synclike.json";

    // 上传点赞话题接口
    public String uploadLikeTopicUrl = getApiHost()
            + "v4/user/uploadliketopic.json";

    // 标签管理接口
    public String topicsUrl = getApiHost()
            + "v4/recommv5/topics.json";

    // 获取话题导航
    public String topicNavigationUrl = getApiHost()
            + "v4/topic/navigation.json";

    // 获取首页tab列表
    public String recommTabNavUrl = getApiHost()
            + "v4/nav/recommTabNav.json";

    // 获取推荐话题导航
    public String recommTopicNavUrl = getApiHost()
            + "v4/nav/recommTopicNav.json";

    /**
     * Fixed to the API host chosen when the object was built, like the fields around it.
     */
    public String personalGuessUrl = getApiHost()
            + "v4/search/pguess.json";

    // 上传不感兴趣
    public String dislikeUrl = getApiHost()
            + "v4/recommv5/dislike.json";

    // 趣单订阅卡片接口
    public String qudanSubCardsUrl = getApiHost()
            + "v4/user/qudanSubCards.json";

    // 趣单视频列表
    public String qudanVideosUrl = getApiHost()
            + "v4/qudan/videos.json";

    // PGC专属视频列表接口
    public String cpVideoCardsUrl = getApiHost()
            + "v4/qudan/cpVideoCards.json";

    /**
     * Shares the API host and path prefix of cpVideoCardsUrl above and differs only in the last
     * segment.
     */
    public String qudanVideoCardsUrl = getApiHost()
            + "v4/qudan/videoCards.json";

    // 添加订阅
    public String addQudanUrl = getApiHost()
            + "v4/user/addQD.json";

    // 取消订阅
    public String deleteQudanUrl = getApiHost()
            + "v4/user/delQD.json";

    // 标记视频已看
    public String recordQudanWatchUrl = getApiHost()
            + "v4/qudan/recordWatchWid.json";

    // 视频趣单推荐
    public String recommQudanByVideoUrl = getApiHost()
            + "v4/video/recommQudanByVideo.json";

    // 收藏到趣单
    public String saveVideoToQudanUrl = getApiHost()
            + "v4/user/mutiSaveVideo2Qudan.json";

    // 删除趣单中的视频
    public String deleteMadeQudanVideoUrl = getApiHost()
            + "v4/user/delMakeQudanVideo.json";

    // 个人收藏视频列表接口
    public String collectUrl = getApiHost()
            + "v4/user/getCollect.json";

    // 播放历史列表接口
    public String playHistoryUrl = getApiHost()
            + "v4/user/getPlayHistory.json";

    // 文章观看历史接口
    public String watchHistoryUrl = getApiHost()
            + "v4/article/getWatchHistory.json";

    // 收藏文章列表接口
    public String favArticlesUrl = getApiHost()
            + "v4/article/getFavArticles.json";

    // 记录趣点观看历史
    public String recordQudianHistoryUrl = getApiHost()
            + "qudian/play/recordQudianHis.json";

    // 获取趣点观看历史
    public String myQudianHistoryUrl = getApiHost()
            + "qudian/user/myQudianHis.json";

    // 采集推送信息
    public String uploadPushInfoUrl = getApiHost()
            + "v4/user/uploadPushInfo.json";

    // 订阅频道更新
    public String subIndicatorUrl = getApiHost()
            + "v4/user/subIndicatorRT.json";

    // 选题
    public String optionalTopicUrl = getApiHost()
            + "qudian/creation/optionalTopic.json";

    // 登录接口
    public String loginUrl = getApiHost()
            + "v4/user/login.json";

    // 注销接口
    public String logoutUrl = getApiHost()
            + "v4/user/logout.json";

    // 修改用户信息接口
    public String updateProfileUrl = getApiHost()
            + "v4/user/updateprofile.json";

    // 创建趣点
    public String createQudianUrl = getApiHost()
            + "qudian/creation/create.json";

    // 注册-短信验证
    public String smsVerifyUrl = getApiHost()
            + "v4/v5register/sms_verify.json";

    // 注册-提交
    public String registerPostUrl = getApiHost()
            + "v4/v5register/post.json";

    // 保存用户PGC主题
    public String updatePgcTopicUrl = getApiHost()
            + "v4/v5register/updatePgcTopic.json";

    // 重命名趣单
    public String renameQudanUrl = getApiHost()
            + "v4/v5pgc/qudan/rename.json";

    // 同步用户数据接口
    public String syncUserDataUrl = getApiHost()
            + "/v4/login/syncUserData.json";

    // 同步播放历史接口
    public String syncPlayHistoryUrl = getApiHost()
            + "v4/user/syncPlayHistory.json";

    // 获取订阅频道列表
    public String subNoticeListUrl = getApiHost()
            + "v4/user/subNoticeList.json";

    // 获取游客信息
    public String guestInfoUrl = getApiHost()
            + "v4/user/guest_info.json";

    // 获取用户或PGC信息
    public String userOrPgcInfoUrl = getApiHost()
            + "v4/user/getUserOrPgcInfo.json";

    // 话题上方的pgc主题列表接口
    public String topicRootPgcUrl = getApiHost()
            + "v4/topic/topicRootPGC.json";

    // 记录用户流量消耗情况
    public String dataFlowSuccUrl = getApiHost()
            + "v4/user/0dataflowSucc.json";

    // 手机号登录时发送登录验证接口
    public final String sendPhoneLoginUrl = getApiHost()
            + "v4/user/sendUserPhoneLogin.json";

    // 手机号登录接口
    public final String phoneLoginUrl = getApiHost()
            + "v4/user/userPhoneLogin.json";

    // 协议网页
    public final String laobanAgreementUrl = getStaticUrl()
            + "agreement/laoban.html";

    // 启动页
    public String bootstrapUrl = getApiHost()
            + "v4/bootstrap/general.json";

    // 获取广告信息
    public String adInfosUrl = getApiHost()
            + "adv4/material/getAdInfos.json";

    // 启动推广页接口
    public String bootAdUrl = getApiHost()
            + "v4/recommv5/waquBootAd.json";

    // 发表观点
    public String newOpinionUrl = getApiHost()
            + "comment/new/opinion.json";

    // 查观点
    public String opinionUrl = getApiHost()
            + "comment/opinion.json";

    // 回复观点
    public String opinionRespondUrl = getApiHost()
            + "comment/opinion/respond.json";

    // 删除观点
    public String deleteOpinionUrl = getApiHost()
            + "comment/del/opinion.json";

    // 通知列表接口
    public String noticeListUrl = getApiHost()
            + "notice/notice/list.json";

    // 获取收到的评论接口
    public String receivedCommentUrl = getApiHost()
            + "v4/message/getReceivedComment.json";

    // 获取收到的赞
    public String receivedPraiseUrl = getApiHost()
            + "v4/message/getReceivedPraise.json";

    // 获取发出的评论
    public String sendCommentUrl = getApiHost()
            + "v4/message/getSendComment.json";

    // 给我推送的视频
    public String pushVideosUrl = getApiHost()
            + "v4/message/getPushVideos.json";

    // 点赞接口
    public String praiseUrl = getApiHost()
            + "comment/praise.json";

    // 获取观点信息
    public String opinionInfoUrl = getApiHost()
            + "comment/new/opinion/information.json";

    // 观点的点赞接口
    public String opinionPraiseUrl = getApiHost()
            + "comment/opinion/praise.json";

    // 初始化分片上传任务
    public String uploadInitUrl = getApiHost()
            + "pgc/upload/init.json";

    // 下次分片的位置
    public String uploadResumeUrl = getApiHost()
            + "pgc/upload/resume.json";

    // videoList
    public String userVideoListUrl = getApiHost()
            + "v4/user/video/list.json";

    // videoOffLine
    public String videoOfflineUrl = getApiHost()
            + "pgc/video/ajaxOffline.json";

    // videoModify
    public String videoModifyUrl = getApiHost()
            + "pgc/video/ajaxModify.json";

    // 关注某人
    public String followUserUrl = getApiHost()
            + "live/user/followUser.json";

    // 取消关注某人
    public String cancelFollowUserUrl = getApiHost()
            + "live/user/cancelFollowUser.json";

    // 创建直播间接口
    public String createSessionUrl = getApiHost()
            + "live/session/create_session.json";

    // 预告开播接口
    public String forenoticeStartLiveUrl = getApiHost()
            + "live/session/forenotice_start_live.json";

    // 结束直播接口
    public String endLiveUrl = getApiHost()
            + "live/session/end_live.json";

    // 直播间的info接口
    public String liveInfoUrl = getApiHost()
            + "live/session/live_info.json";

    // 是否需要注册
    public String needRegisterUrl = getApiHost()
            + "live/register/need2Register.json";

    // 上传视频
    public String uploadCreateUrl = getApiHost()
            + "upload/create.json";

    //播放界面直播接口
    public String beforeLiveUrl = getApiHost()
            + "live/session/before_live.json";

    // 群信息
    public String groupInfoUrl = getApiHost()
            + "live/callbackclient/getGroupInfo.json";

    // 群信息
    public String groupInfosUrl = getApiHost()
            + "live/callbackclient/getGroupInfos.json";

    // 删除直播间封面接口
    public String deletePosterUrl = getApiHost()
            + "live/poster/deletePoster.json";

    // 撤销发起直播接口
    public String revokeLiveUrl = getApiHost()
            + "live/session/revoke_live.json";

    // 直播获取个人信息
    public String liveUserInfoUrl = getApiHost()
            + "live/user/info.json";

    /**
     * Built on the API host like the other endpoint fields; the sensitive-word list and agreement
     * pages nearby use getStaticUrl() instead, so they follow the url_static_api override rather
     * than the API host switch.
     */
    public String oldInfoUrl = getApiHost()
            + "live/register/old_info.json";

    // 验证码校验
    public String checkCodeUrl = getApiHost()
            + "v4/sms/check_code.json";

    // 发送验证码
    public String sendCodeUrl = getApiHost()
            + "v4/sms/send_code.json";

    // 同意公开群
    public String allowJoinPublicUrl = getApiHost()
            + "live/groupnotice/allowJoinPublic.json";

    // 申请重开群
    public String applyReopenGroupUrl = getApiHost()
            + "live/groupnotice/applyReopenGroup.json";

    // 申请公开群
    public String applyJoinPublicUrl = getApiHost()
            + "live/groupnotice/applyJoinPublic.json";

    // 直播获取个人信息
    public String newPersonInfoUrl = getApiHost()
            + "live/user/getNewPersonInfo.json";

    // 获取话题列表
    public String liveTopicsUrl = getApiHost()
            + "live/session/live_topics.json";

    // 发起直播-修改个人信息接口
    public String updateInfoUrl = getApiHost()
            + "v4/user/updateInfo.json";

    // 删除个人相册图片
    public String deletePhotoUrl = getApiHost()
            + "live/photoAlbum/deletePhoto.json";

    // 获取短视频前贴广告
    public String verticalPreAdUrl = getApiHost()
            + "adv4/play/verticalPreAd.json";

    // 老年模式获取短视频广告
    public String agedAdUrl = getApiHost()
            + "adv4/play/agedAd.json";

    // 直播间敏感词接口
    public String sensitiveWordUrl = getStaticUrl()
            + "live/sensitive_word.json";

    // 分享直播
    public String shareLiveUrl = getApiHost()
            + "live/session/share_live.json";

    // 钻石贡献榜
    public String diamondContributionUrl = getApiHost()
            + "static/live/diamondContribution.html?time=" + System.currentTimeMillis()
            + "&appversion=" + WaquApplication.getInstance().getVersionName();

    // 保存搜索的趣单
    public String saveSearchQudanUrl = getApiHost()
            + "v4/user/saveSrchQudan.json";

    // 取消保存的搜索的趣单
    public String cancelSearchQudanUrl = getApiHost()
            + "v4/user/cancelSrchQudan.json";

    // 标签列表--接口地址
    public String searchTagsUrl = getApiHost()
            + "v4/search/srchTags.json";

    // 取消禁言
    public String unbanMicUrl = getApiHost()
            + "live/mic/unbanMic.json";

    // 上传短视频广告跳过
    public String preVideoAdSkipUrl = getApiHost()
            + "v4/recommv5/preVideoAdSkip.json";

    // 获取个人徽章接口
    public String userBadgeUrl = getApiHost()
            + "live/user/getUserBadge.json";

    // 语音礼物打赏接口
    public String donateVoiceUrl = getApiHost()
            + "live/session/donate_voice.json";

    // 结束语音礼物接口
    public String endVoiceGiftUrl = getApiHost()
            + "live/session/endVoiceGift.json";

    // 记录用户聊天时间接口
    public String recordChatUrl = getApiHost()
            + "live/session/recordChat.json";

    // 获取可以进入直播回顾的直播列表
    public String playbackRecommUrl = getApiHost()
            + "v4/nav/playbackRecomm.json";

    // 获取好友接口
    public String myFriendsUrl = getApiHost()
            + "v4/user/myFriends.json";

    // 获取用户私信列表
    public String privateLetterUrl = getApiHost()
            + "v4/user/privateLetterPaged.json";

    // 获取好友设置接口
    public String friendSettingUrl = getApiHost()
            + "v4/user/getFriendSettingWadiamond.json";

    // 获取个人页图文接口
    public String tuwenUrl = getApiHost()
            + "v4/user/tuwen.json";

    // 删除图文
    public String trendsDeleteUrl = getApiHost()
            + "v4/user/trendsDel.json";

    // 个人动态接口
    public String trendsUrl = getApiHost()
            + "v4/user/trends.json";

    // 获取动态图文详情
    public String tuwenDetailUrl = getApiHost()
            + "v4/user/v5TuwenDetail.json";

    // 动态列表
    public String dynamicListUrl = getApiHost()
            + "v4/dynamic/list.json";

    // 清空动态列表
    public String dynamicCleanUrl = getApiHost()
            + "v4/dynamic/clean.json";

    // 转盘抽奖活动
    public String zhuanpanUrl = getApiHost()
            + "static/live/game/zhuanpan4.html";

    // 获取个人页最近创建的趣点
    public String myQudiansUrl = getApiHost()
            + "qudian/creation/myQudians.json";

    // 趣点相关视频接口
    public String relQudianUrl = getApiHost()
            + "qudian/play/relQudian.json";

    // 获取个人页其他信息
    public String myTabOtherInfoUrl = getApiHost()
            + "v4/user/getMyTabOtherInfo.json";

    // 同步历史用户数据
    public String transferDataUrl = getApiHost()
            + "v4/aged/transferData.json";

    // 更新位置信息
    public String updateLocationUrl = getApiHost()
            + "v4/user/updateLocationInfo.json";

    // 获取文章详情接口
    public String articleInfoUrl = getApiHost()
            + "v4/article/getArticleInfo.json";

    // 记录文章观看
    public String recordArticleWatchUrl = getApiHost()
            + "v4/article/recordWatch.json";

    // 收藏文章
    public String favArticleUrl = getApiHost()
            + "v4/article/favArticle.json";

    // 批量删除收藏文章
    public String deleteFavArticlesUrl = getApiHost()
            + "v4/article/mutiDelFavArticle.json";

    // 批量删除观看图文记录
    public String deleteArticleWatchUrl = getApiHost()
            + "v4/article/mutiDelWatch.json";
}
