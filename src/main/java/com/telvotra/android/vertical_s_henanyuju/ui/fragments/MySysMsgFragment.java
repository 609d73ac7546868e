/*
 * Shows either system notices or pushed messages, chosen by the "type" argument read in
 * onAttached. SYSTEM_TAB pairs UserMsgLoader with UserMsgAdapter and content type "sys_noti", and
 * any other type pairs TagCardLoader with CommentAdapter and "push_msg". Both loaders are paged by
 * copying page before init. The tag loader also receives as its tag the title captured from
 * "show_title" cards.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.os.Bundle;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.MySysMsgActivity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.BaseListLoader;
import unnamed.TagCardLoader;
import unnamed.UserMsgLoader;
import unnamed.CardAdapter;
import unnamed.CommentAdapter;
import unnamed.UserMsgAdapter;

public class MySysMsgFragment extends BaseSOLVFragment {
    private String title;
    private int type;

    public static MySysMsgFragment newInstance(int type) {
        MySysMsgFragment fragment = new MySysMsgFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onAttached() {
        // Adapter, loader and content type all branch on type, so it must be read before they are
        // created.
        type = getArguments().getInt("type");
    }

    @Override
    protected CardAdapter createAdapter() {
        return MySysMsgActivity.SYSTEM_TAB == type ? new UserMsgAdapter(pageActivity, contentType)
                : new CommentAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return MySysMsgActivity.SYSTEM_TAB == type ? new UserMsgLoader() : new TagCardLoader();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pageActivity != null) {
            // Logs with the activity's refer seq, and is skipped when no activity is attached.
            EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(), "rseq:" + pageActivity.getReferSeq()});
        }
    }

    @Override
    public void onFragmentResume(long seq) {
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getContentType(), "rseq:" + seq});
    }

    @Override
    protected void loadFirstPage() {
        // The title is reset to "" before the first page, so the tag loader starts with an empty
        // tag.
        title = "";
        if (dataLoader instanceof TagCardLoader) {
            ((TagCardLoader) dataLoader).tag = title;
        }
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected void loadMore() {
        // Later pages pass the title from the latest "show_title" card as the tag.
        if (dataLoader instanceof TagCardLoader) {
            ((TagCardLoader) dataLoader).tag = title;
        }
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    public void showItems(List result, boolean isLocateBottom) {
        super.showItems(result, isLocateBottom);
        // The title scan runs only when the first element is a Card; the whole list is then cast
        // and scanned, and the last match wins.
        if (!ListUtils.isEmpty(result) && result.get(0) instanceof CardContent.Card) {
            for (CardContent.Card card : (List<CardContent.Card>) result) {
                if (card != null && StringUtils.isNotBlank(card.ct) && "show_title".equals(card.ct)) {
                    title = card.title;
                }
            }
        }
    }

    @Override
    protected String getContentType() {
        return MySysMsgActivity.SYSTEM_TAB == type ? "sys_noti" :
                "push_msg";
    }

    @Override
    protected void resetItems() {
    }

    @Override
    protected void onTopicChanged() {
    }

}
