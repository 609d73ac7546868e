/*
 * Loads pages of cards from the playLaterUrl endpoint, 20 per request, and hands them to the list
 * callback. Each request after the first starts at the previous response's last_pos, and page 1
 * restarts at 0. Auth failures, network errors and null responses all show the empty state.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class CardListLoader extends BaseListLoader {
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
            apiParams.addParam("size", 20);
            // Example: after a response with last_pos 40, page 2 sends start=40, while any request
            // for page 1 sends start=0 even if a previous response is stored.
            if (null != lastContent && page != 1) {
                apiParams.addParam("start", lastContent.last_pos);
            } else {
                apiParams.addParam("start", 0);
            }
            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().playLaterUrl);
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
                    lastContent = cardsContent;
                    // A last_pos of -1 marks the final page; lastContent is replaced even when the
                    // card list is empty.
                    callback.showItems(cardsContent.cards, lastContent.last_pos == -1);
                } else {
                    callback.showEmpty();
                }
            }
        }
    }
}
