/*
 * Shows a card list from a FeedCardLoader in a CommentAdapter, with content type "pfmps". The
 * first load and later loads both copy the fragment's page into the loader before init, so the
 * loader fetches whichever page the fragment holds at that moment. Topic changes and item resets
 * do nothing.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import unnamed.BaseListLoader;
import unnamed.FeedCardLoader;
import unnamed.CardAdapter;
import unnamed.CommentAdapter;

public class MyWorkSnapFragment extends BaseSOLVFragment {

    public static MyWorkSnapFragment newInstance() {
        return new MyWorkSnapFragment();
    }

    @Override
    protected CardAdapter createAdapter() {
        return new CommentAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new FeedCardLoader();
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
        return "pfmps";
    }

    @Override
    protected void resetItems() {
    }

    @Override
    protected void onTopicChanged() {
    }

}
