/*
 * Shows a paged recommendation feed for one category tab, with a banner of operation items as the
 * list header and cards mixed with native ads below it. Loading is lazy: the first page is
 * requested once, either when the view is created while the fragment is visible or when it later
 * becomes visible, tracked by the inherited isSetVisibleHintLoaded flag. Every request goes
 * through a CardLoader whose type is 1 for a first page that replaces the list, or 2 for a next
 * page that starts after content.last_pos and is appended. The loading flag, the last response in
 * content and the reportRefresh flag are shared between the refresh entry points and the loader
 * callbacks.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Category;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.BannerView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.QuickReturnListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.EventLogger;
import unnamed.ObjectRequest;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.TopicSaver;
import unnamed.CommentAdapter;
import unnamed.AdManager;
import unnamed.LaunchPageUtils;
import unnamed.DensityUtils;
import com.android.volley.VolleyError;

public class HomeRecomFragment extends BaseAdFragment implements View.OnClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    /**
     * Set from the arguments in onCreate and replaced by enterPage; sent in the page-entry log.
     */
    public long rseq;
    public Category category;
    /**
     * Only read by buildRefer when category is null; a blank value there gives the plain "phome"
     * refer.
     */
    public String info;
    /**
     * True from CardLoader.onPreExecute until success, error or auth failure; refreshData ignores
     * calls while it is set.
     */
    public boolean loading;

    private BaseActivity activity;
    private LoadStatusView statusView;
    private QuickReturnListView listView;
    private CommentAdapter adapter;
    /**
     * Last page returned by the server, or null after a null response; its last_pos decides
     * whether another page may be requested, and -1 means there is none.
     */
    private CardContent content;
    private BannerView bannerView;

    //手动刷新控制标记
    public boolean reportRefresh = true;//是否上报刷新日志,默认上报,并立即设置为不上报,在手动上报立即设置为打开,以下拉刷新为最后设置状态

    /**
     * Stores rseq and category in the arguments bundle so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static HomeRecomFragment newInstance(long rseq, Category category) {
        HomeRecomFragment fragment = new HomeRecomFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("rseq", rseq);
        bundle.putSerializable("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rseq = getArguments().getLong("rseq");
        category = (Category) getArguments().getSerializable("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreations, so the list, banner and loaded
        // cards survive and initViews runs once.
        if (adContainerView == null) {
            adContainerView = inflater.inflate(R.layout.layer_home, null);
            initViews();
        }
        // A View can have only one parent, so the cached layout is detached from the container it
        // was last added to before it is returned.
        ViewGroup parent = (ViewGroup) adContainerView.getParent();
        if (parent != null) {
            parent.removeView(adContainerView);
        }
        // Loads the first page here only when the fragment is already visible; otherwise
        // setUserVisibleHint does it later, and the flag keeps the two paths from loading twice.
        if (getUserVisibleHint() && !isSetVisibleHintLoaded) {
            loadData(1);
            isSetVisibleHintLoaded = true;
        }
        return adContainerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view exists, so an early hint does not load;
        // onCreateView covers that case.
        if (!isSetVisibleHintLoaded && isVisibleToUser && isVisible()) {
            loadData(1);
            isSetVisibleHintLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 统计处理
     */
    public void enterPage(String category, String info, long rseq) {
        // rseq and info are stored first because buildRefer, called while building the log entry,
        // reads info when there is no category.
        this.rseq = rseq;
        this.info = info;
        EventLogger.getInstance().logEvent(new String[]{"refer:" + buildRefer(true), "info:" + info, "ptype:" + category, "rseq:" + rseq});
        onFragmentResume();
    }

    @Override
    public void onFragmentResume() {
        // bannerView exists only after initViews, so resume and pause both check for a created
        // view first.
        if (isViewCreated() && bannerView != null) {
            bannerView.startAutoScrollIfNeeded();
        }
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        if (isViewCreated() && bannerView != null) {
            bannerView.stopAutoScroll();
        }
        super.onFragmentPause();
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews() {
        statusView = (LoadStatusView) adContainerView.findViewById(R.id.lsv_context);
        listView = (QuickReturnListView) adContainerView.findViewById(R.id.home_list);
        // The banner gets an empty category id when there is no category.
        bannerView = new BannerView(activity, buildRefer(true), category == null ? "" : category.cid);
        listView.addHeaderView(bannerView);
        // Auto-scroll runs only while the banner header is visible in the list, so scrolling it
        // off screen stops it.
        listView.setViewVisibleChangeListener(bannerView, new QuickReturnListView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    bannerView.startAutoScrollIfNeeded();
                } else {
                    bannerView.stopAutoScroll();
                }
            }
        });
        adapter = new CommentAdapter(activity, buildRefer(true), this);
        adapter.setAbsView(listView);
        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        statusView.setLoadErrorListener(this);

        // Only the category with id "3" gets a 10 dp gap between rows, converted to pixels for the
        // screen density.
        if (category != null && "3".equals(category.cid)) {
            listView.setDividerHeight(DensityUtils.dipToPx(activity, 10.0F));
        }
    }

    /**
     * Each call builds a new CardLoader; the type chooses whether the start parameter is sent and
     * whether results replace or extend the list.
     */
    public void loadData(int type) {
        new CardLoader(type).start(CardContent.class);
    }

    @Override
    public void refreshData() {
        // Does nothing before the view exists or while a request is running.
        if (adContainerView != null) {
            if (loading) {
                return;
            }
            // Cleared before refreshing so that an onRefresh that follows skips its own "ntype:0"
            // log, since this method already logs "ntype:2"; onRefresh sets it back to true.
            reportRefresh = false;
            EventLogger.getInstance().logEvent("refresh", new String[]{"refer:" + buildRefer(true), "ntype:2"});
            if (adapter != null) {
                // An empty list is loaded directly; a filled list is refreshed from the top
                // instead.
                if (adapter.getCount() == 0) {
                    loadData(1);
                } else {
                    listView.refreshFromTop();
                }
            }
        }
    }

    public boolean isViewCreated() {
        return adContainerView != null;
    }

    @Override
    public void onError() {
        loadData(1);
    }

    @Override
    public void onEmptyError() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Requests the first page; the log entry falls back to referCid "2" when there is no
        // category.
        loadData(1);
        if (reportRefresh) {
            EventLogger.getInstance().logEvent("refresh", new String[]{"refer:" + buildRefer(true), "ntype:0", "referCid:" + (category == null ? "2" : category.cid)});
        }
        reportRefresh = true;
    }

    @Override
    public void onMore() {
        // A next page is loaded only when cards are shown, a previous response exists and its
        // last_pos is not -1, the same end marker updateFooter uses.
        if (adapter != null && adapter.getCount() > 0 && content != null && content.last_pos != -1) {
            listView.setShowFooter();
            loadData(2);
        }
    }

    /**
     * One network request for a page of cards; type 1 replaces the list and type 2 appends to it.
     */
    class CardLoader extends ObjectRequest {

        private int type = 2;

        public CardLoader(int type) {
            this.type = type;
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            // Asks for 20 cards and 3 topics per page.
            params.addParam("size", 20);
            params.addParam("topicSize", 3);
            if (category != null) {
                params.addParam("tpos", category.indexOfCategoryTab);
            }
            // A first-page request (type 1) never sends start, so it begins from the top even when
            // content holds an earlier page.
            if (content != null && type != 1) {
                params.addParam("start", content.last_pos);
            }
            params.addParam("lastTime", PrefsHelper.getPrefString("flag_last_request_home_data", ""));
            if (category != null) {
                params.addParam("refer", category.cid);
                // childTip is only considered for the category with id "2". Example: profile not
                // "general_child", launch count 2 and switch count 1 give 2 <= 3 and 1 < 2, so
                // childTip=true is sent; a launch count of 4 drops it. Under "general_child" it is
                // sent while the show count is at most 3. A missing launch count reads as 1.
                boolean allowAddChildTipParam = false;
                if ("2".equals(category.cid)) {
                    if (!PrefsHelper.getAppProfile().equals("general_child")) {
                        boolean appLaunchTime = (PrefsHelper.getPrefInt("flag_app_launch_count", 1) <= 3);
                        boolean isNotSwitch = PrefsHelper.getPrefInt("flag_switch_child_count", 0) < 2;
                        allowAddChildTipParam = (appLaunchTime && isNotSwitch);
                    } else {
                        int count = PrefsHelper.getPrefInt("flag_switch_show_child_count", 0);
                        allowAddChildTipParam = count <= 3;
                    }
                }
                if (allowAddChildTipParam) {
                    params.addParam("childTip", "true");
                }
            }
            params.addParam("withOp", "1");

            // The video URL replaces the home URL when the host activity is a UserVideoActivity.
            String requestUrl = UrlConfig.getInstance().recommHomeUrl;
            if (activity instanceof UserVideoActivity) {
                requestUrl = UrlConfig.getInstance().homeVideoUrl;
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(), requestUrl);
        }

        @Override
        protected void onPreExecute() {
            loading = true;
            // The loading status and banner hiding apply only to a first-page load into an empty
            // list, so a refresh over existing cards keeps them on screen.
            if (type == 1) {
                if (adapter.getCount() == 0) {
                    if (bannerView != null) {
                        bannerView.hideBanner();
                    }
                    statusView.setStatus(0, "phome");
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onSuccess(Object resObj) {
            handleContent((CardContent) resObj);
        }

        @Override
        protected void onError(int errorCode, VolleyError errorInfo) {
            listView.resetPullLater();
            listView.showLoadMoreHint();
            statusView.setStatus(3, "phome");
            loading = false;
            listView.setHideFooter();
            // Status 3 is set first; a first-page failure on an empty list then overrides it with
            // 2 when there is no network connection, or 1 otherwise.
            if (type == 1 && adapter.getCount() == 0) {
                statusView.setStatus(!NetworkUtils.isNetworkConnected(activity) ? 2 : 1, "phome");
            }
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            loading = false;
        }

        protected void handleContent(CardContent content) {
            // Stored before any check, so a null response also clears content and onMore stops
            // paging until the next success.
            HomeRecomFragment.this.content = content;
            loading = false;
            listView.resetPullLater();
            listView.showLoadMoreHint();
            if (type == 1) {
                statusView.setStatus(3, "phome");
            }
            // Counted as empty only when both cards and op are null or empty; a response with op
            // but no cards still counts as content.
            if ((HomeRecomFragment.this.content == null || ListUtils.isEmpty(HomeRecomFragment.this.content.cards)) && (HomeRecomFragment.this.content == null || ListUtils.isEmpty(HomeRecomFragment.this.content.op))) {
                showEmpty();
            } else {
                // The banner changes only on first-page loads; appended pages leave it as it is.
                if (type == 1 && bannerView != null) {
                    if (ListUtils.isEmpty(HomeRecomFragment.this.content.op)) {
                        bannerView.hideBanner();
                    } else {
                        bannerView.setBannerList(HomeRecomFragment.this.content.op);
                    }
                }
                if (!ListUtils.isEmpty(HomeRecomFragment.this.content.topics)) {
                    TopicSaver.saveTopics(HomeRecomFragment.this.content.topics, true);
                }
                int startPos = 0;
                adapter.setReferCid(category == null ? "" : category.cid);

                // A first-page load clears the native ads and replaces the list; a next-page load
                // appends, passing the current ad count as the start position.
                if (type == 1) {
                    HomeRecomFragment.this.nativeAds.clear();
                    startPos = HomeRecomFragment.this.nativeAds == null ? 0 : HomeRecomFragment.this.nativeAds.size();
                    adapter.setList(AdManager.getInstance().insertAdsIntoAdapter(HomeRecomFragment.this.content.cards, true, adapter, startPos, HomeRecomFragment.this.content.flowPage));
                } else {
                    startPos = HomeRecomFragment.this.nativeAds == null ? 0 : HomeRecomFragment.this.nativeAds.size();
                    adapter.addAll(AdManager.getInstance().insertAdsIntoAdapter(HomeRecomFragment.this.content.cards, false, adapter, startPos, HomeRecomFragment.this.content.flowPage));
                }
                adapter.notifyDataSetChanged();
                updateFooter();
            }
        }

        private void showEmpty() {
            listView.setHideFooter();
            if (type == 1 && adapter.getCount() == 0) {
                statusView.setStatus(1, "phome");
            }
        }

        private void updateFooter() {
            // A last_pos of -1 ends paging, so the footer is hidden; any other value keeps it
            // shown for onMore.
            if (content.last_pos == -1) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }
    /**
     * 构建refer
     */
    private String buildRefer(boolean isUseLuachPage) {
        // The refer comes from the category id, else from info, else "phome". Example: category id
        // "5" in a non-video activity gives "phome_5".
        return category == null ? (StringUtils.isBlank(info) ? "phome" : buildPageTag(isUseLuachPage, info)) : buildPageTag(isUseLuachPage, category.cid);
    }

    private String buildPageTag(boolean isUseLuachPage, String name) {
        // Only the name "2", with the flag set and a launch page of "1", goes through
        // LaunchPageUtils.getLandPageName; otherwise the tag is "pvideo_" in UserVideoActivity or
        // "phome_" elsewhere, followed by the name.
        return isUseLuachPage && "1".equals(LaunchPageUtils.getLaunchPage()) && "2".equals(name) ? (activity instanceof UserVideoActivity ? LaunchPageUtils.getLandPageName("pvideo_" + name) : LaunchPageUtils.getLandPageName("phome_" + name)) : (activity instanceof UserVideoActivity ? "pvideo_" + name :"phome_" + name);
    }

}
