/*
 * Lists favorited cards from a TopicHistoryLoader and lets the user unfavor them in bulk or remove
 * one card by wid. Each load path (first page, more, topic change) copies the fragment's cid
 * and/or page into public fields on the loader before calling init, because the loader reads them
 * as fields rather than as arguments. After a bulk unfavor, the list is cleared and reloaded. A
 * single removal instead edits the adapter list in place and then chooses between a full reload, a
 * next-page fetch or a plain redraw.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.VideoFavorHelper;
import unnamed.BaseListLoader;
import unnamed.TopicHistoryLoader;
import unnamed.CardAdapter;
import unnamed.CommentAdapter;

public class MyFavFragment extends BaseSOLVFragment<CardContent.Card> {

    public static MyFavFragment newInstance() {
        return new MyFavFragment();
    }

    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new TopicHistoryLoader();
    }

    @Override
    protected void loadFirstPage() {
        ((TopicHistoryLoader) dataLoader).cid = cid;
        ((TopicHistoryLoader) dataLoader).page = page;
        dataLoader.init(this, contentType);
    }


    @Override
    public void onDataChanged() {
    }

    @Override
    public void onEmptyData() {
    }

    @Override
    protected void loadMore() {
        ((TopicHistoryLoader) dataLoader).cid = cid;
        ((TopicHistoryLoader) dataLoader).page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected String getContentType() {
        return "pcollect";
    }


    @Override
    protected void resetItems() {

    }

    @Override
    protected void onTopicChanged() {
        ((TopicHistoryLoader) dataLoader).cid = cid;
        // Only cid is refreshed here, so the loader keeps whatever page it was last given.
        dataLoader.init(this, contentType);
    }

    @Override
    public void onFragmentResume(long seq) {
        super.onFragmentResume(seq);
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(), "rseq:" + seq});
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        // With no items, nothing is sent to the helper and only the base handling runs.
        if (!ListUtils.isEmpty(items)) {
            // Copies items into a new list, so the helper holds its own list and the items.clear()
            // in the callback does not empty it.
            List cards = new ArrayList<>();
            for (Object item : items)
                cards.add(item);
            VideoFavorHelper.unfavorCards(pageActivity, cards, contentType, true, new VideoFavorHelper.FavorCallback() {

                @Override
                public void onRemoved() {
                    // A complete list resets cid to null before the reload below.
                    if (isListComplete()) {
                        cid = null;
                    }
                    adapter.clean();
                    items.clear();
                    pageActivity.refreshSelectState();
                    adapter.notifyDataSetChanged();
                    ((TopicHistoryLoader) dataLoader).page = page;
                    ((TopicHistoryLoader) dataLoader).cid = cid;
                    // The reload runs only from onRemoved; onAdded is empty because this path only
                    // unfavors.
                    dataLoader.init(MyFavFragment.this, contentType);
                }

                @Override
                public void onAdded() {
                }
            });
        }
    }

    /**
     * Removes cards whose video wid equals the given wid from the adapter list, then picks how to
     * refresh; a null or empty list returns at once.
     */
    public void removeVideoByWid(String wid) {
        if (adapter == null || ListUtils.isEmpty(adapter.getList())) {
            return;
        }
        for (int i = 0; i < adapter.getList().size(); i++) {
            // A null entry ends the whole method, so matches after it stay and no refresh happens.
            if (adapter.getList().get(i) == null) {
                return;
            }

            CardContent.Card card = (CardContent.Card) adapter.getList().get(i);
            if (card == null) {
                return;
            }

            Video video = card.video;
            if (video != null && StringUtils.isNotBlank(video.wid) && video.wid.equals(wid)) {
                adapter.getList().remove(i);
            }
        }
        // A blank cid or "1" restarts from the first page instead of redrawing, as does a list
        // left empty by the removal.
        if (StringUtils.isBlank(cid) || "1".equals(cid)) {
            cid = null;
            adapter.clean();
            loadFirstPage();
            return;

        }
        if (ListUtils.isEmpty(adapter.getList())) {
            cid = null;
            adapter.clean();
            loadFirstPage();
            return;
        }
        // Fewer than 6 cards with the footer showing asks for another page, e.g. 5 cards left
        // calls loadMore and returns without notifyDataSetChanged.
        if (adapter.getList().size() < 6) {
            if (listView.isFooterShown()) {
                loadMore();
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
