/*
 * Builds the search landing panel for new users: a flow of recent search history from the local
 * dao, a flow of guessed keywords, a list of recommended queries and a topic entry image. Guessed
 * keywords go from HotKeysLoader into the "flag_hot_keys" preference, and loadGuessSearch always
 * renders from that cached string, so an offline reload reuses the last batch fetched. Recommended
 * queries come from NewUserRecomLoader, which pages by the last_pos of the previous result kept in
 * recomContent. The shared offset field pages the guess request and grows each time the change
 * button is tapped. The hosting context must be a BaseActivity, because init casts it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.HotSearchContent;
import com.telvotra.android.vertical_s_henanyuju.content.NewUserRecomContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.flowlayout.FlowLayout;

import java.util.List;

import unnamed.ApiParams;
import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import unnamed.RecomAdapter;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.UrlConfig;

/**
 * 新用户内容推荐界面
 */
public class NewUserRecomView extends RelativeLayout implements View.OnClickListener, LoadStatusView.LoadErrorListener {

    /**
     * Context cast once in init; used for inflation, resources, launching screens and reading the
     * refer sequence.
     */
    private BaseActivity activity;
    /**
     * 新用户列表
     */
    private LinearListView listView;
    /**
     * 新用户推荐列表适配器
     */
    private RecomAdapter adapter;
    /**
     * 猜你所搜刷新
     */
    private TextView updateButton;
    /**
     * 搜索提示
     */
    private TextView searchTip;
    /**
     * 搜索提示
     */
    private ImageView searchTipIcon;
    /**
     * 主题专区入口提示
     */
    private ImageView topicGuide;
    /**
     * 新用户推荐数据加载状态
     */
    private LoadStatusView loadStatus;
    /**
     * 新用户数据
     */
    private NewUserRecomContent recomContent;
    /**
     * 数据加载标示
     */
    private boolean loading;

    private ScrollView scrollView;

    private LinearLayout historyArea;
    /**
     * 清除历史记录
     */
    private TextView clearHistoryButton;

    /**
     * 搜索历史
     */
    private FlowLayout searchHistoryFlow;

    /**
     * 猜你所搜
     */
    private FlowLayout guessSearchFlow;

    /**
     * Start index sent by HotKeysLoader; refresh sets it to 0 and the change button advances it.
     */
    private int offset;


    public NewUserRecomView(Context context) {
        super(context);
        init();
    }

    public NewUserRecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewUserRecomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view, routes every clickable child to onClick and fills the
     * history flow at once. No network request starts here, so reload or refresh must be called
     * before guessed keywords or recommendations appear.
     */
    private void init() {
        activity = (BaseActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layer_new_user_recom, this);

        updateButton = (TextView) findViewById(R.id.tv_update_search_content);
        searchTip = (TextView) findViewById(R.id.tv_search_tip);
        updateButton = (TextView) findViewById(R.id.tv_update_search_content);
        searchTipIcon = (ImageView) findViewById(R.id.iv_search_tip);
        topicGuide = (ImageView) findViewById(R.id.iv_topic_guide);
        loadStatus = (LoadStatusView) findViewById(R.id.lv_status);
        scrollView = (ScrollView) findViewById(R.id.v_scroll_tip);
        historyArea = (LinearLayout) findViewById(R.id.v_history_area);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        searchHistoryFlow = (FlowLayout) findViewById(R.id.flayout_search_history);
        // Both keyword flows are capped at three lines.
        searchHistoryFlow.setMaxLines(3);
        guessSearchFlow = (FlowLayout) findViewById(R.id.flayout_guess_search);
        guessSearchFlow.setMaxLines(3);

        updateButton.setOnClickListener(this);
        searchTip.setOnClickListener(this);
        searchTipIcon.setOnClickListener(this);
        topicGuide.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        loadStatus.setLoadErrorListener(this);
        listView = (LinearListView) findViewById(R.id.ll_search_content);
        listView.setDivider(getResources().getDimensionPixelSize(R.dimen.padding10));
        listView.setDividerColor(getResources().getColor(R.color.transparent));
        listView.setOrientation(LinearLayout.VERTICAL);
        // The adapter is attached to the list only when recommended queries arrive, in
        // refreshQueries.
        adapter = new RecomAdapter(getContext(), getRefer());
        loadStatus.setStatusBackgroudColor(activity.getResources().getColor(R.color.white));
        // The guide image spans the screen width at a 25:7 ratio; on a 1080 px wide screen the
        // height is 1080 * 7 / 25 = 302 after integer division.
        topicGuide.getLayoutParams().width = DensityUtils.getScreenWidth(activity);
        topicGuide.getLayoutParams().height = DensityUtils.getScreenWidth(activity) * 7 / 25;
        loadSearchHistory();
    }

    /**
     * Re-reads history and restarts guessed keywords from the first page; unlike reload it does
     * not request new recommendations.
     */
    public void refresh() {
        loadSearchHistory();
        offset = 0;
        new HotKeysLoader().start();
        if(historyArea.getVisibility() == View.VISIBLE) {
            loadStatus.setStatus(3, getRefer());
        }
    }

    /**
     * Offline, only the cached guess keywords can be shown, and the load status is set to 2 when
     * neither the guess flow nor the history area is visible. Online, needSearch first paints the
     * cached keywords, then both requests go out, with the guess request using the current offset.
     */
    public void reload(boolean needSearch) {
        loadStatus.setStatus(3, getRefer());
        if (!NetworkUtils.isNetworkConnected(activity)) {//无网络的情况
            loadGuessSearch();
            if(guessSearchFlow.getVisibility() == View.GONE
                    && historyArea.getVisibility() == View.GONE) {
                loadStatus.setStatus(2, getRefer());
            }
        } else {
            if(needSearch) {
                loadGuessSearch();
                loadStatus.setStatus(0, getRefer());
            }
            //加载获取新用户猜你搜内容
            new HotKeysLoader().start();
            //加载猜用户喜欢
            new NewUserRecomLoader().start(NewUserRecomContent.class);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Logs that the panel was shown, tagged with this refer and the activity's refer sequence.
        EventLogger.getInstance().logEvent(new String[] {"refer:" + getRefer(), "rseq:" + activity.getReferSeq()});
    }

    /**
     * 当前页面的refer
     */
    private String getRefer() {
        return "phome_search";
    }

    /**
     * Does nothing unless recommended queries exist; otherwise it scrolls back to the top and
     * rebinds the adapter with the new list.
     */
    private void refreshQueries() {
        if (recomContent == null || ListUtils.isEmpty(recomContent.queries)) {
            return;
        }
        // Posted to the view's message queue, so the scroll runs after the current work, including
        // the adapter rebinding below.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        adapter.setList(recomContent.queries);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            //刷新
            EventLogger.getInstance().logEvent("btncli", new String[] {"type:change", "refer:" + getRefer()});
            // Pages the guessed keywords forward by the number of views the flow reports: if it
            // reports 8 and offset is 0, the next request asks for start=8.
            offset += guessSearchFlow.getViewCount();
            reload(false);
        } else if (v == searchTip) {
            //打开对应搜索
            String keyword = searchTip.getText().toString().trim();
            SearchActivity.launchWithKeyword(activity, keyword, getRefer());
        } else if (v == searchTipIcon) {
            //直接查看搜索图标
            String keyword = searchTip.getText().toString().trim();
            // A blank tip opens the search screen with the default hint text; otherwise the tip
            // goes straight to the results screen with source 15.
            if (StringUtils.isBlank(keyword)) {
                SearchActivity.launchWithKeyword(activity, activity.getString(R.string.search_hint), getRefer());
            } else {
                SearchResultActivity.launch(activity, keyword, getRefer(), 15);
            }
        } else if (v == topicGuide) {
            //主题专区入口
            UserTopicActivity.startTopicList(activity, getRefer());
        } else if(v == clearHistoryButton) {
            //清除历史记录
            DaoProvider.getDao(SearchHistoryDao.class).deleteAll();
            // Re-reading after the delete finds an empty list, so the history area is hidden.
            loadSearchHistory();
        }
    }

    /**
     * Fetches the recommended queries and search tip in pages of 20; errors and auth failures fall
     * back to showLoadError.
     */
    class NewUserRecomLoader extends ObjectRequest {

        public NewUserRecomLoader() {
            loading = true;
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            // Continues from the last_pos of the previous result; with no previous result it
            // starts at 0.
            if (recomContent != null) {
                params.addParam("start", recomContent.last_pos);
            } else {
                params.addParam("start", 0);
            }
            params.addParam("size", 20);
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().personalGuessUrl);
        }

        protected void handleResult(NewUserRecomContent result) {
            loadStatus.setStatus(3, getRefer());
            loading = false;
            // The result replaces the old one even when null, so the request after a null result
            // starts again from 0.
            recomContent = result;
            if (recomContent != null) {
                // A blank tip leaves the previous tip text in place.
                if (!StringUtils.isBlank(recomContent.tip)) {
                    searchTip.setText(recomContent.tip);
                }
                if (!ListUtils.isEmpty(recomContent.queries)) {
                    refreshQueries();
                }
            }
        }

        @Override
        protected void onError(int what, VolleyError error) {
            loading = false;
            showLoadError();
        }

        @Override
        protected void onSuccess(Object resultObj) {
            NewUserRecomContent result = (NewUserRecomContent) resultObj;
            handleResult(result);
        }

        @Override
        protected void onAuthFailure(int what) {
            loading = false;
            showLoadError();
        }
    }

    @Override
    public void onError() {
        reload(false);
    }

    @Override
    public void onEmptyError() {
        reload(false);
    }

    private void showLoadError() {
        loadStatus.setStatus(3, getRefer());
    }

    /**
     * Shows up to 15 recent keywords, or hides the area when there are none. The flow is emptied
     * before re-adding, so repeated calls never duplicate chips.
     */
    private void loadSearchHistory() {
        List<SearchHistory> keys = DaoProvider.getDao(SearchHistoryDao.class).getRecentHistory(15);
        if(ListUtils.isEmpty(keys)) {
            historyArea.setVisibility(View.GONE);
        } else {
            historyArea.setVisibility(View.VISIBLE);
            searchHistoryFlow.removeAllViews();
            for(int i = 0; i < keys.size(); i++) {
                searchHistoryFlow.addView(createKeyView(keys.get(i).keyword,
                        1));
            }
        }
    }

    /**
     * Inflated without a parent, so margin layout params are set explicitly, using padding5 on all
     * four sides. The source number is passed unchanged to the results screen when the chip is
     * tapped.
     */
    private View createKeyView(final String keyword, final int source) {
        TextView keyView = (TextView) LayoutInflater.from(activity).inflate(R.layout.include_search_tip_key, null);
        keyView.setText(keyword);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.launch(activity, keyword, getRefer(), source);
            }
        });

        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.padding5);
        layoutParams.setMargins(margin, margin, margin, margin);
        keyView.setLayoutParams(layoutParams);
        return keyView;
    }

    /**
     * Fetches 15 guessed keywords from offset. Network and auth failures are ignored, so the
     * keywords cached earlier stay on screen.
     */
    class HotKeysLoader extends TextRequest {

        private HotKeysLoader() {
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            params.addParam("start", offset);
            params.addParam("size", "15");
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().searchGuessUrl);
        }

        protected void handleResponse(String response) {
            if (StringUtils.isNotBlank(response)) {
                // The raw response is cached before rendering, so loadGuessSearch and any later
                // offline reload read the same data.
                PrefsHelper.putPrefString("flag_hot_keys", response);
                loadGuessSearch();
            }
        }

        @Override
        protected void onError(int what, VolleyError error) {
        }

        @Override
        protected void onSuccess(String resultObj) {
            handleResponse((String) resultObj);
        }

        @Override
        protected void onAuthFailure(int what) {
        }

    }


    /**
     * Parses the cached JSON and rebuilds the guess flow only when it holds at least one keyword;
     * an empty cache or an empty list leaves the flow as it was, and parse errors are logged and
     * swallowed.
     */
    private void loadGuessSearch() {
        try {
            String lastKeys = PrefsHelper.getPrefString("flag_hot_keys", "");
            if (StringUtils.isNotBlank(lastKeys)) {
                HotSearchContent content = JsonUtils.fromJson(lastKeys, HotSearchContent.class);
                if(content != null
                        && content.guessSearch != null
                        && !ListUtils.isEmpty(content.guessSearch.results)) {
                    guessSearchFlow.setVisibility(View.VISIBLE);
                    guessSearchFlow.removeAllViews();
                    loadStatus.setStatus(3, getRefer());
                    for (int i = 0; i < content.guessSearch.results.size(); i++) {
                        guessSearchFlow.addView(createKeyView(content.guessSearch.results.get(i),
                                13));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
