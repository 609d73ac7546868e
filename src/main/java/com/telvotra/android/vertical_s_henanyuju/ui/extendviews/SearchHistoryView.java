/*
 * Shows recent search keywords two per row in a vertical LinearListView, with a delete button
 * beside each keyword. The search type picks one of two adapters: type 1 uses plain search
 * history, and any other value uses topic history; the matching list setter and the listener call
 * go to that adapter. setSearchType must therefore run before setSearchHistory,
 * setSearchTopicHistory or setOnKeywordClickListener, because the adapters are created only there.
 * The list view is built in initView but attached only when a non-empty list arrives, and it then
 * replaces any earlier children.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ListUtils;

public class SearchHistoryView extends RelativeLayout {
    /**
     * Caps the rows when not collapsed: a longer list shows MAX_HISTORY_COUNT / 2 rows, which is 7
     * rows or 14 keywords.
     */
    public static final int MAX_HISTORY_COUNT = 15;
    private SearchHistoryAdapter historyAdapter;
    private SearchTopicHistoryAdapter topicHistoryAdapter;
    private LinearListView listView;
    /**
     * Read by both adapters' getCount. True shows every keyword, while false applies the cap.
     */
    private boolean collapsed;//显示全部
    /**
     * 1 selects plain history, and any other value selects topic history.
     */
    private int searchType;

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }


    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setSearchType(int type) {
        this.searchType = type;
        // Each call makes a fresh adapter, so a list or listener given to the old adapter does not
        // carry over; call the list setter and setOnKeywordClickListener again afterwards.
        updateAdapter();
    }

    private void updateAdapter() {
        if (searchType == 1) {
            historyAdapter = new SearchHistoryAdapter(getContext());
            // The footer is enabled only for topic history.
            listView.setFooterEnabled(false);
        } else {
            topicHistoryAdapter = new SearchTopicHistoryAdapter(getContext());
            listView.setFooterEnabled(true);
        }
    }

    /**
     * Only configures the list view. It becomes a child later, in the list setters, so the view
     * stays empty until then.
     */
    public void initView() {
        listView = new LinearListView(getContext());
        listView.setDivider(getResources().getDimensionPixelSize(R.dimen.padding10));
        listView.setDividerColor(getResources().getColor(R.color.transparent));
        listView.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding10);
        setPadding(padding, padding, padding, padding);
    }

    public void setSearchHistory(List<SearchHistory> list) {
        // A null or empty list leaves the current rows on screen untouched.
        if (!ListUtils.isEmpty(list)) {
            // Old children, including the list view itself, are removed before it is added again,
            // because adding a view that already has this parent would throw.
            if (getChildCount() > 0) {
                removeAllViews();
            }
            // Needs historyAdapter, which exists only after setSearchType(1).
            historyAdapter.setList(list);
            listView.setAdapter(historyAdapter);
            addView(listView);
        }
    }

    public void setSearchTopicHistory(List<SearchTopicHistory> list) {
        if (!ListUtils.isEmpty(list)) {
            if (getChildCount() > 0) {
                removeAllViews();
            }
            // Needs topicHistoryAdapter, which setSearchType creates for any value other than 1.
            topicHistoryAdapter.setList(list);
            listView.setAdapter(topicHistoryAdapter);
            addView(listView);
        }
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        // The listener goes only to the adapter that matches the current type.
        if (searchType == 1) {
            historyAdapter.setListener(listener);
        } else {
            topicHistoryAdapter.setListener(listener);
        }
    }

    /**
     * Turns a flat list into rows of two, where row n shows items 2n and 2n+1.
     */
    class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> {

        private OnKeywordClickListener listener;

        @Override
        public int getCount() {
            int surSize = getList().size();
            // Examples when not collapsed: 9 keywords give 5 rows with the last row half filled,
            // and 15 keywords give 8 rows. 16 or more give 7 rows, so only the first 14 show.
            return collapsed ? computeRowCount(surSize) : (surSize > MAX_HISTORY_COUNT ? MAX_HISTORY_COUNT / 2 : computeRowCount(surSize));
        }

        private int computeRowCount(int surSize) {
            // Rounds half the size up, so 9 gives 4 + 1 = 5.
            return surSize % 2 == 0 ? surSize / 2 : surSize / 2 + 1;
        }

        public SearchHistoryAdapter(Context context) {
            super(context);
        }

        public void setListener(OnKeywordClickListener listener) {
            this.listener = listener;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row layout is inflated on every call and convertView is ignored, so each row
            // gets fresh views and listeners.
            convertView = LayoutInflater.from(SearchHistoryView.this.getContext()).inflate(R.layout.include_item_search_history, null);
            RelativeLayout firstContainer = (RelativeLayout) convertView.findViewById(R.id.rlayout_first_container);
            TextView firstHistoryText = (TextView) convertView.findViewById(R.id.tv_first_history);
            ImageButton firstDeleteBtn = (ImageButton) convertView.findViewById(R.id.btn_first_del);
            RelativeLayout secondContainer = (RelativeLayout) convertView.findViewById(R.id.rlayout_second_container);
            TextView secondHistoryText = (TextView) convertView.findViewById(R.id.tv_second_history);
            ImageButton secondDeleteBtn = (ImageButton) convertView.findViewById(R.id.btn_second_del);
            bindFirstItem(position, firstContainer, firstHistoryText, firstDeleteBtn);
            bindSecondItem(position, secondContainer, secondHistoryText, secondDeleteBtn);
            return convertView;
        }

        private void bindFirstItem(final int position, RelativeLayout firstContainer, TextView firstHistoryText, ImageButton firstDeleteBtn) {
            // The first slot always has an item, because getCount never exceeds half the list size
            // rounded up.
            final SearchHistory history = getList().get(position * 2);
            firstContainer.setVisibility(View.VISIBLE);
            firstHistoryText.setText(history.keyword);
            firstContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The reported position is the item's index in the flat list, not the row
                        // index.
                        listener.onKeywordClick(position * 2, history);
                    }
                }
            });
            firstDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeywordDelete(history);
                    }
                }
            });
        }

        private void bindSecondItem(final int position, RelativeLayout secondContainer, TextView secondHistoryText, ImageButton secondDeleteBtn) {
            // With an odd count the last row has no second item, so that slot is hidden.
            if (position * 2 + 1 < getList().size()) {
                final SearchHistory history = getList().get(position * 2 + 1);
                secondContainer.setVisibility(View.VISIBLE);
                secondHistoryText.setText(history.keyword);
                secondContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onKeywordClick(position * 2 + 1, history);
                        }
                    }
                });
                secondDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onKeywordDelete(history);

                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                secondContainer.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Same two-per-row layout and counting as SearchHistoryAdapter, but over SearchTopicHistory
     * items.
     */
    class SearchTopicHistoryAdapter extends BaseListAdapter<SearchTopicHistory> {

        private OnKeywordClickListener listener;

        @Override
        public int getCount() {
            int surSize = getList().size();
            // Same cap as the plain adapter: above 15 items it shows 7 rows.
            return collapsed ? computeRowCount(surSize) : (surSize > MAX_HISTORY_COUNT ? MAX_HISTORY_COUNT / 2 : computeRowCount(surSize));
        }

        private int computeRowCount(int surSize) {
            return surSize % 2 == 0 ? surSize / 2 : surSize / 2 + 1;
        }

        public SearchTopicHistoryAdapter(Context context) {
            super(context);
        }

        public void setListener(OnKeywordClickListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(SearchHistoryView.this.getContext()).inflate(R.layout.include_item_search_history, null);
            RelativeLayout firstContainer = (RelativeLayout) convertView.findViewById(R.id.rlayout_first_container);
            TextView firstHistoryText = (TextView) convertView.findViewById(R.id.tv_first_history);
            ImageButton firstDeleteBtn = (ImageButton) convertView.findViewById(R.id.btn_first_del);
            RelativeLayout secondContainer = (RelativeLayout) convertView.findViewById(R.id.rlayout_second_container);
            TextView secondHistoryText = (TextView) convertView.findViewById(R.id.tv_second_history);
            ImageButton secondDeleteBtn = (ImageButton) convertView.findViewById(R.id.btn_second_del);
            bindFirstItem(position, firstContainer, firstHistoryText, firstDeleteBtn);
            bindSecondItem(position, secondContainer, secondHistoryText, secondDeleteBtn);
            return convertView;
        }

        private void bindFirstItem(final int position, RelativeLayout firstContainer, TextView firstHistoryText, ImageButton firstDeleteBtn) {
            // Row n reads flat index 2n here too.
            final SearchTopicHistory history = getList().get(position * 2);
            firstContainer.setVisibility(View.VISIBLE);
            firstHistoryText.setText(history.keyword);
            firstContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeywordClick(position * 2, history);
                    }
                }
            });
            firstDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeywordDelete(history);
                    }
                }
            });
        }

        private void bindSecondItem(final int position, RelativeLayout secondContainer, TextView secondHistoryText, ImageButton secondDeleteBtn) {
            // A list of odd length leaves the last row's second slot hidden.
            if (position * 2 + 1 < getList().size()) {
                final SearchTopicHistory history = getList().get(position * 2 + 1);
                secondContainer.setVisibility(View.VISIBLE);
                secondHistoryText.setText(history.keyword);
                secondContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the flat index 2n + 1.
                            listener.onKeywordClick(position * 2 + 1, history);
                        }
                    }
                });
                secondDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onKeywordDelete(history);
                        }
                    }
                });
            } else {
                secondContainer.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 搜索历史词点击监听器
     */
    public interface OnKeywordClickListener {
        /**
         * pos is the flat list index, and object is a SearchHistory or a SearchTopicHistory
         * depending on the search type.
         */
        void onKeywordClick(int pos, Object object);

        /**
         * Only reports the item. This view does not remove it, so updating the list and calling
         * the setter again is up to the listener.
         */
        void onKeywordDelete(Object object);
    }

}
