/*
 * Fetches 20-card pages from the pushVideosUrl endpoint, optionally filtered by the public tag
 * field. Each later page continues from the previous response's last_pos. Topics that arrive with
 * cards are saved through TopicSaver before the cards are shown.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class TagCardLoader extends BaseListLoader {
    /**
     * Set by callers before loading; a null or blank value leaves out the currentTag parameter.
     */
    public String tag;
    private CardContent lastContent;

    @Override
    protected void loadData() {
        new CardRequest().start(CardContent.class);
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
            if (StringUtils.isNotBlank(tag)) {
                apiParams.addParam("currentTag", tag);
            }
            // Example: after a response with last_pos 20, page 2 sends start=20, while page 1
            // always sends start=0.
            if (null != lastContent && page != 1) {
                apiParams.addParam("start", lastContent.last_pos);
            } else {
                apiParams.addParam("start", 0);
            }
            apiParams.addParam("size", 20);

            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().pushVideosUrl);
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
                // A response with no cards counts as empty and leaves lastContent unchanged, so
                // the next page request reuses the earlier offset.
                if (cardsContent != null && !ListUtils.isEmpty(cardsContent.cards)) {
                    lastContent = cardsContent;
                    if (!ListUtils.isEmpty(cardsContent.topics)){
                        // Saved only when the topic list is non-empty, with false as the second
                        // argument, whereas TopicCardLoader passes true.
                        TopicSaver.saveTopics(cardsContent.topics, false);
                    }
                    callback.showItems(cardsContent.cards, lastContent.last_pos == -1?true:false);
                } else {
                    callback.showEmpty();
                }
            }
        }
    }
}
