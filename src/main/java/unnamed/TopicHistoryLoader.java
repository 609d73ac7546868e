package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.content.HistoryContent;

import java.util.List;

public class TopicHistoryLoader extends BaseListLoader {
    public HistoryContent historyContent;
    public String cid;

    @Override
    protected void loadData(){
        // Same paging as HistoryLoader, against the collect URL, with an optional cid filter.
        new TopicHistoryRequest().start(HistoryContent.class);
    }

    final class TopicHistoryRequest extends ObjectRequest{
        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("size",20);
            // Later pages continue from the previous last_pos; page 1 always starts at 0.
            if (historyContent != null && page != 1){
                apiParams.addParam("start",historyContent.last_pos);
            }else{
                apiParams.addParam("start",0);
            }
            // cid is sent only when it is set; null requests all categories.
            if (cid != null){
                apiParams.addParam("cid", cid);
            }
            UrlConfig urlConfig = UrlConfig.getInstance();
            return urlConfig.buildUrl(apiParams.getParams(), urlConfig.collectUrl);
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
            // Without a cid, topics are sent on every page; with a cid, only on page 1.
            if (cid == null || page == 1) {
                if (historyContent != null && !ListUtils.isEmpty(historyContent.rootTopics)) {
                    List<Topic> topics = content.rootTopics;
                    if (callback != null) {
                        callback.showTopics(topics);
                    }
                } else {
                    if (callback != null){
                        callback.showTopics(null);
                    }
                }
            }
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
