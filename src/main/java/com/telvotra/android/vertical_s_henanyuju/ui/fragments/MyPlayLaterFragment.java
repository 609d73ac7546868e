/*
 * Shows the watch-later list from a CardListLoader and pages it by copying page into the loader
 * before each init. Deleting posts a comma-separated "wids" value to the delete endpoint with a
 * TextRequest. Depending on the result, it then either removes a card from the list in place or
 * reloads the list. The activity's title select button is shown when data arrives and hidden when
 * the list is empty.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextRequest;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.BaseListLoader;
import unnamed.CardListLoader;
import unnamed.CardAdapter;
import unnamed.CommentAdapter;
import com.android.volley.VolleyError;

public class MyPlayLaterFragment extends BaseSOLVFragment {

    public static MyPlayLaterFragment newInstance() {
        return new MyPlayLaterFragment();
    }

    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new CardListLoader();
    }

    @Override
    protected void loadFirstPage() {
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected void loadMore() {
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected String getContentType() {
        return "watch_later";
    }

    @Override
    protected void resetItems() {
    }

    @Override
    protected void onTopicChanged() {
    }

    @Override
    public void onDeleteConfirmed() {
        // Runs the base deleteSelectedItems before the request is built; passing null takes the
        // bulk path in deleteVideo.
        deleteSelectedItems();
        deleteVideo(null);
    }

    /**
     * Builds wids from every entry in items and, when given, the single card's wid. Both go under
     * the same "wids" key, and the items string is put last, so a non-empty items list replaces
     * the card's wid.
     */
    public void deleteVideo(final CardContent.Card card) {
        // Returns only when there are no items and no single card.
        if (ListUtils.isEmpty(items) && card == null) {
            return;
        }
        final StringBuilder wids = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Each wid gets a trailing comma, e.g. wids a and b give "a,b,", trimmed to "a,b" when
            // the param is set.
            wids.append(((CardContent.Card) items.get(i)).video.wid + ",");
        }

        new TextRequest() {
            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                if (card != null && card.video != null && StringUtils.isNotBlank(card.video.wid)) {
                    params.put("wids", card.video.wid);
                }
                if (StringUtils.isNotBlank(wids.toString())) {
                    params.put("wids", wids.substring(0, wids.length() - 1));
                }
                // Common params are filled into the same map after the wids.
                CommonParams2.fillParams(params);
                return params;
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().deletePlayLaterUrl;
            }

            @Override
            protected void onSuccess(String data) {
                handleResult((String) data);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // Only a single-card delete shows a toast and reloads on failure; a bulk delete
                // shows nothing here.
                if (card != null && card.video != null &&
                        StringUtils.isNotBlank(card.video.wid)) {
                    ListUtils.showToast(pageActivity, "删除视频失败，请稍后重试", Toast.LENGTH_SHORT);
                    dataLoader.init(MyPlayLaterFragment.this, contentType);
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                if (card != null && card.video != null &&
                        StringUtils.isNotBlank(card.video.wid)) {
                    ListUtils.showToast(pageActivity, "删除视频失败，请稍后重试", Toast.LENGTH_SHORT);
                    dataLoader.init(MyPlayLaterFragment.this, contentType);
                }
            }

            protected void handleResult(String result) {
                boolean success = false;
                try {
                    // A response that is not JSON or has no "success" key leaves success false, so
                    // it takes the failure branch.
                    JSONObject json = new JSONObject(result);
                    success = json.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    if (card != null && card.video != null &&
                            StringUtils.isNotBlank(card.video.wid)) {
                        // For a single card, fewer than 5 rows triggers a reload before the local
                        // removal, e.g. 4 rows reload and then drop the card.
                        if (adapter.getList().size() < 5) {
                            dataLoader.init(MyPlayLaterFragment.this, contentType);
                        }
                        adapter.getList().remove(card);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A bulk delete shows a success toast and reloads the whole list.
                        ListUtils.showToast(pageActivity, "删除视频成功", Toast.LENGTH_SHORT);
                        dataLoader.init(MyPlayLaterFragment.this, contentType);
                    }
                } else {
                    ListUtils.showToast(pageActivity, "删除视频失败，请稍后重试", Toast.LENGTH_SHORT);
                    dataLoader.init(MyPlayLaterFragment.this, contentType);
                }
            }
        }.start(1);
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        pageActivity.showTitleSelectButton();
    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        pageActivity.hideTitleSelectButton();
    }
}
