/*
 * Fetches pages of 20 user notices from the noticeListUrl endpoint and shows them through the list
 * callback. Each later page continues from the previous response's lastPos. Unlike the card
 * loaders, a first-page request sends no start parameter at all. Auth failures, network errors and
 * null or empty responses all show the empty state.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.UserMsgContent;

public class UserMsgLoader extends BaseListLoader {
    private UserMsgContent lastContent;

    @Override
    protected void loadData() {
        new UserMsgRequest().start(UserMsgContent.class);
    }

    class UserMsgRequest extends ObjectRequest {
        private UserMsgRequest() {}

        @Override
        protected void onSuccess(Object o) {
            handleContent((UserMsgContent) o);
        }

        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("size", 20);
            // Example: after a response with lastPos 57, page 2 sends start=57, while page 1 omits
            // start.
            if (null != lastContent && page != 1) {
                apiParams.addParam("start", lastContent.lastPos);
            }
            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().noticeListUrl);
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

        protected void handleContent(UserMsgContent userMsgContent) {
            // Overwritten even with null, so after a null response the next request omits start,
            // just as on page 1.
            lastContent = userMsgContent;
            if (lastContent == null || ListUtils.isEmpty(lastContent.data)) {
                if (callback != null) {
                    callback.showEmpty();
                }
            } else {
                if (callback != null) {
                    // A lastPos of -1 marks the final page.
                    callback.showItems(lastContent.data, lastContent.lastPos == -1);
                }
            }
        }
    }
}
