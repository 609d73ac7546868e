/*
 * Base for list loaders that report results to a ListCallback. init stores the callback and
 * channel before calling the subclass's loadData, so loadData can rely on both being set. The
 * protected helpers convert between server card lists, plain Video lists and HisVideo lists.
 */
package unnamed;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListLoader<T> {

    protected ListCallback<T> callback;
    /**
     * Page number subclasses use to pick the start offset. It starts at 1 and nothing here changes
     * it, so callers advance it before loading the next page.
     */
    public int page = 1;
    protected String channel;

    /**
     * 加载列表数据.
     */
    public void init(ListCallback<T> callback, String channel) {
        this.channel = channel;
        this.callback = callback;
        loadData();
    }

    protected abstract void loadData();

    /**
     * 从CardsList(从服务器取的包含专题的列表)取出list<Video>.
     */
    protected List<Video> extractVideos(List<CardContent.Card> topicCards) {
        // Keeps only cards of type "v" that carry a video, in their original order; an empty input
        // gives an empty list.
        List<Video> videos = new ArrayList<Video>();
        for (CardContent.Card tc : topicCards) {
            if ("v".equals(tc.ct) && tc.video != null) {
                videos.add(tc.video);
            }
        }
        return videos;
    }

    /**
     * list<Video> 转换为 CardList(全是视频).
     */
    protected List<CardContent.Card> showTopics(List<Video> videos) {
        // Wraps each video in a new card of type "v", the shape extractVideos accepts.
        List<CardContent.Card> cards = new ArrayList<CardContent.Card>();
        for (Video video : videos) {
            CardContent.Card card = new CardContent.Card();
            card.ct = "v";
            card.video = video;
            cards.add(card);
        }
        return cards;
    }

    protected List<HisVideo> toHisVideos(List<Video> videos) {
        List<HisVideo> hisVideos = new ArrayList<HisVideo>();
        for (Video video : videos) {
            HisVideo hisVideo = new HisVideo(video);
            // The update time is copied onto the new HisVideo explicitly after construction.
            hisVideo.setUpdateTime(video.getUpdateTime());
            hisVideos.add(hisVideo);
        }
        return hisVideos;
    }
}
