/*
 * Shows one of two history lists, picked by the "type" argument. The video tab uses a
 * WatchHistoryLoader that is reloaded with a cid; any other type uses a TopicCardLoader paged by
 * the fragment's page field. Video-tab deletes go through HisVideoManager, which reports back
 * through the DeleteCallback methods here. Other tabs post the selected qudian ids to a server
 * endpoint with QudianDeleteTask and reload on success. As results arrive, the title of any card
 * with ct "show_title" is captured.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.ui.MyHistoryActivity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.HisVideoManager;
import unnamed.BaseListLoader;
import unnamed.WatchHistoryLoader;
import unnamed.TopicCardLoader;
import unnamed.CardAdapter;
import unnamed.CommentAdapter;
import com.android.volley.VolleyError;

public class MyHisVideoFragment extends BaseSOLVFragment<CardContent.Card> implements HisVideoManager.DeleteCallback {
    /**
     * Title of the last "show_title" card seen by showItems; emptied on every first-page load.
     */
    private String title;
    /**
     * Tab id from the arguments, compared with MyHistoryActivity.VIDEO_TAB to choose loader,
     * content type and delete route.
     */
    private int type;

    public static MyHisVideoFragment newInstance(int type) {
        MyHisVideoFragment fragment = new MyHisVideoFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initViews(View contentView) {
        // Read before super.initViews so that type already holds the argument value during the
        // base class setup.
        type = getArguments().getInt("type");
        super.initViews(contentView);
    }

    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, getContentType());
    }

    @Override
    protected BaseListLoader createDataLoader() {
        // The choice is fixed when the loader is created; later casts to WatchHistoryLoader or
        // TopicCardLoader depend on type staying the same.
        return type == MyHistoryActivity.VIDEO_TAB ? new WatchHistoryLoader() : new TopicCardLoader();
    }

    @Override
    protected void loadFirstPage() {
        // Clearing title first means a load with no "show_title" card leaves it empty.
        title = "";
        if (type == MyHistoryActivity.VIDEO_TAB) {
            ((WatchHistoryLoader) dataLoader).setCid(cid);
            ((WatchHistoryLoader) dataLoader).reload();
        } else {
            ((TopicCardLoader) dataLoader).setCurrentTag("");
            ((TopicCardLoader) dataLoader).setCid(cid);
            // Only the topic loader is given the page; the watch-history loader gets just the cid
            // before reload.
            dataLoader.page = page;
            dataLoader.init(this, contentType);
        }
    }


    @Override
    public void showItems(List<CardContent.Card> result, boolean isLocateBottom) {
        super.showItems(result, isLocateBottom);
        if (!ListUtils.isEmpty(result)) {
            for (CardContent.Card card : result) {
                // Later matches overwrite earlier ones, so the last "show_title" card in the
                // result wins.
                if (card != null && StringUtils.isNotBlank(card.ct) && "show_title".equals(card.ct)) {
                    title = card.title;
                }
            }
        }
    }

    /**
     * Does nothing, so both tabs show only what the first load or a reload returns.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    protected String getContentType() {
        // Content type sent with loads and logged as the refer: "phis" for the video tab, "phiss"
        // otherwise.
        return type == MyHistoryActivity.VIDEO_TAB ? "phis" :
                "phiss";
    }

    @Override
    protected void resetItems() {
    }

    @Override
    protected void onTopicChanged() {
        if (type == MyHistoryActivity.VIDEO_TAB) {
            ((WatchHistoryLoader) dataLoader).setCid(cid);
            ((WatchHistoryLoader) dataLoader).reload();
        } else {
            ((TopicCardLoader) dataLoader).setCid(cid);
            dataLoader.page = page;
            dataLoader.init(this, contentType);
        }
    }

    @Override
    public void onFragmentResume(long seq) {
        super.onFragmentResume(seq);
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(), "rseq:" + seq});
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onEmptyData() {
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        if (type == MyHistoryActivity.VIDEO_TAB) {
            // The video tab hands items to HisVideoManager with this fragment as callback, and
            // broadcasts "change_history_video" at once without waiting for the result.
            new HisVideoManager().deleteHisVideos(items, this);
            Intent intent = new Intent("change_history_video");
            pageActivity.sendBroadcast(intent);
        } else {
            // No request is made when none of the selected cards carries a qudian id.
            String cids = collectCids(items);
            if (StringUtils.isNotBlank(cids)) {
                new QudianDeleteTask(cids).start(1, ResultInfoContent.class);
            }
        }
    }

    /**
     * Joins the non-blank qudian ids of the cards with commas, e.g. ids a and b give "a,b".
     */
    private String collectCids(List<CardContent.Card> cards) {
        StringBuilder sb = new StringBuilder();
        if (ListUtils.isEmpty(cards)) {
            return "";
        }
        for (CardContent.Card card : cards) {
            if (card != null && card.qudian != null && StringUtils.isNotBlank(card.qudian.qudianId)) {
                sb.append(card.qudian.qudianId).append(",");
            }
        }
        // Drops the trailing comma; an empty builder returns "".
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void onDeleteSuccess() {
        // Skips the refresh when there is no activity or it is finishing.
        if (pageActivity != null && !pageActivity.isFinishing()) {
            // If the loader still has filtered cards it reloads from them; otherwise init starts a
            // fresh load.
            if (!ListUtils.isEmpty(((WatchHistoryLoader) dataLoader).filterCards())) {
                ((WatchHistoryLoader) dataLoader).reload();
            } else {
                dataLoader.init(this, contentType);
            }
        }
    }

    @Override
    public void onDeleteFailure() {
        // The toast and dismiss happen only while the progress dialog is still showing and the
        // activity is alive.
        if (progressDialog != null && progressDialog.isShowing() && pageActivity != null && !pageActivity
                .isFinishing()) {
            progressDialog.dismiss();
            ListUtils.showToast(pageActivity, "删除失败，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Non-static inner request, so its callbacks can reach the fragment's items, dataLoader and
     * pageActivity.
     */
    class QudianDeleteTask extends ObjectRequest {

        private String qudianIds;

        public QudianDeleteTask(String qudianIds) {
            this.qudianIds = qudianIds;
        }


        @Override
        protected ArrayMap<String, String> getPostParams() {
            ArrayMap<String, String> params = CommonParams2.createParams();
            // A blank id string leaves the parameter out, so only the common params are posted.
            if (StringUtils.isNotBlank(qudianIds)) {
                params.put("qudianIds", qudianIds);
            }
            return params;
        }

        @Override
        protected String generalUrl() {
            return UrlConfig.getInstance().deleteQudianHistoryUrl;

        }

        @Override
        protected void onSuccess(Object data) {
            handleResult((ResultInfoContent) data);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            // The failure toast depends on connectivity, giving a retry message when online and a
            // not-connected message otherwise; onError and a false result do the same.
            if (NetworkUtils.isNetworkConnected(pageActivity)) {
                ListUtils.showToast("删除趣点失败，请稍后重试");
            } else {
                ListUtils.showToast("网络未连接");
            }
        }

        @Override
        protected void onError(int errorCode, VolleyError error) {
            if (NetworkUtils.isNetworkConnected(pageActivity)) {
                ListUtils.showToast("删除趣点失败，请稍后重试");
            } else {
                ListUtils.showToast("网络未连接");
            }
        }

        protected void handleResult(ResultInfoContent resultInfo) {
            if (resultInfo == null) {
                return;
            }
            if (resultInfo.success) {
                // On success the list is emptied and reloaded from the current page, and the
                // activity's selection state is refreshed.
                items.clear();
                dataLoader.page = page;
                dataLoader.init(MyHisVideoFragment.this, contentType);
                pageActivity.refreshSelectState();
                ListUtils.showToast("删除趣点成功");
            } else {
                if (NetworkUtils.isNetworkConnected(pageActivity)) {
                    ListUtils.showToast("删除趣点失败，请稍后重试");
                } else {
                    ListUtils.showToast("网络未连接");
                }
            }
        }
    }

}
