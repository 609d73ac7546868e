/*
 * Builds the watch-history list from the local HisVideoDao table, refreshing that table from the
 * server first when the device is online and the user is logged in. loadData and load choose
 * between a server fetch through HistoryFetchTask and a direct deliverCards. The fetch ends by
 * calling deliverCards, whether it stores new rows or fails, so the list shown always comes from
 * the database. buildCards either groups videos under date titles (channel "phis") or wraps them
 * as plain video cards; reload and filterCards narrow the dated list by cid.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.HistoryContent;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryLoader extends BaseListLoader {

    /**
     * Last list built by buildCards or addDateSections; filterCards reads it after rebuilding it.
     */
    private List<CardContent.Card> cards;
    private String cid;

    public void setCid(String cid){
        this.cid = cid;
    }
    @Override
    protected void loadData(){
        // Online and logged in means a server refresh first; otherwise the stored history is shown
        // as it is.
        if(NetworkUtils.isNetworkConnected(WaquApplication.getInstance()) && Session.getInstance().isLogined()){
            new HistoryFetchTask().start(HistoryContent.class);
        }else{
            deliverCards();
        }
    }

    /**
     * 加载观看历史
     */
    public void load(ListCallback<Object> callback, String channel){
        // Same flow as init, but the callback and channel are stored here, before the network
        // check, so both paths can report.
        this.callback= callback;
        this.channel = channel;
        if (NetworkUtils.isNetworkConnected(WaquApplication.getInstance()) && Session.getInstance().isLogined()) {
            new HistoryFetchTask().start(HistoryContent.class);
        }else{
            deliverCards();
        }
    }

    /**
     * 加载观看历史 从数据库
     */
    public void loadCached(ListCallback callback, String channel) {
        // Skips the network entirely and shows only what is already in the database.
        this.callback = callback;
        this.channel = channel;
        deliverCards();
    }

    /**
     * 显示数据到界面.
     */
    public void deliverCards() {
        List<CardContent.Card> list = buildCards();

        // The flag is cleared only when all of these hold: KeepDownloadService isn't running, the
        // network is up, the user is not logged in, the list is non-empty, and the flag is still
        // true (it defaults to true).
        if (!WaquApplication.isServiceRunning(WaquApplication.getInstance(), KeepDownloadService.class.getName())
                && NetworkUtils.isNetworkConnected(WaquApplication.getInstance())
                && !Session.getInstance().isLogined() && !ListUtils.isEmpty(list)
                && PrefsHelper.getPrefBoolean("flag_first_enter_his_video",true)) {
            PrefsHelper.putPrefBoolean("flag_first_enter_his_video",false);
        }
        if (callback != null) {
            // An empty list shows the empty layout. Otherwise the whole list goes out with the
            // flag true, since this list is never paged.
            if (ListUtils.isEmpty(list)) {
                callback.showEmpty();
            } else {
                callback.showItems(list, true);
            }
        }
    }

    /**
     * 从数据库获取数据.
     */
    private List<CardContent.Card> buildCards() {
        // Replaced on each call; the same list is returned and kept in cards.
        cards = new ArrayList<CardContent.Card>();
        // Only the "phis" channel gets date sections; any other or blank channel gets every stored
        // video as a "v" card.
        if (StringUtils.isNotBlank(channel) && channel.equals("phis")) {
            addDateSections();
        } else {
            // The double cast lets the DAO's list be used as a List<Video> for showTopics.
            List<Video> videos = (List<Video>) (List) DaoProvider.getDao(HisVideoDao.class).getHisVideos();
            cards = showTopics(videos);
        }
        return cards;
    }

    final class HistoryFetchTask extends HistoryLoader2{
        public HistoryFetchTask() {
            super(1);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            // One request for up to 50 items from offset 0; this fetch never asks for a second
            // page.
            apiParams.addParam("size",50);
            apiParams.addParam("start",0);
            UrlConfig urlConfig = UrlConfig.getInstance();
            return urlConfig.buildUrl(apiParams.getParams(), urlConfig.playHistoryUrl);
        }

        @Override
        protected ArrayMap<String, String> getPostParams() {
            return super.getPostParams();
        }

        @Override
        protected void notifyFailure(int httpStatusCode) {
            // After a failed request the database copy is shown, but only when a callback is set.
            if (callback != null) {
                // 请求播放历史失败,显示从数据库查出的历史.
                deliverCards();
            }
        }

        @Override
        protected void deliverContent(HistoryContent hisCards) {
            // Topics are saved on their own, even when the response has no cards.
            if (hisCards != null && !ListUtils.isEmpty(hisCards.topics)) {
                TopicSaver.saveTopics(hisCards.topics, true);
            }
            if (hisCards != null && !ListUtils.isEmpty(hisCards.cards)) {
                // The server list replaces the local history: the table is emptied first, then
                // refilled from the response's video cards.
                DaoProvider.getDao(HisVideoDao.class).deleteAll();
                List<HisVideo> hisVideos = new UniqueArrayList<HisVideo>();
                hisVideos.addAll(toHisVideos(extractVideos(hisCards.cards)));
                for (HisVideo video : hisVideos) {
                    // 播放进度超出时长时重置
                    if (video.msec > video.duration*1000L){
                        video.msec = -1;
                    }
                }
                DaoProvider.getDao(HisVideoDao.class).saveVideos(hisVideos);
                deliverCards();
            } else {
                // With no cards the existing table is left untouched and shown.
                deliverCards();
            }
        }
    }

    /**
     * 按今天、本周、更早分组添加历史记录.
     */
    private void addDateSections(){
        if (cards != null) {
            cards.clear();
        }
        // Today's range is queried with the current time and the start of the day. Each non-empty
        // range adds a "show_title" card followed by its videos as "v" cards, so an empty range
        // gets no title.
        List todayList = DaoProvider.getDao(HisVideoDao.class).getByTimeRange(System.currentTimeMillis(), TimeFormatter.getDayStartMillis());
        if (!ListUtils.isEmpty(todayList)) {
            CardContent.Card todayTitle = new CardContent.Card();
            todayTitle.ct = "show_title";
            todayTitle.title = "今天";
            cards.add(todayTitle);
            cards.addAll(showTopics(todayList));
        }

        long weekStartMillis = TimeFormatter.getWeekStartMillis();
        List weekList = DaoProvider.getDao(HisVideoDao.class).getByTimeRange(TimeFormatter.getDayStartMillis(), weekStartMillis);
        if (!ListUtils.isEmpty(weekList)) {
            CardContent.Card todayTitle = new CardContent.Card();
            todayTitle.ct = "show_title";
            todayTitle.title = "本周";
            cards.add(todayTitle);
            cards.addAll(showTopics(weekList));
        }

        // The earlier range passes -1 as its second bound.
        List earlyList = DaoProvider.getDao(HisVideoDao.class).getByTimeRange(weekStartMillis, -1);
        if (!ListUtils.isEmpty(earlyList)) {
            CardContent.Card todayTitle = new CardContent.Card();
            todayTitle.ct = "show_title";
            todayTitle.title = "更早";
            cards.add(todayTitle);
            cards.addAll(showTopics(earlyList));
        }
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // With no cid the full list is shown, even when it is empty, rather than calling
        // showEmpty.
        if (StringUtils.isBlank(cid)) {
            if (callback != null) {
                callback.showItems(buildCards(), true);
            }
        } else {
            List<CardContent.Card> cards = filterCards();
            // When nothing matches, loadData runs again and shows the unfiltered history, from the
            // server or the database.
            if (ListUtils.isEmpty(cards)) {
                loadData();
            } else {
                if (callback != null) {
                    callback.showItems(cards, true);
                }
            }
        }
    }

    /**
     * 按cid过滤历史卡片,保留分组标题.
     */
    public List<CardContent.Card> filterCards() {
        // Always rebuilds the dated sections first, so filtering works on titled sections whatever
        // the channel.
        addDateSections();
        // Example: [T1, a, T2, b, T3, c] with a and c matching gives T1 and a, then T2, which T3
        // replaces since b didn't match, then c: [T1, a, T3, c].
        List<CardContent.Card> cardList = new ArrayList<CardContent.Card>();
        for(CardContent.Card tmpCard : cards){
            if(tmpCard.video != null && StringUtils.isNotBlank(tmpCard.video.cid)){
                // Substring match against cid; cards without a video or a cid never match, and a
                // blank cid matches nothing.
                if (StringUtils.isNotBlank(cid) && tmpCard.video.cid.contains(cid)) {
                    cardList.add(tmpCard);
                }
            }
            if ("show_title".equals(tmpCard.ct)) {
                // Titles keep their place; a title whose section had no match is replaced.
                if (!cardList.isEmpty() && "show_title".equals(cardList.get(cardList.size() - 1).ct)) {
                    cardList.remove(cardList.size() - 1);
                }
                cardList.add(tmpCard);
            }
        }
        if (!cardList.isEmpty() && "show_title".equals(cardList.get(cardList.size() - 1).ct)) {
            cardList.remove(cardList.size() - 1);
        }
        // Every title left is followed by a match, so titles alone are never returned.
        return cardList;
    }
}
