/*
 * Shows the badges of one user, passed as an Anchor, in a pull-to-refresh list. invoke() puts the
 * Anchor into the Intent, and onCreate reads it back, builds the views and calls loadBadge.
 * loadBadge finishes the screen when the Anchor or its uid is missing, and otherwise starts a
 * LoadBadgeRequest. The inner request shares isLoading, mAdapter and the status view with the
 * activity, and the retry and refresh callbacks all come back to loadBadge.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.adapter.BadgeListAdapter;
import com.telvotra.android.vertical_s_henanyuju.live.content.BadgeContent;
import com.telvotra.android.vertical_s_henanyuju.ui.SwipeBackActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.ListUtils;
import com.android.volley.VolleyError;
import unnamed.ApiParams;
import unnamed.StringUtils;

public class BadgeListActivity  extends SwipeBackActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener{

    /**
     * Holds the last badge reply; each successful load replaces it.
     */
    private BadgeContent mCommentContent;
    private LoadStatusView mStatusView;
    private ScrollOverListView mListView;
    private BadgeListAdapter mAdapter;
    /**
     * Set when a request starts and cleared on success; onRefresh skips loading while it is true.
     */
    private boolean isLoading;
    private Anchor mAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_user_msg);

        mAnchor = (Anchor) getIntent().getSerializableExtra("anchor");

        initView();
        loadBadge();
    }

    /**
     * @param context 上下文
     */
    public static void invoke(Context context, Anchor anchor) {
        Intent it = new Intent(context, BadgeListActivity.class);
        it.putExtra("anchor", anchor);
        context.startActivity(it);
    }

    private void initView() {
        mTitleBar.setNaviViewHide();
        mTitleBar.titleText.setText(R.string.badge_list);
        mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
        mListView = (ScrollOverListView) findViewById(R.id.slv_msg);

        mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
        mListView = (ScrollOverListView) findViewById(R.id.slv_msg);
        mAdapter = new BadgeListAdapter(this, getRefer());
        mListView.setAdapter(mAdapter);
        mListView.setShowHeader();
        mStatusView.setLoadErrorListener(this);
        mListView.setOnPullDownListener(this);
    }

    private void loadBadge(){
        // Without a uid there is nothing to ask for, so the screen closes after a message.
        if(mAnchor == null || StringUtils.isBlank(mAnchor.uid)){
            ListUtils.show(this, "用户为空", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Creates a new request object for each load; the inner class reads mAnchor and this
        // activity's views.
        LoadBadgeRequest request = new LoadBadgeRequest();
        request.start(BadgeContent.class);
    }

    class LoadBadgeRequest extends ObjectRequest<BadgeContent> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            // Status 0 is set only while the list is empty, so a refresh keeps the badges already
            // shown on screen.
            if(mAdapter.getCount() == 0 ) {
                mStatusView.setStatus(0, getRefer());
            }
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            params.addParam("targetUid", mAnchor.uid);
            String url = UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().userBadgeUrl);
            return url;
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            mStatusView.setStatus(4, getRefer());
        }

        @Override
        protected void onError(int errorCode, VolleyError errorInfo) {
            mStatusView.setStatus(4, getRefer());
        }

        @Override
        protected void onSuccess(BadgeContent content) {
            isLoading = false;
            mCommentContent = content;
            mListView.resetPullLater();
            mListView.showLoadMoreHint();
            mStatusView.setStatus(3, getRefer());
            // Non-empty badges replace the whole adapter list; an empty or null reply keeps the
            // old list and sets status 1 only if nothing is shown.
            if (mCommentContent != null && !ListUtils.isEmpty(mCommentContent.allBigBadges)) {
                mAdapter.setList(mCommentContent.allBigBadges);
                mAdapter.notifyDataSetChanged();
                setFooter();
            } else {
                mListView.setHideFooter();
                if(mAdapter.getCount() == 0 ) {
                    mStatusView.setStatus(1, getRefer());
                }
            }
        }

        /**
         * Hides the footer after a filled list, the same as for an empty reply.
         */
        private void setFooter() {
            mListView.setHideFooter();
        }
    }

    @Override
    public String getRefer() {
        // This refer string is handed to the adapter and to every status change.
        return "comm_dynamic";
    }

    /**
     * Both error-view callbacks retry the same load.
     */
    @Override
    public void onError() {
        loadBadge();
    }

    @Override
    public void onEmptyError() {
        loadBadge();
    }

    @Override
    public void onRefresh() {
        // Ignores a pull-down while a request is in flight, so a pull during a load starts no
        // second request.
        if(!isLoading)
            loadBadge();
    }

    @Override
    public void onMore() {

    }
}
