/*
 * Fetches 20-card pages from the myQudianHistoryUrl endpoint, filtered by the optional cid and
 * currentTag set through the setters. Later pages start at the previous response's last_pos. When
 * no cid is set and the response carries topics, it saves them through TopicSaver and shows the
 * topics named in topicTabs, read back from the local Topic table. One response can therefore
 * trigger showEmpty or showItems followed by showTopics.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicCardLoader extends BaseListLoader {
    private CardContent lastContent;
    private String cid;
    private String currentTag;

    @Override
    protected void loadData() {
        new CardRequest().start(CardContent.class);
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    class CardRequest extends ObjectRequest {
        private CardRequest() {}

        @Override
        protected void onSuccess(Object o) {
            handleContent((CardContent) o);
        }

        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            // Example: after a response with last_pos 60, page 2 sends start=60, while page 1
            // always sends start=0.
            if (null != lastContent && page != 1) {
                apiParams.addParam("start", lastContent.last_pos);
            } else {
                apiParams.addParam("start", 0);
            }
            if (StringUtils.isNotBlank(cid)) {
                apiParams.addParam("cid", cid);
            }
            if (StringUtils.isNotBlank(currentTag)) {
                apiParams.addParam("currentTag", currentTag);
            }
            apiParams.addParam("size", 20);

            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().myQudianHistoryUrl);
        }

        @Override
        protected void onAuthFailure(int reason) {
            if (callback != null) {
                callback.showEmpty();
            }
        }

        @Override
        protected void onError(int code, VolleyError error) {
            if (callback != null) {
                callback.showEmpty();
            }
        }

        protected void handleContent(CardContent cardsContent) {
            if (callback != null) {
                if (cardsContent != null) {
                    // Stored before the card check, so even an empty page moves the next request's
                    // start to this response's last_pos, unlike TagCardLoader.
                    lastContent = cardsContent;
                    if (ListUtils.isEmpty(cardsContent.cards)) {
                        callback.showEmpty();
                    } else {
                        callback.showItems(cardsContent.cards, lastContent.last_pos == -1);
                    }
                    // Topics are handled only when cid is blank, and only after the cards callback
                    // has run, including after showEmpty.
                    if (!StringUtils.isNotBlank(cid) && !ListUtils.isEmpty(cardsContent.topics)) {
                        TopicSaver.saveTopics(cardsContent.topics, true);
                        // topicTabs must be non-null here, because Arrays.asList throws on a null
                        // array.
                        callback.showTopics(queryTopics(Arrays.asList(cardsContent.topicTabs)));
                    }
                } else {
                    callback.showEmpty();
                }
            }
        }
    }

    /**
     * Returns an empty list when topicIds is empty; otherwise it loads, through loadSafely, the
     * Topic rows whose cid is one of the given ids.
     */
    private List<Topic> queryTopics(List<String> topicIds) {
        List topics = new ArrayList();
        if (!ListUtils.isEmpty(topicIds)) {
            TopicDao topicDao = DaoProvider.getDao(TopicDao.class);
            topics = topicDao.loadSafely(Topic.class, "cid", topicIds);
        }
        return topics;
    }
}
