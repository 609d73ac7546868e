/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the strip in
 * step with a ViewPager through the private PageListener. setViewPager has to come first: it
 * installs the listener, records the current page and calls notifyDataSetChanged, which rebuilds
 * the tabs; without a pager, that rebuild does nothing. Scroll callbacks set currentPosition and
 * currentPositionOffset, which onDraw uses to slide the indicator, and they scroll the strip so
 * the current tab stays in view. Selection sets selectedPosition, which updateTabStyles uses to
 * colour and size the tabs.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Tab strip for a ViewPager: one text tab per page title, a sliding indicator line under the
 * current tab that follows the pager while it scrolls, an underline and dividers. Tabs may stretch
 * to fill the width (shouldExpand) and may show a count after their title (setShowCount,
 * setTabCount). A tap on a tab selects its page; with an OnSelectedClickListener the tap is
 * handed to the listener instead, and a tap on the current tab is reported to the
 * OnSelectTabClickListener.
 */
public class PageSlidingIndicator extends HorizontalScrollView {

    public interface OnSelectTabClickListener {
        /** The tab of the page already shown was tapped again. */
        void onTabReselected();
    }

    public interface OnSelectedClickListener {
        /** A tab was tapped; the listener decides whether the page changes. */
        void updateDeleteCount(int position);

        void onExtraAction();
    }

    /**
     * Only child of the scroll view; child i is the tab of page i.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    /**
     * The pager's single listener slot holds pageListener, so other code receives page events by
     * registering here. Each callback is forwarded after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnSelectTabClickListener selectTabClickListener;
    private OnSelectedClickListener selectedClickListener;
    private ViewPager pager;

    private int tabCount;
    /**
     * The left page of the pair being scrolled, which positions the indicator; selectedPosition is
     * the chosen page, which drives the tab styles.
     */
    private int currentPosition;
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentPositionOffset;
    /**
     * Per-tab counts by index; setTabCount grows the array on demand, and indexes past its end
     * count as 0.
     */
    private int[] counts = new int[0];

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor = 0xFFFF5A5F;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private boolean shouldExpand;
    private boolean textAllCaps;
    private boolean showTopLine;
    private boolean changeTextSizeBig;
    private boolean showCount;
    /**
     * Space kept to the left of the current tab when scrolling, so part of the previous tab stays
     * visible.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth = 1;
    private int textSize;
    private int tabBackgroundResId;
    /**
     * The last scroll position applied, so repeated scrollTo calls with the same value are
     * skipped.
     */
    private int lastScrollX;

    public PageSlidingIndicator(Context context) {
        this(context, null);
    }

    public PageSlidingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageSlidingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets expanded tabs share the full width when their content is narrower than the view.
        setFillViewport(true);
        // As a ViewGroup this view would skip onDraw by default, but the indicator, underline and
        // dividers are painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float density = getResources().getDisplayMetrics().density;
        scrollOffset = (int) (52 * density);
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (12 * density);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageSlidingIndicator, defStyle, 0);
        indicatorColor = a.getColor(R.styleable.PageSlidingIndicator_indicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PageSlidingIndicator_underlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PageSlidingIndicator_dividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PageSlidingIndicator_indicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PageSlidingIndicator_underlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PageSlidingIndicator_dividerPaddings, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PageSlidingIndicator_tabPaddingLeftRight, tabPadding);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PageSlidingIndicator_scrollOffset, scrollOffset);
        tabBackgroundResId = a.getResourceId(R.styleable.PageSlidingIndicator_tabBackground, 0);
        showTopLine = a.getBoolean(R.styleable.PageSlidingIndicator_showTopLine, false);
        shouldExpand = a.getBoolean(R.styleable.PageSlidingIndicator_shouldExpand, false);
        textAllCaps = a.getBoolean(R.styleable.PageSlidingIndicator_psi_textAllCaps, false);
        changeTextSizeBig = a.getBoolean(R.styleable.PageSlidingIndicator_isChangeTextSizeBig, false);
        a.recycle();

        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Replaces any listener set on the pager earlier.
        pager.setOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnSelectTabClickListener(OnSelectTabClickListener listener) {
        this.selectTabClickListener = listener;
    }

    public void setOnSelectedClickListener(OnSelectedClickListener listener) {
        this.selectedClickListener = listener;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        if (pager != null) {
            pager.setCurrentItem(position, smoothScroll);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        // The weighted or wrapped width is chosen in addTab, so the tabs have to be rebuilt.
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
        updateTabStyles();
    }

    /**
     * Count shown after the title of tab index (with setShowCount(true)); 0 shows none.
     */
    public void setTabCount(int index, int count) {
        if (index < 0) {
            return;
        }
        // Example: with counts of length 2, setTabCount(4, 7) copies into a new array of length 5,
        // and entries 2 and 3 stay 0.
        if (index >= counts.length) {
            int[] grown = new int[index + 1];
            System.arraycopy(counts, 0, grown, 0, counts.length);
            counts = grown;
        }
        counts[index] = count;
        updateTabStyles();
    }

    public void setTextSizeId(int dimenResId) {
        this.textSize = getResources().getDimensionPixelSize(dimenResId);
        updateTabStyles();
    }

    public void setTextColorResource(int colorResId) {
        this.textColor = getResources().getColor(colorResId);
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
        // Tab offsets are unknown until layout, so the scroll to the current tab waits for the
        // next global layout. The listener removes itself so it runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                currentPosition = pager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        // The plain title is kept in the tag so updateTabStyles can rebuild the text from it each
        // time, without stacking counts or case changes.
        tab.setTag(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this listener set, a tap never changes the page here; the listener gets the
                // position and decides.
                if (selectedClickListener != null) {
                    selectedClickListener.updateDeleteCount(position);
                } else if (pager.getCurrentItem() == position) {
                    if (selectTabClickListener != null) {
                        selectTabClickListener.onTabReselected();
                    }
                } else {
                    pager.setCurrentItem(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                v.setBackgroundResource(tabBackgroundResId);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == selectedPosition;
                // The selected tab is 15% larger when isChangeTextSizeBig is set, so 42 px text
                // becomes 48.3 px.
                float size = selected && changeTextSizeBig ? textSize * 1.15f : textSize;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tab.setTextColor(selected ? indicatorColor : textColor);
                String title = String.valueOf(tab.getTag());
                if (textAllCaps) {
                    title = title.toUpperCase();
                }
                int count = i < counts.length ? counts[i] : 0;
                // A count of 0 or less shows nothing, and counts above 99 show as 99+, so a title
                // "News" with count 150 reads "News(99+)".
                if (showCount && count > 0) {
                    title = title + "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")";
                }
                tab.setText(title);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest scrolls to its exact left edge; every other position keeps
        // scrollOffset of room on the left. For example, a tab at left 300 with scrollOffset 156
        // scrolls to 144.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        if (showTopLine) {
            canvas.drawRect(0, 0, tabsContainer.getWidth(), underlineHeight, rectPaint);
        }

        // Clamped to the last child so a position past the rebuilt tabs still finds a view.
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While the pager moves from page i toward i + 1, the line's edges are interpolated
        // between the two tabs. A current tab spanning 0 to 100, a next tab spanning 100 to 250
        // and offset 0.4 give a line from 40 to 160, before tabPadding is taken off each end.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft + tabPadding, height - indicatorHeight, lineRight - tabPadding, height, rectPaint);

        if (dividerColor != Color.TRANSPARENT) {
            dividerPaint.setColor(dividerColor);
            // Draws a divider at the right edge of each tab except the last, so n tabs get n - 1
            // dividers.
            for (int i = 0; i < tabCount - 1 && i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair and positionOffset is how far the next
            // page has come in. The strip scrolls by that same fraction of the current tab's
            // width.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the scroll settles, the strip snaps to the settled page's tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection may come from a tap, setCurrentItem or a swipe; in each case the tab
            // styles follow it here.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
