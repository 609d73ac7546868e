/*
 * Builds, from one open SQLite database and a map of per-DAO configurations, a greenDAO session
 * that owns one data-access object per stored entity type and hands each out through a getter. The
 * constructor works in three stages: it copies each shared DaoConfig and gives the copy its own
 * identity scope, builds each DAO on its copy with this session as owner, then registers each DAO
 * under its entity class so the generic AbstractDaoSession operations can find it. All configs and
 * DAOs are final and fixed once construction ends. clearIdentityScopes empties the per-entity
 * caches held by those copies, and the getters return the same DAO instances for the session's
 * whole life.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.store.dao.AdvertisementDao;
import com.belvilor.android.framework.store.dao.AppInfoDao;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.FbMessageDao;
import com.belvilor.android.framework.store.dao.FbMessageSessionDao;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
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
import com.belvilor.android.framework.store.dao.MTDownloadSplitterDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;
import com.belvilor.android.framework.store.dao.ScanVideoDao;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.dao.SearchTopicHistoryDao;
import com.belvilor.android.framework.store.dao.SnapDao;
import com.belvilor.android.framework.store.dao.SongDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Advertisement;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.framework.store.model.FbMessage;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LarticleEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LddEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.LquDianEvent;
import com.belvilor.android.framework.store.model.MTDownloadSplitter;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.PushSimpleMessage;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Song;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.ZeromVideo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Adding a stored entity means changing this class in step: a config field, a DAO field, the
 * clone-and-init pair, the DAO construction, the registerDao call, a line in clearIdentityScopes
 * and a getter. A type left out of registerDao can still be reached through its getter, but not
 * through the session's class-keyed methods, which look DAOs up by entity class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the map's DaoConfig entries. Each copy shares table metadata
     * with its source but holds an identity scope that belongs to this session alone, which is why
     * the entries are cloned instead of used directly.
     */
    private final DaoConfig appInfoConfig;
    private final DaoConfig channelConfig;
    private final DaoConfig eventConfig;
    private final DaoConfig hisVideoConfig;
    private final DaoConfig keepVideoConfig;
    private final DaoConfig lcwEventConfig;
    private final DaoConfig ldwEventConfig;
    private final DaoConfig lPlwEventConfig;
    private final DaoConfig lpwEventConfig;
    private final DaoConfig playlistConfig;
    private final DaoConfig scanVideoConfig;
    private final DaoConfig searchHistoryConfig;
    private final DaoConfig searchTopicHistoryConfig;
    private final DaoConfig songConfig;
    private final DaoConfig topicConfig;
    private final DaoConfig zeromVideoConfig;
    private final DaoConfig feedbackConfig;
    private final DaoConfig fbMessageConfig;
    private final DaoConfig fbMessageSessionConfig;
    private final DaoConfig advertisementConfig;
    private final DaoConfig ladEventConfig;
    private final DaoConfig categoryConfig;
    private final DaoConfig userInfoConfig;
    private final DaoConfig mtDownloadSplitterConfig;
    private final DaoConfig lBanEventConfig;
    private final DaoConfig uploadingVideoConfig;
    private final DaoConfig lpLiveEventConfig;
    private final DaoConfig dynamicPicConfig;
    private final DaoConfig lddEventConfig;
    private final DaoConfig pushSimpleMessageConfig;
    private final DaoConfig snapConfig;
    private final DaoConfig larticleEventConfig;
    private final DaoConfig lquDianEventConfig;

    /**
     * One DAO per entity type, each built over the matching config copy above and holding a
     * reference to this session. The fields are final, so every getter returns the instance made
     * in the constructor.
     */
    private final AppInfoDao appInfoDao;
    private final ChannelDao channelDao;
    private final EventDao eventDao;
    private final HisVideoDao hisVideoDao;
    private final KeepVideoDao keepVideoDao;
    private final LcwEventDao lcwEventDao;
    private final LdwEventDao ldwEventDao;
    private final LPlwEventDao lPlwEventDao;
    private final LpwEventDao lpwEventDao;
    private final PlaylistDao playlistDao;
    private final ScanVideoDao scanVideoDao;
    private final SearchHistoryDao searchHistoryDao;
    private final SearchTopicHistoryDao searchTopicHistoryDao;
    private final SongDao songDao;
    private final TopicDao topicDao;
    private final ZeromVideoDao zeromVideoDao;
    private final FeedbackDao feedbackDao;
    private final FbMessageDao fbMessageDao;
    private final FbMessageSessionDao fbMessageSessionDao;
    private final AdvertisementDao advertisementDao;
    private final LadEventDao ladEventDao;
    private final CategoryDao categoryDao;
    private final UserInfoDao userInfoDao;
    private final MTDownloadSplitterDao mtDownloadSplitterDao;
    private final LBanEventDao lBanEventDao;
    private final UploadingVideoDao uploadingVideoDao;
    private final LpLiveEventDao lpLiveEventDao;
    private final DynamicPicDao dynamicPicDao;
    private final LddEventDao lddEventDao;
    private final PushSimpleMessageDao pushSimpleMessageDao;
    private final SnapDao snapDao;
    private final LquDianEventDao lquDianEventDao;
    private final LarticleEventDao larticleEventDao;

    /**
     * The map must hold an entry for every DAO class looked up below. A missing key makes get
     * return null, and the clone call on it throws NullPointerException, so the constructor fails
     * instead of producing a session with gaps. The type argument is applied to each config copy
     * alike, so every entity cache in one session follows the same identity-scope policy.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps this database and an empty entity-class-to-DAO table, which the
        // registerDao calls at the end fill in.
        super(db);

        // Cloning leaves the shared map entry untouched, so several sessions opened from the same
        // map each get their own cache instead of sharing one. initIdentityScope then creates a
        // cache of the requested kind on the copy only.
        appInfoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoConfig.initIdentityScope(type);

        channelConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelConfig.initIdentityScope(type);

        eventConfig = daoConfigMap.get(EventDao.class).clone();
        eventConfig.initIdentityScope(type);

        hisVideoConfig = daoConfigMap.get(HisVideoDao.class).clone();
        hisVideoConfig.initIdentityScope(type);

        keepVideoConfig = daoConfigMap.get(KeepVideoDao.class).clone();
        keepVideoConfig.initIdentityScope(type);

        lcwEventConfig = daoConfigMap.get(LcwEventDao.class).clone();
        lcwEventConfig.initIdentityScope(type);

        ldwEventConfig = daoConfigMap.get(LdwEventDao.class).clone();
        ldwEventConfig.initIdentityScope(type);

        // Each pair repeats the same clone-then-init step. The field and the DAO class used as key
        // must match, because a config fetched under the wrong key would give that DAO another
        // table's metadata.
        lPlwEventConfig = daoConfigMap.get(LPlwEventDao.class).clone();
        lPlwEventConfig.initIdentityScope(type);

        lpwEventConfig = daoConfigMap.get(LpwEventDao.class).clone();
        lpwEventConfig.initIdentityScope(type);

        playlistConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistConfig.initIdentityScope(type);

        scanVideoConfig = daoConfigMap.get(ScanVideoDao.class).clone();
        scanVideoConfig.initIdentityScope(type);

        searchHistoryConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryConfig.initIdentityScope(type);

        searchTopicHistoryConfig = daoConfigMap.get(SearchTopicHistoryDao.class).clone();
        searchTopicHistoryConfig.initIdentityScope(type);

        songConfig = daoConfigMap.get(SongDao.class).clone();
        songConfig.initIdentityScope(type);

        topicConfig = daoConfigMap.get(TopicDao.class).clone();
        topicConfig.initIdentityScope(type);

        zeromVideoConfig = daoConfigMap.get(ZeromVideoDao.class).clone();
        zeromVideoConfig.initIdentityScope(type);

        feedbackConfig = daoConfigMap.get(FeedbackDao.class).clone();
        feedbackConfig.initIdentityScope(type);

        fbMessageConfig = daoConfigMap.get(FbMessageDao.class).clone();
        fbMessageConfig.initIdentityScope(type);

        fbMessageSessionConfig = daoConfigMap.get(FbMessageSessionDao.class).clone();
        fbMessageSessionConfig.initIdentityScope(type);

        advertisementConfig = daoConfigMap.get(AdvertisementDao.class).clone();
        advertisementConfig.initIdentityScope(type);

        ladEventConfig = daoConfigMap.get(LadEventDao.class).clone();
        ladEventConfig.initIdentityScope(type);

        categoryConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryConfig.initIdentityScope(type);

        userInfoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoConfig.initIdentityScope(type);

        // The map is keyed by DAO class, not entity class; the entity class first appears in the
        // registerDao calls further down.
        mtDownloadSplitterConfig = daoConfigMap.get(MTDownloadSplitterDao.class).clone();
        mtDownloadSplitterConfig.initIdentityScope(type);

        lBanEventConfig = daoConfigMap.get(LBanEventDao.class).clone();
        lBanEventConfig.initIdentityScope(type);

        uploadingVideoConfig = daoConfigMap.get(UploadingVideoDao.class).clone();
        uploadingVideoConfig.initIdentityScope(type);

        lpLiveEventConfig = daoConfigMap.get(LpLiveEventDao.class).clone();
        lpLiveEventConfig.initIdentityScope(type);

        dynamicPicConfig = daoConfigMap.get(DynamicPicDao.class).clone();
        dynamicPicConfig.initIdentityScope(type);

        lddEventConfig = daoConfigMap.get(LddEventDao.class).clone();
        lddEventConfig.initIdentityScope(type);

        pushSimpleMessageConfig = daoConfigMap.get(PushSimpleMessageDao.class).clone();
        pushSimpleMessageConfig.initIdentityScope(type);

        snapConfig = daoConfigMap.get(SnapDao.class).clone();
        snapConfig.initIdentityScope(type);

        larticleEventConfig = daoConfigMap.get(LarticleEventDao.class).clone();
        larticleEventConfig.initIdentityScope(type);

        lquDianEventConfig = daoConfigMap.get(LquDianEventDao.class).clone();
        lquDianEventConfig.initIdentityScope(type);

        // Each DAO is built from the config copy just prepared, so all clone-and-init steps have
        // to come before this block. Passing this gives every DAO a reference back to the session
        // that owns it.
        appInfoDao = new AppInfoDao(appInfoConfig, this);
        channelDao = new ChannelDao(channelConfig, this);
        eventDao = new EventDao(eventConfig, this);
        hisVideoDao = new HisVideoDao(hisVideoConfig, this);
        keepVideoDao = new KeepVideoDao(keepVideoConfig, this);
        lcwEventDao = new LcwEventDao(lcwEventConfig, this);
        ldwEventDao = new LdwEventDao(ldwEventConfig, this);
        lPlwEventDao = new LPlwEventDao(lPlwEventConfig, this);
        lpwEventDao = new LpwEventDao(lpwEventConfig, this);
        playlistDao = new PlaylistDao(playlistConfig, this);
        scanVideoDao = new ScanVideoDao(scanVideoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryConfig, this);
        searchTopicHistoryDao = new SearchTopicHistoryDao(searchTopicHistoryConfig, this);
        songDao = new SongDao(songConfig, this);
        topicDao = new TopicDao(topicConfig, this);
        zeromVideoDao = new ZeromVideoDao(zeromVideoConfig, this);
        feedbackDao = new FeedbackDao(feedbackConfig, this);
        fbMessageDao = new FbMessageDao(fbMessageConfig, this);
        fbMessageSessionDao = new FbMessageSessionDao(fbMessageSessionConfig, this);
        advertisementDao = new AdvertisementDao(advertisementConfig, this);
        ladEventDao = new LadEventDao(ladEventConfig, this);
        categoryDao = new CategoryDao(categoryConfig, this);
        userInfoDao = new UserInfoDao(userInfoConfig, this);
        mtDownloadSplitterDao = new MTDownloadSplitterDao(mtDownloadSplitterConfig, this);
        lBanEventDao = new LBanEventDao(lBanEventConfig, this);
        uploadingVideoDao = new UploadingVideoDao(uploadingVideoConfig, this);
        lpLiveEventDao = new LpLiveEventDao(lpLiveEventConfig, this);
        dynamicPicDao = new DynamicPicDao(dynamicPicConfig, this);
        lddEventDao = new LddEventDao(lddEventConfig, this);
        pushSimpleMessageDao = new PushSimpleMessageDao(pushSimpleMessageConfig, this);
        snapDao = new SnapDao(snapConfig, this);
        lquDianEventDao = new LquDianEventDao(lquDianEventConfig, this);
        larticleEventDao = new LarticleEventDao(larticleEventConfig, this);

        // registerDao keys each DAO by the model class it stores. AbstractDaoSession's generic
        // insert, update, delete and load methods use that key to pick a DAO from an entity's
        // runtime class, so the key must be the exact model class: PlayList for PlaylistDao, not a
        // class named after the DAO.
        registerDao(AppInfo.class, appInfoDao);
        registerDao(Channel.class, channelDao);
        registerDao(Event.class, eventDao);
        registerDao(HisVideo.class, hisVideoDao);
        registerDao(KeepVideo.class, keepVideoDao);
        registerDao(LcwEvent.class, lcwEventDao);
        registerDao(LdwEvent.class, ldwEventDao);
        registerDao(LPlwEvent.class, lPlwEventDao);
        registerDao(LpwEvent.class, lpwEventDao);
        registerDao(PlayList.class, playlistDao);
        registerDao(ScanVideo.class, scanVideoDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(SearchTopicHistory.class, searchTopicHistoryDao);
        registerDao(Song.class, songDao);
        registerDao(Topic.class, topicDao);
        registerDao(ZeromVideo.class, zeromVideoDao);
        registerDao(Feedback.class, feedbackDao);
        registerDao(FbMessage.class, fbMessageDao);
        registerDao(FbMessageSession.class, fbMessageSessionDao);
        registerDao(Advertisement.class, advertisementDao);
        registerDao(LadEvent.class, ladEventDao);
        registerDao(Category.class, categoryDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(MTDownloadSplitter.class, mtDownloadSplitterDao);
        // Here the model and DAO names differ (LBannerEvent goes to LBanEventDao, and LPLiveEvent
        // two lines down goes to LpLiveEventDao), so trace an entity to its DAO by the model class
        // name, not by a name guessed from the DAO.
        registerDao(LBannerEvent.class, lBanEventDao);
        registerDao(UploadingVideo.class, uploadingVideoDao);
        registerDao(LPLiveEvent.class, lpLiveEventDao);
        registerDao(DynamicPic.class, dynamicPicDao);
        registerDao(LddEvent.class, lddEventDao);
        registerDao(PushSimpleMessage.class, pushSimpleMessageDao);
        registerDao(Snap.class, snapDao);
        registerDao(LquDianEvent.class, lquDianEventDao);
        registerDao(LarticleEvent.class, larticleEventDao);
    }

    /**
     * Empties the in-memory entity cache of every DAO in this session, so later loads read from
     * the database and build fresh objects instead of returning instances handed out earlier. Only
     * this session's cloned configs are touched; the shared map entries, other sessions and the
     * rows in the database stay as they are.
     */
    public void clearIdentityScopes() {
        // Each line pairs with one config field. A config added to the constructor but not listed
        // here keeps its cached entities across calls to this method.
        appInfoConfig.getIdentityScope().clear();
        channelConfig.getIdentityScope().clear();
        eventConfig.getIdentityScope().clear();
        hisVideoConfig.getIdentityScope().clear();
        keepVideoConfig.getIdentityScope().clear();
        lcwEventConfig.getIdentityScope().clear();
        ldwEventConfig.getIdentityScope().clear();
        lPlwEventConfig.getIdentityScope().clear();
        lpwEventConfig.getIdentityScope().clear();
        playlistConfig.getIdentityScope().clear();
        scanVideoConfig.getIdentityScope().clear();
        searchHistoryConfig.getIdentityScope().clear();
        searchTopicHistoryConfig.getIdentityScope().clear();
        songConfig.getIdentityScope().clear();
        topicConfig.getIdentityScope().clear();
        zeromVideoConfig.getIdentityScope().clear();
        feedbackConfig.getIdentityScope().clear();
        fbMessageConfig.getIdentityScope().clear();
        fbMessageSessionConfig.getIdentityScope().clear();
        advertisementConfig.getIdentityScope().clear();
        ladEventConfig.getIdentityScope().clear();
        categoryConfig.getIdentityScope().clear();
        userInfoConfig.getIdentityScope().clear();
        mtDownloadSplitterConfig.getIdentityScope().clear();
        lBanEventConfig.getIdentityScope().clear();
        uploadingVideoConfig.getIdentityScope().clear();
        lpLiveEventConfig.getIdentityScope().clear();
        dynamicPicConfig.getIdentityScope().clear();
        lddEventConfig.getIdentityScope().clear();
        pushSimpleMessageConfig.getIdentityScope().clear();
        snapConfig.getIdentityScope().clear();
        lquDianEventConfig.getIdentityScope().clear();
        larticleEventConfig.getIdentityScope().clear();
    }

    /**
     * Each getter below returns the DAO built in the constructor, so repeated calls give the same
     * object, and that object's cache persists until clearIdentityScopes runs.
     */
    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public HisVideoDao getHisVideoDao() {
        return hisVideoDao;
    }

    public KeepVideoDao getKeepVideoDao() {
        return keepVideoDao;
    }

    public LcwEventDao getLcwEventDao() {
        return lcwEventDao;
    }

    public LdwEventDao getLdwEventDao() {
        return ldwEventDao;
    }

    public LPlwEventDao getLPlwEventDao() {
        return lPlwEventDao;
    }

    public LpwEventDao getLpwEventDao() {
        return lpwEventDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public ScanVideoDao getScanVideoDao() {
        return scanVideoDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SearchTopicHistoryDao getSearchTopicHistoryDao() {
        return searchTopicHistoryDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public ZeromVideoDao getZeromVideoDao() {
        return zeromVideoDao;
    }

    public FeedbackDao getFeedbackDao() {
        return feedbackDao;
    }

    public FbMessageDao getFbMessageDao() {
        return fbMessageDao;
    }

    public FbMessageSessionDao getFbMessageSessionDao() {
        return fbMessageSessionDao;
    }

    public AdvertisementDao getAdvertisementDao() {
        return advertisementDao;
    }

    public LadEventDao getLadEventDao() {
        return ladEventDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    /**
     * The getter keeps the DAO class's MTDownload capitalisation even though the field name starts
     * in lower case.
     */
    public MTDownloadSplitterDao getMTDownloadSplitterDao() {
        return mtDownloadSplitterDao;
    }

    public LBanEventDao getLBanEventDao() {
        return lBanEventDao;
    }

    public UploadingVideoDao getUploadingVideoDao() {
        return uploadingVideoDao;
    }

    public LpLiveEventDao getLpLiveEventDao() {
        return lpLiveEventDao;
    }

    public DynamicPicDao getDynamicPicDao() {
        return dynamicPicDao;
    }

    public LddEventDao getLddEventDao() {
        return lddEventDao;
    }

    public LquDianEventDao getLquDianEventDao() {
        return lquDianEventDao;
    }

    public PushSimpleMessageDao getPushSimpleMessageDao() {
        return pushSimpleMessageDao;
    }

    public SnapDao getSnapDao() {
        return snapDao;
    }

    /**
     * Like the other getters, this one does no work and returns the same instance on every call.
     */
    public LarticleEventDao getLarticleEventDao() {
        return larticleEventDao;
    }

}
