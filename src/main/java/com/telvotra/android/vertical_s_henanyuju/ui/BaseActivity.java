/*
 * Base class for the app's screens: it tracks each activity in the application, reports it to the
 * analytics agent, wires the title bar's search button, and sends stored display events. Creation
 * registers the activity and destruction unregisters it; a shared count of open activities depends
 * on that pairing. Each onStop, and also low memory, calls analyticsDisEvent. That method drains
 * nine local event tables, one after another, whenever the network is up. Each drain takes the
 * unsent rows the DAO returns grouped by refer, marks the rows for each refer as sent and writes
 * them back, joins them into one string, and logs one event per refer. Each record in that string
 * ends with "~" and has fields joined by "#". Memory trim callbacks free image memory, stop
 * downloads, or do both and send events, depending on the level.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.framework.analytics.AnalyticsActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LarticleEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LarticleEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LddEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.AgentCostTipView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.BaseTitleBar;

import java.util.List;

import unnamed.AppStartup;
import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.DownloadManager;
import unnamed.EventConfig;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.TopicPlaylistConverter;

public abstract class BaseActivity extends AnalyticsActivity {
    /**
     * Set to this during onCreate, after checkAnalytics and before showSyncTranPl; it stays null
     * until then, so code that runs earlier must not use it.
     */
    protected BaseActivity mContext;
    protected BaseTitleBar mTitleBar;
    /**
     * Starts false, becomes true after each onStop, and goes back to false on onResume; isOnStop
     * exposes it.
     */
    protected boolean isStop;

    /**
     * Subclasses that have no title bar set this to false before calling setContentView, which
     * skips the lookup.
     */
    protected boolean initTitleBar = true;
    /**
     * When true and the image loader is not yet set up, a loading background is shown during
     * creation.
     */
    protected boolean needCheckFresco = true;
    /**
     * Read from the "source_refer" intent extra; it is null when the extra is absent.
     */
    public String mSourceRefer;
    private AgentCostTipView mAgentTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; the application's activity count depends on
        // every subclass keeping this super call.
        WaquApplication.getInstance().addActivity(this);
        if (needCheckFresco && !ImageLoader.getInstance().isInited()) {
            AppStartup.showLoadingBackground();
        }

        checkAnalytics();
        mContext = this;
        // Must follow the assignment of mContext, because showSyncTranPl checks its type and
        // passes it to the converter.
        showSyncTranPl();
        if (getIntent() != null) {
            mSourceRefer = getIntent().getStringExtra("source_refer");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this layout-resource overload looks up the title bar; setContentView(View) leaves
        // mTitleBar null.
        super.setContentView(layoutResID);
        if (initTitleBar) {
            initTitleBar();
        }
    }

    private void initTitleBar() {
        // Null when the layout has no R.id.title_bar view, so users of mTitleBar check for null.
        mTitleBar = (BaseTitleBar) this.findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            SearchClickListener clickListener = new SearchClickListener();
            mTitleBar.searchButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Opens search with this page's refer as the source. The check on the clicked view keeps the
     * listener from acting if it is ever attached to another view.
     */
    class SearchClickListener implements View.OnClickListener {

        private SearchClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (mTitleBar != null && v == mTitleBar.searchButton) {
                SearchActivity.launch(mContext, getRefer());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can measure how long the page was in the
        // foreground.
        MobclickAgent.onResume(mContext);
        isStop = false;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each time the page stops, pending display events are sent while the process is still
        // alive.
        analyticsDisEvent();

        isStop = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WaquApplication.getInstance().removeActivity(this);
    }

    /**
     * 检测下全局的参数配置
     */
    private void checkAnalytics() {
        // The device info is created once per logger and reused by every later activity.
        if (EventLogger.getInstance().getDeviceInfo() == null) {
            EventLogger.getInstance().setDeviceInfo(new EventConfig(this));
        }
    }

    /**
     * 页面是否停止状态
     *
     * @return
     */
    public boolean isOnStop() {
        return this.isStop;
    }

    /**
     * 分析事件
     */
    public void analyticsDisEvent() {
        // Without a network, nothing is read or marked as sent, so the rows stay in place for the
        // next stop. With a network, all nine tables are drained in turn and then the logger is
        // flushed once.
        if (NetworkUtils.isNetworkConnected(this)) {
            analyticsScanedWids();

            analyticsScanedPlids();

            analyticsScanedCids();

            analyticsScanedLcws();

            analyticsScanedLads();

            analyticsScanedLBans();

            analyticsScanedLives();

            analyticsScanedDynamiclids();

            analyticsScanedArticles();

            EventLogger.getInstance().flushAsync();
        }
    }

    /**
     * 分析视频
     */
    protected void analyticsScanedWids() {
        // Each returned row stands for one refer: its refer selects the rows to send, and its
        // referCid and rseq go into the "ldw" event.
        List<LdwEvent> gridEvents = DaoProvider.getDao(LdwEventDao.class).listUnsentGrouped();
        for (LdwEvent gridEvent : gridEvents) {
            StringBuilder qduids = new StringBuilder();
            StringBuilder tids = new StringBuilder();

            // Example: one row with wid w1, empty query, referWid r9, ctag hot, flags F, no
            // otherInfo and cid c3 gives tids "c3~" and wids "w1#r9#ctag!hot#F#~".
            List<LdwEvent> events = DaoProvider.getDao(LdwEventDao.class).listByRefer(gridEvent.refer);
            for (LdwEvent ldwEvent : events) {
                ldwEvent.isSend = 1;
                tids.append(TextUtils.isEmpty(ldwEvent.cid) ? "" : ldwEvent.cid).append("~");
                qduids.append(ldwEvent.wid).append("#");
                // The query takes priority over referWid; when both are empty, the field stays
                // empty but its "#" is still written.
                qduids.append(TextUtils.isEmpty(ldwEvent.query) ? (TextUtils.isEmpty(ldwEvent.referWid) ? "" : ldwEvent.referWid) : ldwEvent.query).append("#");
                qduids.append("ctag!").append(TextUtils.isEmpty(ldwEvent.ctag) ? "" : ldwEvent.ctag).append("#");
                qduids.append(ListUtils.buildFlags(ldwEvent.position, ldwEvent.offlineable, ldwEvent.keepable, ldwEvent.autoOffline)).append("#");
                if (StringUtils.isNotBlank(ldwEvent.otherInfo)) {
                    qduids.append(ldwEvent.otherInfo);
                }
                qduids.append("~");
            }
            //update status
            DaoProvider.getDao(LdwEventDao.class).updateList(events);
            EventLogger.getInstance().logEvent("ldw", new String[]{"referCid:" + gridEvent.referCid, "wids:" + qduids.toString(), "refer:" + gridEvent.refer, "tids:" + tids.toString(), "rseq:" + gridEvent.rseq});
        }
    }

    /**
     * 分析文章
     */
    protected void analyticsScanedArticles() {

        List<LarticleEvent> gridEvents = DaoProvider.getDao(LarticleEventDao.class).listUnsentGrouped();
        for (LarticleEvent gridEvent : gridEvents) {
            StringBuilder articleIds = new StringBuilder();
            // Groups with a blank refer are skipped entirely, so their rows are never marked sent
            // here.
            if (!StringUtils.isBlank(gridEvent.refer)) {
                List<LarticleEvent> events = DaoProvider.getDao(LarticleEventDao.class).listByRefer(gridEvent.refer);
                for (LarticleEvent article : events) {
                    article.isSend = 1;
                    articleIds.append(article.articleId).append("#");
                    // Record layout is articleId#pos!n#ctag!c# followed by any otherinfo and "~",
                    // e.g. "a1#pos!3#ctag!#~".
                    articleIds.append("pos!").append(article.position).append("#");
                    articleIds.append("ctag!").append(StringUtils.isBlank(article.ctag) ? "" : article.ctag).append("#");
                    if (StringUtils.isNotBlank(article.otherinfo)) {
                        articleIds.append(article.otherinfo);
                    }
                    articleIds.append("~");
                }
                //update status
                DaoProvider.getDao(LarticleEventDao.class).updateList(events);
                EventLogger.getInstance().logEvent("lda", new String[]{"article_ids:" + articleIds.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});
            }
        }
    }

    /**
     * 分析播放列表
     */
    protected void analyticsScanedPlids() {
        List<LPlwEvent> gridEvents = DaoProvider.getDao(LPlwEventDao.class).listUnsentGrouped();
        for (LPlwEvent gridEvent : gridEvents) {
            StringBuilder plids = new StringBuilder();
            if (!StringUtils.isBlank(gridEvent.refer)) {
                List<LPlwEvent> events = DaoProvider.getDao(LPlwEventDao.class).listByRefer(gridEvent.refer);
                for (LPlwEvent lPlwEvent : events) {
                    lPlwEvent.isSend = 1;
                    // Each row is saved as sent before its record is appended, so the write-back
                    // happens inside the loop.
                    DaoProvider.getDao(LPlwEventDao.class).insertOrUpdate(lPlwEvent);
                    plids.append(lPlwEvent.plid).append("#");
                    plids.append("pos!").append(lPlwEvent.position).append("#");
                    plids.append("wids!").append(lPlwEvent.wids).append("#");
                    // Record layout: plid#pos!#wids!#tid!#ctag!#, followed by any otherInfo and
                    // "~".
                    plids.append("tid!").append(TextUtils.isEmpty(lPlwEvent.cid) ? "" : lPlwEvent.cid).append("#");
                    plids.append("ctag!").append(StringUtils.isBlank(lPlwEvent.ctag) ? "" : lPlwEvent.ctag).append("#");
                    if (StringUtils.isNotBlank(lPlwEvent.otherInfo)) {
                        plids.append(lPlwEvent.otherInfo);
                    }
                    plids.append("~");
                }
                EventLogger.getInstance().logEvent("ldqd", new String[]{"referCid:" + gridEvent.referCid, "qdids:" + plids.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});
            }
        }
    }

    /**
     * 分析动态
     */
    protected void analyticsScanedDynamiclids() {
        List<LddEvent> gridEvents = DaoProvider.getDao(LddEventDao.class).listUnsentGrouped();
        for (LddEvent gridEvent : gridEvents) {
            StringBuilder plids = new StringBuilder();
            if (!StringUtils.isBlank(gridEvent.refer)) {
                List<LddEvent> events = DaoProvider.getDao(LddEventDao.class).listByRefer(gridEvent.refer);
                for (LddEvent lDdEvent : events) {
                    lDdEvent.isSend = 1;
                    DaoProvider.getDao(LddEventDao.class).insertOrUpdate(lDdEvent);
                    // Record layout lid#uid!u#ctag!t#pos!p#~, e.g. "l1#uid!u2#ctag!t#pos!2#~".
                    // Here ctag goes in as is, with no blank check.
                    plids.append(lDdEvent.lid).append("#");
                    plids.append("uid!").append(lDdEvent.uid).append("#");
                    plids.append("ctag!").append(lDdEvent.ctag).append("#");
                    plids.append("pos!").append(lDdEvent.position).append("#");
                    plids.append("~");
                }
                EventLogger.getInstance().logEvent("ldd", new String[]{"dids:" + plids.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});

            }
        }
    }

    /**
     * 分析落地页
     */
    protected void analyticsScanedCids() {
        // Only this drain catches exceptions: a failure is logged, and analyticsDisEvent moves on
        // to the next table.
        try {
            List<LpwEvent> gridEvents = DaoProvider.getDao(LpwEventDao.class).listUnsentGrouped();
            for (LpwEvent gridEvent : gridEvents) {
                StringBuilder cids = new StringBuilder();
                List<LpwEvent> events = DaoProvider.getDao(LpwEventDao.class).listByRefer(gridEvent.refer);
                for (LpwEvent l : events) {
                    // Null rows are skipped and are neither marked sent nor written out.
                    if (l != null) {
                        l.isSend = 1;
                        DaoProvider.getDao(LpwEventDao.class).insertOrUpdate(l);
                        if (StringUtils.isNotBlank(l.cid)) {
                            // cid and otherinfo are joined with no separator, e.g. cid c1 with
                            // otherinfo x gives "c1x~".
                            cids.append(l.cid);
                        }
                        if (StringUtils.isNotBlank(l.otherinfo)) {
                            cids.append(l.otherinfo);
                        }
                        cids.append("~");
                    }
                }
                EventLogger.getInstance().logEvent("ldc", new String[]{"cids:" + cids.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 分析导流包
     */
    protected void analyticsScanedLcws() {
        // Rows are not grouped by refer here; every returned row is marked sent and logged as its
        // own "chipps" event.
        List<LcwEvent> gridEvents = DaoProvider.getDao(LcwEventDao.class).listUnsentGrouped();
        for (LcwEvent lcwEvent : gridEvents) {
            lcwEvent.isSend = 1;
            DaoProvider.getDao(LcwEventDao.class).insertOrUpdate(lcwEvent);
            EventLogger.getInstance().logEvent("chipps", new String[]{"refer:" + lcwEvent.refer, "rseq:" + lcwEvent.rseq, "otherinfo:" + lcwEvent.otherinfo, "pos:" + lcwEvent.position});
        }
    }

    /**
     * 分析广告
     */
    protected void analyticsScanedLads() {
        List<LadEvent> gridEvents = DaoProvider.getDao(LadEventDao.class).listUnsentGrouped();
        for (LadEvent gridEvent : gridEvents) {
            StringBuilder ads = new StringBuilder();
            List<LadEvent> events = DaoProvider.getDao(LadEventDao.class).listByRefer(gridEvent.refer);
            for (LadEvent ladEvent : events) {
                ladEvent.isSend = 1;
                DaoProvider.getDao(LadEventDao.class).insertOrUpdate(ladEvent);
                ads.append(ladEvent.adid).append("#");
                ads.append("title!").append(ladEvent.title).append("#");
                ads.append("type!").append(ladEvent.type).append("#");
                if (StringUtils.isNotBlank(ladEvent.otherinfo)) {
                    ads.append(ladEvent.otherinfo);
                }
                // otherinfo comes directly before "pos!", e.g. "ad1#title!T#type!2#pos!4~" when
                // otherinfo is blank.
                ads.append("pos!").append(ladEvent.position);
                ads.append("~");
            }
            EventLogger.getInstance().logEvent("addis", new String[]{"adids:" + ads.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});
        }
    }

    /**
     * 分析横幅
     */
    protected void analyticsScanedLBans() {
        List<LBannerEvent> gridEvents = DaoProvider.getDao(LBanEventDao.class).listUnsentGrouped();
        for (LBannerEvent gridEvent : gridEvents) {
            StringBuilder opids = new StringBuilder();
            List<LBannerEvent> events = DaoProvider.getDao(LBanEventDao.class).listByRefer(gridEvent.refer);
            for (LBannerEvent ladEvent : events) {
                ladEvent.isSend = 1;
                DaoProvider.getDao(LBanEventDao.class).insertOrUpdate(ladEvent);
                opids.append(ladEvent.opid).append("#");
                opids.append("qdid!").append(ladEvent.qdid).append("#");
                opids.append("type!").append(ladEvent.type).append("#");
                // The banner's referCid fills the slot that otherinfo holds in the ad records.
                if (StringUtils.isNotBlank(ladEvent.referCid)) {
                    opids.append(ladEvent.referCid);
                }
                opids.append("pos!").append(ladEvent.position);
                opids.append("~");
            }
            EventLogger.getInstance().logEvent("opdis", new String[]{"opids:" + opids.toString(), "refer:" + gridEvent.refer, "rseq:" + gridEvent.rseq});
        }
    }

    /**
     * 分析直播
     */
    protected void analyticsScanedLives() {
        List<LPLiveEvent> gridEvents = DaoProvider.getDao(LpLiveEventDao.class).listUnsentGrouped();
        for (LPLiveEvent gridEvent : gridEvents) {
            StringBuilder lsids = new StringBuilder();
            List<LPLiveEvent> events = DaoProvider.getDao(LpLiveEventDao.class).listByRefer(gridEvent.refer);
            for (LPLiveEvent lPLiveEvent : events) {
                lPLiveEvent.isSend = 1;
                DaoProvider.getDao(LpLiveEventDao.class).insertOrUpdate(lPLiveEvent);
                // Record layout: lsid#uid!#pos!#livestatus!#ctag!#, followed by any otherInfo and
                // "~"; a blank lsid gives an empty first field.
                lsids.append(StringUtils.isBlank(lPLiveEvent.lsid) ? "" : lPLiveEvent.lsid).append("#");
                lsids.append("uid!").append(lPLiveEvent.uid).append("#");
                lsids.append("pos!").append(lPLiveEvent.position).append("#");
                lsids.append("livestatus!").append(lPLiveEvent.liveStatus).append("#");
                lsids.append("ctag!").append(StringUtils.isBlank(lPLiveEvent.ctag) ? "" : lPLiveEvent.ctag).append("#");
                if (StringUtils.isNotBlank(lPLiveEvent.otherInfo)) {
                    lsids.append(lPLiveEvent.otherInfo);
                }
                lsids.append("~");
            }
            EventLogger.getInstance().logEvent("ldl", new String[]{"refer:" + gridEvent.refer, "lsids:" + lsids.toString(), "rseq:" + gridEvent.rseq});
        }
    }

    /**
     * Skipped on the launch screen. Elsewhere it reads the JSON saved under "sync_tran_pl" in the
     * user's profile and converts any playlists it holds. A missing or empty value, or a null
     * result from parsing, does nothing.
     */
    protected void showSyncTranPl() {
        if (!(mContext instanceof LaunchActivity)) {
            try {
                String custpl = PrefsHelper.getProfileString(Session.getInstance().getUserInfo(), "sync_tran_pl", null);
                if (!TextUtils.isEmpty(custpl)) {
                    TopicContent content = JsonUtils.fromJson(custpl, TopicContent.class);
                    if (content != null && content.tranPlaylists != null && !content.tranPlaylists.isEmpty()) {
                        TopicPlaylistConverter converter = new TopicPlaylistConverter(mContext);
                        converter.convertTopics(content.tranPlaylists);
                    }
                }
            } catch (SessionException e) {
            }
        }
    }

    /**
     * The image loader is initialized first, because clearing its memory cache needs a configured
     * loader. Then downloads are stopped and pending events are sent.
     */
    private void soonDestroy() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.initImageLoader(R.drawable.bg_video_loading);
        }
        ImageLoader.getInstance().clearMemoryCache();
        DownloadManager.getInstance().stopAllDownloads();
        analyticsDisEvent();
    }

    @Override
    public void onLowMemory() {
        soonDestroy();
        super.onLowMemory();
    }

    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        // Only these three exact levels do anything; other trim levels fall through to the super
        // call alone.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND://40
                // 释放图片内存缓存
                if (!ImageLoader.getInstance().isInited()) {
                    ImageLoaderHelper.initImageLoader(R.drawable.bg_video_loading);
                }
                ImageLoader.getInstance().clearMemoryCache();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE://60
                // 内存中等不足，清理缓存并停止下载
                if (!ImageLoader.getInstance().isInited()) {
                    ImageLoaderHelper.initImageLoader(R.drawable.bg_video_loading);
                }
                ImageLoader.getInstance().clearMemoryCache();
                // The download screen keeps its downloads running at this level; all other screens
                // stop them.
                if (!(mContext instanceof DownLoadVideoActivity)) {
                    DownloadManager.getInstance().stopAllDownloads();
                }
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE://80
                // 进程即将被系统回收
                soonDestroy();
                break;
        }
        super.onTrimMemory(level);
    }
}
