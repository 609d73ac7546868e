/*
 * Fetches 20-card pages from the myQudiansUrl endpoint and passes them to the list callback. Each
 * later page starts at the previous response's last_pos, while page 1 or the absence of a prior
 * response starts at 0. Auth failures and network errors show the empty state.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class FeedCardLoader extends BaseListLoader {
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
            if (null != lastContent && 1 != page) {
                apiParams.addParam("start", lastContent.last_pos);
            } else {
                apiParams.addParam("start", 0);
            }
            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().myQudiansUrl);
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
            // lastContent is updated even when no callback is attached, so the next page still
            // continues from this response's last_pos.
            if (cardsContent != null) {
                lastContent = cardsContent;
                if (callback != null) {
                    // A last_pos of -1 tells the list this is the last page.
                    callback.showItems(cardsContent.cards, lastContent.last_pos == -1);
                }
            } else if (callback != null) {
                callback.showEmpty();
            }
        }
    }
}
