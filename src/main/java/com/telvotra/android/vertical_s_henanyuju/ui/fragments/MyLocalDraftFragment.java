/*
 * Lists local draft entries from a SnapListLoader through a DownloadVideoAdapter, with content
 * type "pfld". The first load is the only fetch: loadMore and onTopicChanged do nothing, and init
 * runs without setting page or cid.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import unnamed.BaseListLoader;
import unnamed.SnapListLoader;
import unnamed.CardAdapter;
import unnamed.DownloadVideoAdapter;

public class MyLocalDraftFragment extends BaseSOLVFragment {

    public static MyLocalDraftFragment newInstance() {
        return new MyLocalDraftFragment();
    }

    @Override
    protected CardAdapter createAdapter() {
        return new DownloadVideoAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new SnapListLoader();
    }

    @Override
    protected void loadFirstPage() {
        dataLoader.init(this, contentType);
    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected String getContentType() {
        return "pfld";
    }

    @Override
    protected void onTopicChanged() {

    }

    @Override
    protected void resetItems() {

    }
}
