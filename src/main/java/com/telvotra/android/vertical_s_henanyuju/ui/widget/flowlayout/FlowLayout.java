/*
 * Measures and places children in rows from left to right, opening a new row when the next child's
 * width plus margins would overflow the inner width or its newLine flag is set. onMeasure and
 * onLayout apply the same break rule; onMeasure sums the row heights, finds the widest row and
 * stores how many children it counted for getViewCount. Once maxLines rows are used, later
 * children are given an empty layout so they draw nothing. Each finished row is placed by
 * layoutLine, which offsets it by the horizontal gravity and aligns each child vertically by its
 * own gravity or the layout's.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit (or when
 * its layout_newLine is set). Lines are aligned by android:gravity. With setMaxLines, the children
 * that would start a line past the limit are not shown; getViewCount tells how many are shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Used when android:gravity is not set.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;
    /**
     * No row limit until setMaxLines gives a positive value.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Written only in onMeasure, so it reflects the last measure pass.
     */
    private int viewCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        gravity = a.getInt(R.styleable.FlowLayout_android_gravity, gravity);
        a.recycle();
    }

    public void setMaxLines(int maxLines) {
        // Zero or a negative value removes the limit.
        this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        requestLayout();
    }

    /**
     * Number of children shown after the last layout pass (children past the line limit and gone
     * children are not counted).
     */
    public int getViewCount() {
        return viewCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means no limit, so children stay on one row unless newLine is set.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int shown = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every visible child is measured, even past the row limit, before the limit check
            // skips it.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (full) {
                continue;
            }
            // The first child always opens row 1; with 300 px inner width and children 120 px
            // wide, the third gives 360 > 300 and opens row 2.
            if (lines == 0 || lp.newLine || lineWidth + w > maxWidth) {
                // A row beyond maxLines sets full, and every later child is measured but not
                // counted.
                if (lines >= maxLines) {
                    full = true;
                    continue;
                }
                // Adds the height of the row just closed; for the first row this adds 0.
                totalHeight += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
            shown++;
        }
        // The last row is added here because no later child closes it.
        totalHeight += lineHeight;
        viewCount = shown;

        // EXACTLY keeps the given width; otherwise the widest row plus padding, capped by an
        // AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lines = 0;
        int lineStart = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int count = getChildCount();
        // Runs one step past the last child with child null, which flushes the final row.
        for (int i = 0; i <= count; i++) {
            View child = i < count ? getChildAt(i) : null;
            if (child != null && child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child == null ? null : (LayoutParams) child.getLayoutParams();
            int w = child == null ? 0 : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same break rule as onMeasure; the first child only opens a row and closes nothing.
            boolean breakLine = child == null || (lines > 0 && (lp.newLine || lineWidth + w > maxWidth));
            if (breakLine && lines > 0) {
                // Places children lineStart to i - 1 as one row; gone children in that range are
                // skipped there.
                layoutLine(lineStart, i, top, lineWidth, lineHeight, maxWidth);
                top += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                lineStart = i;
            }
            if (child == null) {
                break;
            }
            if (lines == 0 || breakLine) {
                // Reached when the row this child would open is past the limit; the rows before it
                // are already placed.
                if (lines >= maxLines) {
                    // children past the line limit are laid out outside the view, so none shows
                    for (int j = i; j < count; j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
                lines++;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    private void layoutLine(int from, int to, int top, int lineWidth, int lineHeight, int maxWidth) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = getPaddingLeft();
        // Center splits the spare width: inner width 300 and row width 240 start the row 30 px in,
        // while right gravity starts it 60 px in.
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left += (maxWidth - lineWidth) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            left += maxWidth - lineWidth;
        }
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childTop = top + lp.topMargin;
            // -1 means the child set no layout_gravity, so the layout's gravity applies.
            int vertical = (lp.gravity != -1 ? lp.gravity : gravity) & Gravity.VERTICAL_GRAVITY_MASK;
            // Gap between the row height and this child's height with margins; bottom gravity uses
            // all of it, center half.
            int space = lineHeight - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
            if (vertical == Gravity.CENTER_VERTICAL) {
                childTop += space / 2;
            } else if (vertical == Gravity.BOTTOM) {
                childTop += space;
            }
            int childLeft = left + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // Next child starts after this one's right margin.
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams, so the
        // casts in measure and layout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins of a MarginLayoutParams source are kept; newLine and gravity take their
        // defaults.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public boolean newLine;
        /**
         * -1 means no layout_gravity was given.
         */
        public int gravity = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            gravity = a.getInt(R.styleable.FlowLayout_LayoutParams_android_layout_gravity, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
