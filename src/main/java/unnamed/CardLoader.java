/*
 * Loads a paged card list from the watch-history URL and reports it to the callback. loadData
 * starts a CardRequest whose URL asks for 20 items from an offset. The parsed response is kept in
 * cardContent so the next page can continue from its last_pos.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class CardLoader extends BaseListLoader {
    public CardContent cardContent;

    @Override
    protected void loadData(){
        new CardRequest().start(CardContent.class);
    }

    public class CardRequest extends ObjectRequest{
        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("size",20);
            // Only later pages continue from the previous response. For example, page 2 after a
            // response with last_pos 40 sends start=40, while page 1 or no previous response sends
            // start=0.
            if (cardContent != null && page != 1){
                apiParams.addParam("start",cardContent.last_pos);
            }else{
                apiParams.addParam("start",0);
            }
            UrlConfig urlConfig = UrlConfig.getInstance();

            return urlConfig.buildUrl(apiParams.getParams(), urlConfig.watchHistoryUrl);
        }

        @Override
        protected void onSuccess(Object content) {
            handleContent((CardContent) content);
        }

        @Override
        protected void onAuthFailure(int httpStatusCode) {
            // Auth failures and request errors both show the empty layout.
            if (callback != null)
                callback.showEmpty();
        }

        @Override
        protected void onError(int httpStatusCode, VolleyError error) {
            if (callback != null)
                callback.showEmpty();
        }

        protected void handleContent(CardContent content) {
            // Stored even when null or empty, so the next page's offset always comes from the
            // latest response.
            cardContent = content;

            // Non-empty cards go to showItems with a flag that is true only when last_pos is -1. A
            // null response or an empty list shows the empty layout instead.
            if (cardContent != null && !ListUtils.isEmpty(cardContent.cards)) {
                if (callback != null)
                    callback.showItems(content.cards, cardContent.last_pos == -1);
            } else {
                // 显示空的布局
                if (callback != null)
                    callback.showEmpty();
            }
        }
    }
}
