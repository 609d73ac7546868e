/*
 * Gson model of a card feed response: banners, a last-watched video, a playlist, position markers,
 * a list of Card items, topics, a search suggestion, topic tabs and a pre-ad, plus the flowPage
 * inherited from AdDataContent. Each Card carries many optional typed payloads, and the nested
 * classes model the smaller ones. Card also resolves TopicCtag cid references into Topic rows
 * through the TopicDao from DaoProvider. It caches the results in its private cardTopic and
 * cardTopics fields, which the getters, the setter and both list loaders read and overwrite.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Banner;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.StringUtils;

public class CardContent extends AdDataContent {

    /**
     * Card kind identifiers. Values such as "v", "q" and "ljf" are terse, so compare against the
     * constant rather than retyping the literal.
     */
    public static final String CARD_TITLE_TYPE = "show_title";
    public static final String CARD_TYPE_TOPIC = "topic";
    public static final String CARD_TYPE_TREND = "trend";
    public static final String CARD_TYPE_VIDEO = "v";
    public static final String CARD_TYPE_PLAYLIST = "q";
    public static final String CARD_TYPE_LIVE_USER = "live_u";
    public static final String CARD_TYPE_COMMENT = "comment";
    public static final String CARD_TYPE_AD = "ad";
    public static final String CARD_TYPE_USERS = "tr_user";
    public static final String CARD_TYPE_WEATCHER = "weather";
    public static final String CARD_TYPE_BIG = "big";
    public static final String CARD_TYPE_SMALL = "small";
    public static final String CARD_TYPE_COMMENT_ENTRANCE = "comment_entrance";
    public static final String CARD_TYPE_LIVES = "lives";
    public static final String CARD_TYPE_LIVE = "live";
    public static final String CARD_TYPE_ENTER = "wap_en";
    public static final String CARD_TYPE_SIXROOM = "ljf";
    public static final String CARD_TYPE_PL_ALBUM = "qzmix";
    public static final String CARD_TYPE_ARTICLE = "article";
    public static final String CARD_TYPE_ARTICLE_TWO = "two";
    public static final String CARD_TYPE_ARTICLE_ONE = "one";
    public static final String CARD_TYPE_ARTICLE_ZERO = "zero";
    public static final String CARD_TYPE_SEARCH_MULTIPLE_USER = "s_user";
    public static final String CARD_TYPE_SNAP = "qudian";
    public static final String CARD_GUARD = "guardianship";
    public static final String CARD_TYPE_S_TOPIC = "s_topic";
    public static final String CARD_TYPE_WAQU_AD = "wqad";
    public static final String CARD_TYPE_BAI_DU_NATIVE_AD = "bdad";
    public static final String CARD_TYPE_PTC = "ptc";
    public static final String CARD_TYPE_WATCH_AGAIN = "watch_again";
    public static final String CARD_GUARD_TITLE = "card_guard_title";
    public static final String CARD_AGENT = "broker";

    @Expose
    public List<Banner> op;
    @Expose
    public Video lastWatchVideo;
    @Expose
    public PlayList qudan;
    /**
     * last_pos and start_pos are plain ints, so a missing key leaves each at 0.
     */
    @Expose
    public int last_pos;
    @Expose
    public int start_pos;
    @Expose
    public List<Card> cards;
    @Expose
    public List<Topic> topics;
    //搜索建议
    @Expose
    public String suggestQuery;
    @Expose
    public String[] topicTabs;
    /**
     * 上一个观看视频ID
     */
    @Expose
    public String last_watch_wid;
    @Expose
    public WaquPreAd adContent;

    public static class Card {
        @Expose
        public String vdt;
        public int tempInt;
        @Expose
        public int ad_type;
        @Expose
        public WaquAdvertisement waquAdvert;
        @Expose
        public Live live;
        @Expose
        public List<Live> lives;
        @Expose
        public String title;

        @Expose
        public String ct;
        public String filterCid;

        @Expose
        public List<Topic> recTopics;

        @Expose
        public WapEntrance wapEntrance;

        @Expose
        public ArrayList<Video> videos;

        /**
         * Read from the JSON key "qudan", the same key that CardContent maps to its own qudan
         * field one level up.
         */
        @Expose
        @SerializedName("qudan")
        public PlayList playlist;

        @Expose
        public ArrayList<PlCard> infos;
        @Expose
        public int start;
        @Expose
        public ArrayList<Group> groups;

        @Expose
        public Snap qudian;
        /**
         * Raw cid and ctag pairs; getCardTopicsByTc and getCardTopicsByTcOnTime turn such a list
         * into Topic rows.
         */
        @Expose
        public ArrayList<TopicCtag> topics;
        @Expose
        public Article article;
        @Expose
        public Topic topic;
        @Expose
        public String date;
        @Expose
        public ArrayList<Anchor> users;
        @Expose
        public Video video;
        @Expose
        public DynamicInfo trend;
        //评论内容。
        @Expose
        public CommentWrapper comment;

        @Expose
        public WeatherContent weather;
        //广告内容。
        @Expose
        public ProfileAdvert advert;
        @Expose
        public Msg userPraiseHistory;
        @Expose
        public Top top;
        @Expose
        public Wtop wtop;
        @Expose
        public ArrayList<SearchUserCard> s_userinfos;
        @Expose
        public Prelive prelive;
        @Expose
        public Guardianship guardianship;
        @Expose
        public Anchor broker;

        /**
         * Loads the Topic whose cid column matches, through TopicDao.loadSafely, and keeps it in
         * cardTopic. An empty or null cid returns null without touching the cache. Once a topic is
         * cached, it is returned for any non-empty cid, even one that differs from the first. A
         * null load result is not cached, so the next call queries again.
         */
        public Topic getCardTopic(String cid) {
            if (TextUtils.isEmpty(cid))
                return null;
            if (cardTopic != null)
                return cardTopic;
            TopicDao dao = DaoProvider.getDao(TopicDao.class);
            cardTopic = dao.loadSafely(Topic.class, "cid", cid);
            return cardTopic;
        }

        /**
         * Replaces the cached list that getCardTopics returns, and that getCardTopicsByTc returns
         * whenever it is non-empty.
         */
        public void setCardTopics(List<Topic> cardTopics2) {
            cardTopics = cardTopics2;
        }

        public List<Topic> getCardTopics() {

            return cardTopics;
        }

        /**
         * Per-card caches filled by the topic getters; both start null.
         */
        private Topic cardTopic;
        private List<Topic> cardTopics;

        /**
         * Resolves each TopicCtag to a stored Topic, copies its ctag onto the loaded Topic object,
         * and caches the result. An empty or null input returns an immutable empty list and leaves
         * the cache alone. A non-empty cache is returned as is, whatever mTopics holds. Example:
         * three pairs where the second cid has no row give a two-element list in input order. If
         * no cid matches, the cache becomes an empty list and the next call queries again.
         */
        public List<Topic> getCardTopicsByTc(List<TopicCtag> mTopics) {
            if (ListUtils.isEmpty(mTopics)) {
                return Collections.emptyList();
            }
            if (!ListUtils.isEmpty(cardTopics)) {
                return cardTopics;
            }
            cardTopics = new ArrayList<Topic>(mTopics.size());
            int size = mTopics.size();
            for (int i = 0; i < size; i++) {
                // The DAO is fetched from DaoProvider once per element, and a null result skips
                // that pair.
                Topic t = DaoProvider.getDao(TopicDao.class).loadSafely(Topic.class, "cid", mTopics.get(i).cid);
                if (t != null) {
                    t.ctag = mTopics.get(i).ctag;
                    cardTopics.add(t);
                }
            }
            return cardTopics;
        }

        /**
         * Does the same resolution as getCardTopicsByTc but never reads the cache. Every call
         * queries TopicDao again and overwrites cardTopics, so later getCardTopics and
         * getCardTopicsByTc calls see this fresh list. An empty input still returns the immutable
         * empty list without clearing the cache.
         */
        public List<Topic> getCardTopicsByTcOnTime(List<TopicCtag> mTopics) {
            if (ListUtils.isEmpty(mTopics)) {
                return Collections.emptyList();
            }
            cardTopics = new ArrayList<Topic>(mTopics.size());
            int size = mTopics.size();
            for (int i = 0; i < size; i++) {
                Topic t = DaoProvider.getDao(TopicDao.class).loadSafely(Topic.class, "cid", mTopics.get(i).cid);
                if (t != null) {
                    t.ctag = mTopics.get(i).ctag;
                    cardTopics.add(t);
                }
            }
            return cardTopics;
        }
    }

    /**
     * Banner with an image and a target URL; getTargetUrl appends a timestamp to the URL.
     */
    public class Wtop {
        @Expose
        public String imageUrl;
        @Expose
        public String targetUrl;

        /**
         * Returns "" for a blank URL. Otherwise it picks "&" when the URL already contains "?" and
         * "?" when it does not, then adds time= and the current millis. The result is written back
         * into targetUrl. So for "a.html", a first call returns and stores "a.html?time=T1", and a
         * second call sees the "?" and yields "a.html?time=T1&time=T2".
         */
        public String getTargetUrl() {
            if (StringUtils.isBlank(targetUrl)) {
                return "";
            }
            if (targetUrl.contains("?")) {
                targetUrl += "&time=" + System.currentTimeMillis();
            } else {
                targetUrl += "?time=" + System.currentTimeMillis();
            }
            return targetUrl;
        }
    }

    /**
     * Holds a list of Anchors with an image and a target URL; unlike Wtop, it does no timestamp
     * handling.
     */
    public class Top {
        @Expose
        public List<Anchor> top;
        @Expose
        public String imageUrl;
        @Expose
        public String targetUrl;
    }

    public class Prelive {
        @Expose
        public String imageUrl;
    }

    public class ProfileAdvert {
        @Expose
        public String img;
        @Expose
        public String link;
        @Expose
        public String id;
        @Expose
        public String desc;
    }

    /**
     * Group inside a card: a title, a tab id, a playlist, ScanVideo items, and TopicCtag
     * references that the Card topic loaders can resolve.
     */
    public class Group {
        @Expose
        public String title;
        @Expose
        public String tabid;
        @Expose
        public PlayList playlist;
        @Expose
        public ArrayList<ScanVideo> videos;
        @Expose
        public ArrayList<TopicCtag> topics;
    }

    /**
     * Pairs a topic cid with a ctag string; getCardTopicsByTc copies the ctag onto the matching
     * Topic.
     */
    public class TopicCtag {
        @Expose
        public String cid;
        @Expose
        public String ctag;
    }

    /**
     * Wraps one PlayList read from the JSON key "qudan".
     */
    public class PlCard {
        @Expose
        @SerializedName("qudan")
        public PlayList playList;
    }

    public class SearchUserCard {
        @Expose
        public Live live;
    }

    /**
     * Web entrance payload: a page URL, a refer string and a picture URL.
     */
    public class WapEntrance {
        @Expose
        public String wapurl;
        @Expose
        public String refer;
        @Expose
        public String picurl;
    }


    /**
     * Message payload held by Card.userPraiseHistory: ids, text, an int praise, an author name, a
     * long createTime and image addresses.
     */
    public class Msg {
        @Expose
        public String uid;
        @Expose
        public String commentId;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public int praise;
        @Expose
        public String nickName;
        @Expose
        public long createTime;
        @Expose
        public String imgUrl;
        @Expose
        public String sourceId;
        @Expose
        public String type;
        @Expose
        public String picAddress;

    }

    //守护信息
    public class Guardianship {
        /**
         * User fields uid, nickName and picAddress with their g-prefixed counterparts guid,
         * gnickName and gpicAddress, plus lsid, rank, declaration, a current flag and wadiamond.
         */
        @Expose
        public String uid;
        @Expose
        public String nickName;
        @Expose
        public String guid;
        @Expose
        public String picAddress;
        @Expose
        public String lsid;
        @Expose
        public String gnickName;
        @Expose
        public String gpicAddress;
        @Expose
        public int rank;
        @Expose
        public String declaration;
        @Expose
        public boolean current;
        @Expose
        public int wadiamond;
    }
}
