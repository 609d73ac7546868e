/*
 * Lists the user's favorited articles under the "pcollect_article" content type, with topic
 * filtering off and pages fetched through a HistoryLoader. The first page and later pages both
 * copy the fragment's page into the loader and rerun init. A confirmed delete sends every article
 * found in items to ArticleFavoriteManager.unfavorite with this fragment as callback.
 * onUnfavorited then empties the adapter and items, refreshes the activity's selection state and
 * reloads from the current page. collectCids removes given articles from the adapter list by id
 * and then reloads, pages or redraws.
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
import unnamed.CommentAdapter;
import unnamed.EventLogger;
import unnamed.HistoryLoader;
import unnamed.ListUtils;
import unnamed.StringUtils;

public class MyFavArticleFragment extends BaseSOLVFragment<CardContent.Card> implements ArticleFavoriteManager.UnfavoriteCallback {

    public static MyFavArticleFragment newInstance() {

        return new MyFavArticleFragment();
    }

    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, getContentType());
    }

    @Override
    public boolean isTopicFilterEnabled() {
        return false;
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new HistoryLoader();
    }

    @Override
    protected String getContentType() {
        return "pcollect_article";
    }

    @Override
    protected void resetItems() {

    }

    @Override
    protected void onTopicChanged() {
    }

    @Override
    protected void loadFirstPage() {
        // Which page this fetches depends only on the page value the base class holds at the time
        // of the call.
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected void loadMore() {
        dataLoader.page = page;
        // Same steps as loadFirstPage; paging relies on page having been advanced before this
        // call.
        dataLoader.init(this, contentType);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onFragmentResume(long rseq) {
        super.onFragmentResume(rseq);
        // Logs the content type as referer together with the resume sequence number.
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(),
                "rseq:" + rseq});
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        // Cards that are null or have no article are skipped; with empty items no unfavorite
        // request is made.
        if (!ListUtils.isEmpty(items)) {
            List<Article> artLst = new ArrayList<>();
            for (CardContent.Card card : items) {
                if (card != null && card.article != null) {
                    artLst.add(card.article);
                }
            }
            ArticleFavoriteManager manager = new ArticleFavoriteManager();
            manager.unfavorite(pageActivity, artLst, getContentType(), this, false);
        }
    }

    @Override
    public void onUnfavorited() {
        // The adapter and items are cleared before notifying, so the list shows empty until init
        // delivers fresh data.
        adapter.clean();
        items.clear();
        pageActivity.refreshSelectState();
        adapter.notifyDataSetChanged();
        ((HistoryLoader) dataLoader).page = page; // 恢复原始页数
        dataLoader.init(this, contentType);
    }

    /**
     * 取消收藏后,收藏列表UI移除已删除的内容
     *
     * @param artLst 已取消收藏的文章
     */
    public void collectCids(List<Article> artLst) {
        // For each article with a non-blank id, only the first card with an equal id is removed,
        // and the break stops the loop before shifted indices matter. For example, removing B from
        // [A, B, C] leaves [A, C].
        if (adapter == null || ListUtils.isEmpty(adapter.getList())) {
            return;
        }
        for (Article art : artLst) {
            if (art != null && StringUtils.isNotBlank(art.articleId)) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    CardContent.Card card = (CardContent.Card) adapter.getList().get(i);
                    if (card != null && card.article != null && StringUtils.isNotBlank(card.article.articleId)) {
                        if (card.article.articleId.equals(art.articleId)) {
                            adapter.getList().remove(i);
                            break;
                        }
                    }
                }
            }
        }
        // Empty list: clear cid and load the first page. Fewer than 6 cards with the footer shown:
        // load more to refill, so [A, C] triggers loadMore. Otherwise just redraw.
        if (ListUtils.isEmpty(adapter.getList())) {
            cid = null;
            adapter.clean();
            loadFirstPage();
        } else if (adapter.getList().size() < 6 && listView.isFooterShown()) {
            loadMore();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
