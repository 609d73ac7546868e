/*
 * Shows the current user's dynamic messages in a pull-to-refresh list, twenty per page, with a
 * status view for the loading, empty and error states. Refresh, retry and load-more all go through
 * loadMessages, which keeps the page result so the next page request starts from its lastpos, and
 * a loading flag that stops overlapping requests. The title bar action sends a clear request and,
 * when the server reports success, empties the list.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.ui;

import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.adapter.DynamicMessageAdapter;
import com.telvotra.android.vertical_s_henanyuju.dynamic.content.DynamicMessageContent;
import com.telvotra.android.vertical_s_henanyuju.ui.SwipeBackActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.ApiParams;
import unnamed.CommonParams2;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import unnamed.UrlConfig;

/**
 * The dynamic messages of the current user (comments and praise on their dynamics), newest first,
 * paged by the server's lastpos; the title action clears them on the server.
 */
public class DynamicMessageListActivity extends SwipeBackActivity implements View.OnClickListener,
        LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    private LoadStatusView statusView;
    private ScrollOverListView listView;
    private DynamicMessageAdapter adapter;
    /**
     * Result of the last page with items; its lastpos is the start of the next load-more request.
     * It is null before the first page and after a successful clear.
     */
    private DynamicMessageContent content;
    /**
     * Set while a page request is running so refresh and load-more triggers that arrive meanwhile
     * are dropped; each of the request's outcomes resets it.
     */
    private boolean loading;

    public static void invoke(Context context, String refer) {
        Intent intent = new Intent(context, DynamicMessageListActivity.class);
        // The caller's refer string travels as the source_refer extra.
        intent.putExtra("source_refer", refer);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "dynamic_msg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_user_msg);

        mTitleBar.setNaviViewHide();
        mTitleBar.titleText.setText(R.string.dynamic_message);
        mTitleBar.setActionVisible(true);
        mTitleBar.actionText.setText("清空");
        mTitleBar.actionText.setOnClickListener(this);

        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        listView = (ScrollOverListView) findViewById(R.id.slv_msg);
        adapter = new DynamicMessageAdapter(this, getRefer());
        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        statusView.setLoadErrorListener(this);
        // The first load is a refresh, requesting the page from position 0.
        loadMessages(false);
    }

    private void loadMessages(final boolean more) {
        if (loading) {
            return;
        }
        new ObjectRequest<DynamicMessageContent>() {
            @Override
            protected void onPreExecute() {
                loading = true;
                // The full-screen loading state appears only when the list is empty, so a refresh
                // or load-more keeps the current rows visible.
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCode.LOADING, getRefer());
                }
            }

            @Override
            public String generalUrl() {
                ApiParams params = new ApiParams();
                // A refresh, or a load-more with no page loaded yet, starts at 0; otherwise it
                // continues from the previous page's lastpos.
                params.addParam("start", more && content != null ? content.lastpos : 0);
                params.addParam("size", 20);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().dynamicListUrl);
            }

            @Override
            protected void onSuccess(DynamicMessageContent result) {
                loading = false;
                // Pull and load-more indicators are reset on every success, before checking
                // whether the page has items.
                listView.resetPullLater();
                listView.showLoadMoreHint();
                statusView.setStatus(LoadStatusView.StatusCode.HIDDEN, getRefer());
                // An empty page on refresh clears the list; on load-more it keeps the rows already
                // shown and only hides the footer. The empty state appears only when no rows
                // remain.
                if (result == null || ListUtils.isEmpty(result.dynamics)) {
                    listView.setHideFooter();
                    if (!more) {
                        adapter.clean();
                        adapter.notifyDataSetChanged();
                    }
                    if (adapter.getCount() == 0) {
                        statusView.setStatus(LoadStatusView.StatusCode.EMPTY, getRefer());
                    }
                    return;
                }
                // Only pages with items replace content, so an empty load-more page does not lose
                // the position reached.
                content = result;
                if (more) {
                    adapter.addAll(result.dynamics);
                } else {
                    // Refresh replaces the rows, load-more appends them.
                    adapter.setList(result.dynamics);
                }
                adapter.notifyDataSetChanged();
                // a last position of -1 means there is no further page
                if (result.lastpos == -1) {
                    listView.setHideFooter();
                } else {
                    listView.setShowFooter();
                }
            }

            @Override
            protected void onAuthFailure(int status) {
                onFailed();
            }

            @Override
            protected void onError(int status, VolleyError error) {
                onFailed();
            }

            // Auth and network failures are handled alike: the error state is shown only over an
            // empty list, otherwise the loaded rows stay in place.
            private void onFailed() {
                loading = false;
                listView.resetPullLater();
                listView.showLoadMoreHint();
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCode.DATA_ERROR, getRefer());
                }
            }
        }.start(DynamicMessageContent.class);
    }

    private void clearMessages() {
        new ObjectRequest<DynamicMessageContent>() {
            @Override
            public String generalUrl() {
                return UrlConfig.getInstance().dynamicCleanUrl;
            }

            @Override
            public ArrayMap<String, String> getPostParams() {
                return CommonParams2.createParams();
            }

            @Override
            protected void onSuccess(DynamicMessageContent result) {
                // Nothing is removed locally unless the server reports success; a failure of any
                // kind leaves the list as it was and shows the same toast.
                if (result != null && result.success) {
                    // Dropping content makes the next load-more start again from position 0.
                    content = null;
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                    listView.setHideFooter();
                    statusView.setStatus(LoadStatusView.StatusCode.EMPTY, getRefer());
                } else {
                    ListUtils.showToast(DynamicMessageListActivity.this, "清空失败，请重试", 0);
                }
            }

            @Override
            protected void onAuthFailure(int status) {
                ListUtils.showToast(DynamicMessageListActivity.this, "清空失败，请重试", 0);
            }

            @Override
            protected void onError(int status, VolleyError error) {
                ListUtils.showToast(DynamicMessageListActivity.this, "清空失败，请重试", 0);
            }
        }.start(1, DynamicMessageContent.class);
    }

    @Override
    public void onClick(View v) {
        // The clear request is only sent while the list has rows.
        if (v == mTitleBar.actionText && adapter.getCount() > 0) {
            clearMessages();
        }
    }

    @Override
    public void onError() {
        // Both retry actions of the status view reload the first page.
        loadMessages(false);
    }

    @Override
    public void onEmptyError() {
        loadMessages(false);
    }

    @Override
    public void onRefresh() {
        loadMessages(false);
    }

    @Override
    public void onMore() {
        loadMessages(true);
    }
}
