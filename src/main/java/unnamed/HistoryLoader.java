/*
 * Loads a paged list from the fav-articles URL and reports root topics and cards to the callback.
 * loadData starts a HistoryRequest. The parsed HistoryContent is kept in historyContent so later
 * pages continue from its last_pos. On the first page the root topics are reported before the
 * items.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.content.HistoryContent;

import java.util.List;

public class HistoryLoader extends BaseListLoader {
    public HistoryContent historyContent;

    @Override
    protected void loadData(){
        new HistoryRequest().start(HistoryContent.class);
    }

    final class HistoryRequest extends ObjectRequest{
        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("size",20);
            // Page 1, or no earlier response, starts at 0; later pages start at the previous
            // last_pos.
            if (historyContent != null && page != 1){
                apiParams.addParam("start",historyContent.last_pos);
            }else{
                apiParams.addParam("start",0);
            }
            UrlConfig urlConfig = UrlConfig.getInstance();
            return urlConfig.buildUrl(apiParams.getParams(), urlConfig.favArticlesUrl);
        }

        @Override
        protected ArrayMap<String, String> getPostParams() {
            return super.getPostParams();
        }

        @Override
        protected void onSuccess(Object content) {
            handleContent((HistoryContent)content);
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

        protected void handleContent(HistoryContent content) {
            historyContent = content;
            // Topics are reported only for page 1. showTopics(null) is still called when there are
            // none, so the topic area is always updated on the first page.
            if (page == 1) {
                if (historyContent != null && !ListUtils.isEmpty(historyContent.rootTopics)) {
                    List<Topic> topics = content.rootTopics;
                    if (callback != null) {
                        callback.showTopics(topics);
                    }
                } else {
                    if (callback != null) {
                        callback.showTopics(null);
                    }
                }
            }
            // Items follow the topics, with a flag that is true only when last_pos is -1. A
            // missing or empty card list shows the empty layout even if topics were shown.
            if (historyContent != null && !ListUtils.isEmpty(historyContent.cards)) {
                if (callback != null)
                    callback.showItems(content.cards, historyContent.last_pos == -1);
            } else {
                // 显示空的布局
                if (callback != null)
                    callback.showEmpty();
            }
        }


    }
}
