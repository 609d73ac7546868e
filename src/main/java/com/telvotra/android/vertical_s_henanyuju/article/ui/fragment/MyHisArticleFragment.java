/*
 * Lists the user's reading history under the "phis_article" content type, with topic filtering off
 * and pages fetched through a CardLoader. Both page loads copy page into the loader and rerun
 * init. A confirmed delete passes every article in items to ArticleFavoriteManager.deleteHistory.
 * The DeleteHistoryCallback methods then either clear and reload the list or dismiss the progress
 * dialog.
 */
package com.telvotra.android.vertical_s_henanyuju.article.ui.fragment;

import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseSOLVFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleFavoriteManager;
import unnamed.BaseListLoader;
import unnamed.CardAdapter;
import unnamed.CardLoader;
import unnamed.CommentAdapter;
import unnamed.EventLogger;
import unnamed.ListUtils;

public class MyHisArticleFragment extends BaseSOLVFragment<CardContent.Card> implements ArticleFavoriteManager.DeleteHistoryCallback {
    public static MyHisArticleFragment newInstance() {
        return new MyHisArticleFragment();
    }
    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, getContentType());
    }
    @Override
    protected BaseListLoader createDataLoader() {
        return new CardLoader();
    }
    @Override
    protected void loadFirstPage() {
        // The page fetched depends on the base class's page value at call time, and loadMore below
        // repeats the same steps.
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }
    @Override
    protected void loadMore() {
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }
    @Override
    public void onFragmentResume(long rseq) {
        super.onFragmentResume(rseq);
        // Logs the content type as referer together with the resume sequence number.
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(),
                "rseq:" + rseq});
    }
    @Override
    protected String getContentType() {
        return "phis_article";
    }
    @Override
    protected void resetItems() {
    }
    @Override
    protected void onTopicChanged() {
    }
    @Override
    public boolean isTopicFilterEnabled() {
        return false;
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
        // Null cards and cards without an article are left out; empty items sends no request.
        if (!ListUtils.isEmpty(items)) {
            List<Article> atcs = new ArrayList<>();
            for (CardContent.Card cd : items) {
                if (cd != null && cd.article != null) {
                    atcs.add(cd.article);
                }
            }
            ArticleFavoriteManager manager = new ArticleFavoriteManager();
            manager.deleteHistory(pageActivity, atcs, getContentType(), this);
        }
    }
    @Override
    public void onDeleted() {
        // Clears the adapter and items before notifying so stale rows vanish. The cast is safe
        // because createDataLoader always returns a CardLoader, and init then reloads from the
        // current page.
        adapter.clean();
        items.clear();
        pageActivity.refreshSelectState();
        adapter.notifyDataSetChanged();
        ((CardLoader) dataLoader).page = page;
        dataLoader.init(this, contentType);
    }
    @Override
    public void onDeleteFailed() {
        // The dialog is dismissed only while it is showing and the activity is alive; items and
        // the list stay as they were.
        if (progressDialog != null && progressDialog.isShowing() && pageActivity != null && !pageActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
