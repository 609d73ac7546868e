/*
 * Builds a search title bar in which the text box drives a tips list. Each text change toggles the
 * clear button and the action label, fills the list with saved keywords that match, and, for
 * non-blank text, starts a network suggestion request. When that request succeeds, its suggestions
 * are added after the local matches without repeating them. The list area is shown only if there
 * are results and the caller has not turned results off. setSearchType must run before the first
 * text change, because it picks plain-history or topic-history storage and creates the adapter and
 * DAO that every lookup uses. The latest SuggestionTask is kept in a field so that a late reply
 * for an older query is dropped.
 */
package com.telvotra.android.vertical_s_henanyuju.search.view;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.dao.SearchTopicHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiParams;
import unnamed.BaseListAdapter;
import unnamed.DaoProvider;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.UrlConfig;

/**
 * Both constructors run initViews, so the child view fields are set before any other method is
 * called.
 */
public class SearchTitleView extends LinearLayout implements View.OnClickListener {
    //列表区域
    public ViewGroup listArea;
    //分割线
    public View dividerView;
    //右边按钮
    public TextView actionButton;
    //输入框
    public EditText keywordInput;
    //底部的列表
    public ListView tipsList;
    //语音可用用
    public boolean voiceAvailable = true;
    //历史搜索记录
    public SearchHistoryAdapter historyAdapter;
    /**
     * Used when searchType is not 1. initAdapter creates only one of historyAdapter and
     * topicAdapter, so the other stays null.
     */
    public SearchTopicAdapter topicAdapter;
    //搜索历史数据库操作
    public SearchHistoryDao searchHistoryDao;
    /**
     * Set only for topic search. searchHistoryDao is set only for plain search.
     */
    public SearchTopicHistoryDao searchTopicHistoryDao;
    //输入变化时是否触发搜索
    private boolean suppressTextSearch = true;
    //搜索自动完成任务
    private SuggestionTask suggestionTask;
    //清除按钮
    private ImageButton clearButton;
    //是否在请求列表成功后显示结果,默认显示
    private boolean searchResultVisible = true;
    //搜索类型: 1 为普通搜索, 其他为话题搜索
    private int searchType;

    /**
     * Runs after every edit of keywordInput, including the setText calls made by setKeyword and by
     * the clear button.
     */
    private TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearButton.setVisibility(VISIBLE);
                actionButton.setText("搜索");
            } else {
                clearButton.setVisibility(GONE);
                actionButton.setText("取消");
            }
            // While true, each change reloads suggestions. setKeyword sets it false so the text it
            // sets skips one lookup, and the else branch turns it back on for later edits.
            if (suppressTextSearch) {
                loadSuggestions(s.toString());
            } else {
                suppressTextSearch = true;
            }
        }
    };

    public SearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchTitleView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Call this once before any typing. Type 1 picks plain history and any other value picks
     * topics, and a new adapter replaces whatever tipsList held before.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
        initAdapter();
    }

    private void initAdapter() {
        if (searchType == 1) {
            searchHistoryDao = DaoProvider.getDao(SearchHistoryDao.class);
            historyAdapter = new SearchHistoryAdapter(getContext());
            tipsList.setAdapter(historyAdapter);
        } else {
            searchTopicHistoryDao = DaoProvider.getDao(SearchTopicHistoryDao.class);
            topicAdapter = new SearchTopicAdapter(getContext());
            tipsList.setAdapter(topicAdapter);
        }
    }

    private void initViews() {
        // Inflates the children into this layout, so the findViewById calls below search the
        // inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.include_search_title_view, this);
        this.requestFocus();
        dividerView = findViewById(R.id.v_divider);
        actionButton = (TextView) findViewById(R.id.tv_search_action);
        keywordInput = (EditText) findViewById(R.id.et_search_keyword);
        tipsList = (ListView) findViewById(R.id.lv_search_tips);
        listArea = (ViewGroup) findViewById(R.id.v_list_area);
        clearButton = (ImageButton) findViewById(R.id.img_clear);
        // Posted with a 500 ms delay on the input's queue, so focus and cursor are set after
        // construction returns.
        keywordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                keywordInput.requestFocus();
                keywordInput.setCursorVisible(true);
            }
        }, 500);
        keywordInput.addTextChangedListener(keywordWatcher);
        clearButton.setOnClickListener(this);

        // Speech input counts as available only if some installed activity handles
        // ACTION_RECOGNIZE_SPEECH.
        if (new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).resolveActivity(getContext().getPackageManager()) == null) {
            voiceAvailable = false;
        }
    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    /**
     * Fills the active adapter with local matches first. For non-blank text it then starts a
     * remote request whose reply handleResponse merges in. Empty text clears the adapter and hides
     * the list.
     */
    private void loadSuggestions(String query) {
        if (searchType == 1) {
            if (TextUtils.isEmpty(query)) {
                historyAdapter.clean();
                historyAdapter.notifyDataSetChanged();
                listArea.setVisibility(GONE);
            } else {
                List<SearchHistory> searchHistories = searchHistoryDao.queryByKeyword(query);
                historyAdapter.setList(searchHistories);
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            if (TextUtils.isEmpty(query)) {
                topicAdapter.clean();
                topicAdapter.notifyDataSetChanged();
                listArea.setVisibility(GONE);
            } else {
                List<SearchTopicHistory> topicHistories = searchTopicHistoryDao.queryByKeyword(query);
                topicAdapter.setList(topicHistories);
                topicAdapter.notifyDataSetChanged();
            }
        }

        // isBlank differs from the isEmpty checks above. For "  " the DAO is still queried and the
        // adapter filled, but the list is hidden and no request starts. A null suggestionTask
        // makes any reply still in flight fail the check in onSuccess.
        if (StringUtils.isBlank(query)) {
            listArea.setVisibility(GONE);
            suggestionTask = null;
        } else {
            // A new task is made for each query, and searchResultVisible is reset
            // to true so a caller's earlier hide request does not carry over to a new query.
            suggestionTask = new SuggestionTask();
            searchResultVisible = true;
            suggestionTask.setQuery(query);
            suggestionTask.start();
        }
    }

    /**
     * Sets the text without a lookup for it and puts the cursor at its end. A null keyword puts
     * the cursor at 0.
     */
    public void setKeyword(String keyword) {
        suppressTextSearch = false;
        keywordInput.setText(keyword);
        keywordInput.setSelection(keyword != null ? keyword.length() : 0);
        keywordInput.requestFocus();
    }

    /**
     * @param showSearchResult 是否在请求列表成功后显示结果
     */
    public void setShowSearchResult(boolean showSearchResult) {
        // Affects only the reply to the current query, because loadSuggestions resets the flag to
        // true whenever it starts a request. Call this after the text is set.
        searchResultVisible = showSearchResult;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher, which empties the adapter and hides the list. About
        // 100 ms later, focus returns to the input and the soft keyboard is forced open.
        if (v == clearButton) {
            keywordInput.setText("");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    keywordInput.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(keywordInput, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * [关键词建议任务]<br/>
     */
    class SuggestionTask extends TextRequest {
        /**
         * The text this request asks suggestions for. generalUrl reads it, so setQuery must come
         * before start.
         */
        private String query;

        private SuggestionTask() {
        }

        @Override
        protected void onSuccess(String response) {
            // Only the task stored in suggestionTask may update the list. A reply for an older
            // query, or one arriving after the text was blanked, is ignored.
            if (suggestionTask != this) {
                return;
            }
            handleResponse((String) response);
        }

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Wraps each suggested keyword in a SearchTopicHistory. A null list gives null, which
         * mergeTopicHistories treats as nothing to add.
         */
        private List<SearchTopicHistory> toTopicHistories(List<String> suggest) {
            List<SearchTopicHistory> searchHistories = null;
            if (suggest != null) {
                searchHistories = new ArrayList<SearchTopicHistory>();
                for (String string : suggest) {
                    searchHistories.add(new SearchTopicHistory(string));
                }
            }
            return searchHistories;
        }

        /**
         * Appends the suggestions whose keyword is not already in tips, and changes suggestion in
         * place. For each tip, only the first suggestion with an equal keyword is removed. For
         * example, tips [a, b] and suggestions [b, c, b] give [a, b, c, b].
         */
        private void mergeTopicHistories(List<SearchTopicHistory> tips,
                                         List<SearchTopicHistory> suggestion) {
            if (tips == null || suggestion == null) {
                return;
            }
            for (int i = 0; i < tips.size(); i++) {
                SearchTopicHistory tipLabel = tips.get(i);
                for (int j = 0; j < suggestion.size(); j++) {
                    SearchTopicHistory suggestLabel = suggestion.get(j);
                    if (suggestLabel.keyword.equals(tipLabel.keyword)) {
                        suggestion.remove(j);
                        break;
                    }
                }
            }
            for (SearchTopicHistory searchLabel : suggestion) {
                tips.add(searchLabel);
            }
        }

        /**
         * Same as toTopicHistories, but builds SearchHistory items for plain search.
         */
        private List<SearchHistory> toSearchHistories(List<String> suggest) {
            List<SearchHistory> searchHistories = null;
            if (suggest != null) {
                searchHistories = new ArrayList<SearchHistory>();
                for (String string : suggest) {
                    searchHistories.add(new SearchHistory(string));
                }
            }
            return searchHistories;
        }

        /**
         * Same merge as mergeTopicHistories, for SearchHistory items and matching on keyword.
         */
        private void mergeSearchHistories(List<SearchHistory> tips,
                                          List<SearchHistory> suggestion) {
            if (tips == null || suggestion == null) {
                return;
            }
            for (int i = 0; i < tips.size(); i++) {
                SearchHistory tipLabel = tips.get(i);
                for (int j = 0; j < suggestion.size(); j++) {
                    SearchHistory suggestLabel = suggestion.get(j);
                    if (suggestLabel.keyword.equals(tipLabel.keyword)) {
                        suggestion.remove(j);
                        break;
                    }
                }
            }
            for (SearchHistory searchLabel : suggestion) {
                tips.add(searchLabel);
            }
        }

        /**
         * Sends q and size=10 to the suggest endpoint. An empty query yields an empty URL.
         */
        @Override
        protected String generalUrl() {
            String url;
            if (TextUtils.isEmpty(query)) {
                url = "";
            } else {
                ApiParams apiParams = new ApiParams();
                apiParams.addParam("q", query);
                apiParams.addParam("size", 10);
                url = UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().searchSuggestUrl);
            }
            return url;
        }

        @Override
        protected void onAuthFailure(int errorCode) {

        }

        /**
         * A failed request hides the whole list area, including local matches already shown in the
         * adapter.
         */
        @Override
        protected void onError(int errorCode, VolleyError error) {
            listArea.setVisibility(GONE);
        }

        /**
         * Expects a JSON object whose "suggestion" key holds a string array. If parsing gives
         * null, the local matches stay as they are.
         */
        @SuppressWarnings("unchecked")
        protected void handleResponse(String data) {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            Map<String, List<String>> map = (Map<String, List<String>>) JsonUtils.fromJsonType(data, type);
            if (map != null) {

                if (searchType == 1) {
                    List<SearchHistory> searchHistories = toSearchHistories(map.get("suggestion"));
                    mergeSearchHistories(historyAdapter.getList(), searchHistories);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    List<SearchTopicHistory> searchHistories = toTopicHistories(map.get("suggestion"));
                    mergeTopicHistories(topicAdapter.getList(), searchHistories);
                    topicAdapter.notifyDataSetChanged();
                }
            }
            // The area is shown first, then hidden by the checks below when searchResultVisible is
            // false or the active adapter ended up with no items.
            listArea.setVisibility(VISIBLE);

            if (!searchResultVisible) {
                listArea.setVisibility(GONE);
            } else if (searchType == 1) {
                if (ListUtils.isEmpty(historyAdapter.getList())) {
                    listArea.setVisibility(GONE);
                }
            } else {
                if (ListUtils.isEmpty(topicAdapter.getList())) {
                    listArea.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Rows for plain search history. Each row shows the keyword and hides the delete icon.
     */
    public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> {

        public SearchHistoryAdapter(Context context) {
            super(context);
        }

        /**
         * Null when the list is empty, otherwise the item at position.
         */
        public SearchHistory getHistory(int position) {
            return ListUtils.isEmpty(mList) ? null : mList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            convertView = mInflater.inflate(R.layout.list_item_search_history, null);
            TextView tv_history_keyword = (TextView) convertView.findViewById(R.id.tv_history_keyword);
            View img_delete = convertView.findViewById(R.id.img_delete);
            img_delete.setVisibility(View.GONE);
            SearchHistory searchHistory = getHistory(position);
            if (searchHistory != null) {
                tv_history_keyword.setText(searchHistory.keyword);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }
    }

    /**
     * Same row layout and behaviour as SearchHistoryAdapter, for SearchTopicHistory items.
     */
    public class SearchTopicAdapter extends BaseListAdapter<SearchTopicHistory> {

        public SearchTopicAdapter(Context context) {
            super(context);
        }

        public SearchTopicHistory getTopicHistory(int position) {
            return ListUtils.isEmpty(mList) ? null : mList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.list_item_search_history, null);
            TextView tv_history_keyword = (TextView) convertView.findViewById(R.id.tv_history_keyword);
            View img_delete = convertView.findViewById(R.id.img_delete);
            img_delete.setVisibility(View.GONE);
            SearchTopicHistory searchHistory = getTopicHistory(position);
            if (searchHistory != null) {
                tv_history_keyword.setText(searchHistory.keyword);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getTopicHistory(position);
        }
    }
}
