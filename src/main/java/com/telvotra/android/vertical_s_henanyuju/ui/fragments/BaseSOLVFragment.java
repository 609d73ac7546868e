/*
 * Shared base for a list screen that pages items from a loader into a pull-to-refresh list, with
 * an optional topic filter strip and a select-and-delete mode. onCreateView inflates the layout
 * once, and initViews wires the list, status view and adapter, then starts the loader through init
 * with this fragment as its ListCallback. The loader answers through showItems, showEmpty and
 * showTopics, and the page field decides whether a result replaces or extends the adapter's list.
 * The items field is not the shown data but the selection, filled by setAllSelected and cleared on
 * refresh, topic change and topic reload. Subclasses supply the adapter, loader, content type and
 * the load, reset and topic-change actions.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.DownLoadVideoHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.FilterTopicHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HListView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.QuickReturnListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.BaseListLoader;
import unnamed.CardAdapter;
import unnamed.DialogUtils;
import unnamed.DaoProvider;
import unnamed.ListCallback;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.ListUtils;
import unnamed.Nullable;

/**
 * T is the adapter's item type; the fragment itself receives loader results, topic strip clicks,
 * error retries and pull-down gestures.
 */
public abstract class BaseSOLVFragment<T> extends BaseFragment implements ListCallback<T>, HListView.OnItemClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    protected QuickReturnListView listView;
    protected FilterTopicHeaderView headerTopicView;
    protected FilterTopicHeaderView coverTopicView;
    protected DownLoadVideoHeaderView downloadHeaderView;
    protected ProgressDialog progressDialog;
    protected CardAdapter<T> adapter;

    /**
     * Called once from initViews; showItems and setAllSelected use the result without a null
     * check, so it must not return null.
     */
    protected abstract CardAdapter createAdapter();

    /**
     * Created in the constructor, so it exists before any view or loader does.
     */
    protected List<T> items;
    /**
     * Active topic filter; null or blank means none, and "1", the entry showTopics2 puts at index
     * 0, is treated the same as none.
     */
    protected String cid;

    protected BaseViewPageActivity pageActivity;
    protected View rootView;
    protected LoadStatusView loadStatusView;

    protected BaseListLoader dataLoader;
    /**
     * 1 means the next result replaces the list and any other value appends; onMore only ever sets
     * 2, so it marks first page versus later pages.
     */
    protected int page;
    protected String contentType;

    public BaseSOLVFragment() {
        items = new ArrayList<T>();
    }

    protected abstract BaseListLoader createDataLoader();

    protected abstract String getContentType();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseViewPageActivity or this cast throws; refresh, selection and
        // edit-mode calls all go through pageActivity.
        pageActivity = (BaseViewPageActivity) activity;
        onAttached();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so the views, adapter and loader are built once per
        // fragment instance and later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_solv_view, container, false);
            initViews(rootView);
        }

        // A reused root can still be attached to the old container; detaching it first avoids the
        // IllegalStateException Android throws when adding a view that already has a parent.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }

        return rootView;
    }

    protected void initViews(View rootView) {
        contentType = getContentType();
        listView = (QuickReturnListView) rootView.findViewById(R.id.lv_my_kept);
        listView.setShowHeader();
        loadStatusView = (LoadStatusView) rootView.findViewById(R.id.lsv_status);
        listView.setOnPullDownListener(this);
        loadStatusView.setLoadErrorListener(this);

        // Two copies of the topic strip: one scrolls as a list header, the other comes from the
        // layout and is given to the list as a cover layer; both send clicks here so onItemClick
        // can update them together.
        if (isTopicFilterEnabled()) {
            headerTopicView = new FilterTopicHeaderView(pageActivity);
            listView.addHeaderView(headerTopicView);
            coverTopicView = (FilterTopicHeaderView) rootView.findViewById(R.id.fth_view);
            listView.setCoverLayView(headerTopicView, coverTopicView);
            headerTopicView.topicListView.setOnItemClickListener(this);
            coverTopicView.topicListView.setOnItemClickListener(this);
        }


        // Only the "pmym_f" content type gets the download header.
        if ("pmym_f".equals(getContentType())) {
            downloadHeaderView = new DownLoadVideoHeaderView(pageActivity);
            listView.addHeaderView(downloadHeaderView);
        }


        // The adapter is installed before the loader starts, because results land in showItems,
        // which writes to it.
        adapter = createAdapter();

        listView.setAdapter(adapter);


        // page is reset to 1 before init so the first result replaces, not appends.
        dataLoader = createDataLoader();
        page = 1;
        // 设置状态框为显示加载中
        loadStatusView.setStatus(0, contentType);

        dataLoader.init(this, getContentType());
    }

    protected void onAttached() {

    }

    public boolean isTopicFilterEnabled() {
        return true;
    }

    @Override
    public void showEmpty() {
        // The empty status is shown only when no topic filter is set; onEmptyData still runs
        // whenever the adapter holds no rows, filter or not.
        if (!StringUtils.isNotBlank(cid)) {
            setLoadResult(true);
        }

        if (adapter != null && ListUtils.isEmpty(adapter.getList())) {
            onEmptyData();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showItems(List<T> items, boolean isLastPage) {
        // Closes the progress dialog opened by deleteSelectedItems once any result arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!ListUtils.isEmpty(items)) {
            setLoadResultWithFooter(false, isLastPage);

            // Example: page 1 with 10 items sets the list to those 10; after onMore sets page 2,
            // another 10 are appended for 20 rows.
            if (page == 1) {
                adapter.setList(items);
            } else {
                adapter.addAll(items);
            }

            // The topic strip is rebuilt only from a first, unfiltered page (blank cid or "1"),
            // and never for the four content types listed here.
            if (page == 1 && (StringUtils.isBlank(cid) || "1".equals(cid)) && !"pcollect".equals(contentType)
                    && !"umanage".equals(contentType) && !"pcollect_article".equals(contentType) && !"phis_article".equals(contentType)) {
                loadTopics(items, null);
            }

            adapter.notifyDataSetChanged();
            onDataChanged();

        } else {
            // An empty later page keeps the earlier rows; it counts as no data only on page 1 or
            // when the adapter is already empty.
            boolean noData = page == 1 || ListUtils.isEmpty(adapter.getList());
            if (noData) {
                onEmptyData();
            }
            setLoadResultWithFooter(noData, isLastPage);
        }
        pageActivity.refreshSelectState();
    }

    public void onDataChanged() {

    }

    public void onEmptyData() {

    }

    /**
     * Hiding the footer on the last page also stops further paging, since onMore checks
     * isFooterShown.
     */
    protected void setLoadResultWithFooter(boolean isEmpty, boolean isLastPage) {
        setLoadResult(isEmpty);

        if (isLastPage) {
            listView.setHideFooter();

        } else {
            listView.setShowFooter();
        }
    }

    public void setLoadResult(boolean isEmpty) {

        // Ends any pull-to-refresh in progress before the status is set.
        listView.resetPullLater();
        listView.showLoadMoreHint();

        if (isEmpty) {
            // An empty list leaves nothing to select, so edit mode is switched off.
            if (pageActivity.editMode) {
                pageActivity.toggleEditMode();
            }
            // Status 1 when connected, 4 when offline, so the empty state differs by network; a
            // non-empty result sets 3.
            if (NetworkUtils.isNetworkConnected(pageActivity)) {
                loadStatusView.setStatus(1, contentType);
            } else {
                loadStatusView.setStatus(4, contentType);
            }

        } else {
            loadStatusView.setStatus(3, contentType);
        }
    }

    @Override
    public void onRefresh() {
        // Ignored until the fragment is attached and its view built, since the reload touches
        // views from initViews.
        if (pageActivity != null && rootView != null) {
            items.clear();
            if (pageActivity != null && !pageActivity.isFinishing()) {
                pageActivity.refreshSelectState();
                // page 1 makes the reloaded result replace the list rather than append to it.
                page = 1;
                loadFirstPage();
            }
        }
    }

    protected abstract void loadFirstPage();

    @Override
    public void onMore() {
        // Fires only while the footer is shown, that is when the last setLoadResultWithFooter call
        // did not mark the last page.
        if (listView.isFooterShown()) {
            page = 2;
            loadMore();
            pageActivity.refreshSelectState();
        }
    }

    protected abstract void loadMore();

    @Override
    public void onItemClick(View v, int position) {
        // Expects the topic filter to be enabled, as both strips are created only when
        // isTopicFilterEnabled returns true.
        headerTopicView.topicListView.highlightItem(position);
        coverTopicView.topicListView.highlightItem(position);

        // The topic is read from the header strip's adapter; showTopics2 gives both strips the
        // same list, so positions match.
        Topic t = (Topic) headerTopicView.topicAdapter.getList().get(position);
        items.clear();
        // A real topic sets the filter; a blank cid or "1" clears it, hides the topic card and
        // resets both strips' selection.
        if (!TextUtils.isEmpty(t.cid) && !"1".equals(t.cid)) {
            headerTopicView.topicListView.setSelectedIndex(position);
            coverTopicView.topicListView.setSelectedIndex(position);
            TopicDao topicDao = DaoProvider.getDao(TopicDao.class);
            // A topic already liked per TopicDao hides the topic card; otherwise both strips show
            // that topic.
            if (topicDao.isLiked(t.cid)) {
                headerTopicView.topicLayout.setVisibility(View.GONE);
                coverTopicView.topicLayout.setVisibility(View.GONE);
            } else {
                headerTopicView.topicView.setTopic(t);
                coverTopicView.topicView.setTopic(t);
            }
            cid = t.cid;

        } else {
            headerTopicView.topicLayout.setVisibility(View.GONE);
            coverTopicView.topicLayout.setVisibility(View.GONE);
            headerTopicView.topicListView.resetSelection();
            coverTopicView.topicListView.resetSelection();
            cid = null;
        }
        // onTopicChanged runs after cid is updated, so subclasses see the new filter.
        pageActivity.refreshSelectState();
        onTopicChanged();
    }

    protected abstract void onTopicChanged();


    /**
     * Clears the selection and calls resetItems, then fills the strip from the given topics or,
     * when none are passed, from TopicDao using the cids found in items; items may be null only
     * when topics is non-empty, as showTopics ensures, because collectCids iterates it.
     */
    protected void loadTopics(List<?> items, List<Topic> topics) {
        this.items.clear();
        listView.showLoadMoreHint();
        resetItems();

        if (ListUtils.isEmpty(topics)) {
            TopicDao topicDao = DaoProvider.getDao(TopicDao.class);
            topics = topicDao.loadSafely(Topic.class, "cid", collectCids(items));
        }

        // With no topics, both strip lists are hidden.
        if (ListUtils.isEmpty(topics)) {
            headerTopicView.topicListView.setVisibility(View.GONE);
            coverTopicView.topicListView.setVisibility(View.GONE);

        } else {
            showTopics2(topics);
        }

    }

    protected abstract void resetItems();


    @SuppressWarnings({"rawtypes", "unchecked"})
    private HashSet<String> collectCids(List cards) {
        HashSet<String> allCid = new HashSet<String>();
        for (Object o : cards) {
            allCid.add(extractCid(o));
        }
        return allCid;
    }

    /**
     * Keeps the part before the first comma, so a cid "12,34" gives "12"; blank cids and other
     * object types give an empty string.
     */
    private static String extractCid(Object o) {
        String text = "";
        if (o instanceof Video) {
            text = ((Video) o).cid;
        } else if (o instanceof PlayList) {
            text = ((PlayList) o).cid;
        }else if(o instanceof CardContent.Card && ((CardContent.Card) o).video != null){
            text = ((CardContent.Card) o).video.cid;
        }
        if(StringUtils.isBlank(text)){
            return "";
        }
        return text.substring(0, text.contains(",") ? text.indexOf(",") : text.length());
    }

    /**
     * Inserts the type "1" entry at index 0 of the passed list itself, sets that list on both
     * strips and scrolls both to it.
     */
    private void showTopics2(List<Topic> topics) {
        topics.add(0, TopicContent.getTopicByType("1"));
        headerTopicView.setTopics(topics);
        headerTopicView.scrollToTopic("1");

        coverTopicView.setTopics(topics);
        coverTopicView.scrollToTopic("1");

        // Hidden through post so it runs after the current message, once setTopics and
        // scrollToTopic have been applied to the cover strip.
        coverTopicView.post(new Runnable() {
            @Override
            public void run() {
                coverTopicView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showTopics(List<Topic> topics) {
        // Topics from the loader are applied only when non-empty; an empty list keeps the current
        // strip.
        if (!ListUtils.isEmpty(topics)) {
            loadTopics(null, topics);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    /**
     * Tells whether the selection covers every selectable row. For "pmym_f" the selection size is
     * compared with the adapter count; otherwise only cards holding a video, qudian or article are
     * counted. Example: 5 such cards and 5 selected gives true; an empty selection or a null
     * adapter gives false.
     */
    public boolean isListComplete() {
        boolean complete = true;
        if ("pmym_f".equals(contentType)) {
            complete = items.size() > 0 && items.size() == adapter.getCount();
        } else {
            if (adapter == null) {
                complete = false;
            } else {
                int count = 0;
                for (Object o : adapter.getList()) {
                    if (o instanceof CardContent.Card) {
                        if (((CardContent.Card) o).video != null || ((CardContent.Card) o).qudian != null || ((CardContent.Card) o).article != null) {
                            count++;
                        }
                    }
                }
                if (items.size() > 0 && count == items.size()) {
                    complete = true;
                } else {
                    complete = false;
                }
            }
        }
        return complete;
    }

    @Override
    public void onEmptyError() {
        // Both error callbacks reset the status view and reload from page 1.
        loadStatusView.setStatus(0, contentType);
        onRefresh();
    }

    @Override
    public void onError() {
        loadStatusView.setStatus(0, contentType);
        onRefresh();
    }

    /**
     * Select-all copies the selectable rows into items using the same card test as isListComplete,
     * so the two agree; "pmym_f" takes every row. Deselect empties items. Either way the adapter
     * redraws to show the new state.
     */
    public void setAllSelected(boolean isSelect) {
        if (isSelect) {
            items.clear();
            if (!"pmym_f".equals(contentType)) {
                for (Object o : adapter.getList()) {
                    if (o instanceof CardContent.Card) {
                        if (((CardContent.Card) o).video != null || ((CardContent.Card) o).qudian != null || ((CardContent.Card) o).article != null) {
                            items.add((T) o);
                        }
                    }
                }
            } else {
                items.addAll(adapter.getList());
            }

        } else {
            items.clear();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Needs a non-empty selection, else shows a toast and returns. One progress dialog is reused
     * across calls; showItems or showEmpty closes it.
     */
    public void deleteSelectedItems() {
        if (items == null || items.size() == 0) {
            ListUtils.showToast(pageActivity, "请选择内容", 0);
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.showProgress(pageActivity, "正在删除数据");
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // When the whole list is selected, the topic filter is cleared.
        if (isListComplete()) {
            cid = null;
        }

    }

    /**
     * Resets page so the next result replaces the list.
     */
    public void onDeleteConfirmed() {
        deleteSelectedItems();
        page = 1;
    }

}
