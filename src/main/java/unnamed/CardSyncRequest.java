/*
 * Posts the common parameters to the transfer-data URL and, on success, stores the response's
 * contents locally. Topics go to TopicSaver. Cards are split by their ct value into history videos
 * and playlists, and each group is collected into a UniqueArrayList and reversed. Each group is
 * then written item by item through DAOs from DaoProvider. Before saving, any video resume
 * position past the clip's end is reset to -1. The error and auth-failure callbacks are empty, so
 * only a successful reply has an effect.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: CardSyncRequest.
 * @Description: 传输card数据请求.
 */
public class CardSyncRequest extends ObjectRequest<CardContent> {

    @Override
    protected void onError(int errorCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onSuccess(CardContent result) {
        saveCards(result);
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().transferDataUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        return CommonParams2.createParams();
    }

    /**
     * Returns at once for a null result. Topics and cards are checked separately, so an empty
     * topic list still lets the cards be saved.
     */
    protected void saveCards(CardContent result) {
        if (result == null) {
            return;
        }
        if (!ListUtils.isEmpty(result.topics)) {
            TopicSaver.saveTopics(result.topics, true);
        }
        if (!ListUtils.isEmpty(result.cards)) {
            UniqueArrayList<HisVideo> videos = extractVideos(result.cards);
            if (!ListUtils.isEmpty(videos)) {
                for (HisVideo video : videos) {
                    // Each video is saved on its own, in reversed card order.
                    DaoProvider.getDao(HisVideoDao.class).save(video);
                }
            }
            UniqueArrayList<PlayList> plays = extractPlaylists(result.cards);
            if (!ListUtils.isEmpty(plays)) {
                for (PlayList playList : plays) {
                    DaoProvider.getDao(PlaylistDao.class).insertOrUpdate(playList);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list. Cards whose ct is "v" but that carry no video are
     * skipped.
     */
    private UniqueArrayList<HisVideo> extractVideos(List<CardContent.Card> cards) {
        if (ListUtils.isEmpty(cards)) {
            return null;
        }
        UniqueArrayList<HisVideo> videos = new UniqueArrayList<HisVideo>();
        for (CardContent.Card card : cards) {
            if ("v".equals(card.ct) && card.video != null) {
                videos.add(new HisVideo(card.video));
            }
        }
        // The last card in the response comes first, so cards A, B, C are saved as C, B, A.
        Collections.reverse(videos);
        for (HisVideo v : videos) {
            // msec is in milliseconds, and duration is scaled by 1000L, which widens to long
            // before multiplying. With duration 60 and msec 61000, 61000 > 60000, so msec becomes
            // -1. With msec 60000 the position is kept, since the test is strictly greater.
            if (v.msec > v.duration * 1000L) { // 播放到终点，清理断点信息
                v.msec = -1;
            }
        }
        return videos;
    }

    /**
     * Mirrors extractVideos for cards whose ct is "q" and that carry a playlist. It returns null
     * for an empty input, and the playlists are reversed but their positions are not touched.
     */
    private UniqueArrayList<PlayList> extractPlaylists(List<CardContent.Card> cards) {
        if (ListUtils.isEmpty(cards)) {
            return null;
        }
        UniqueArrayList<PlayList> playlists = new UniqueArrayList<PlayList>();
        for (CardContent.Card card : cards) {
            if ("q".equals(card.ct) && card.playlist != null) {
                playlists.add(card.playlist);
            }
        }
        Collections.reverse(playlists);
        return playlists;
    }
}
