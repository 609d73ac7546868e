/*
 * A vertical wheel that repeats its values without end: values holds the numbers, selectedIndex
 * the one at the centre, and moveOffset the part of a drag smaller than one row. Touch moves add
 * to moveOffset and step selectedIndex whenever the offset passes half a row; release snaps the
 * offset back to 0 and reports the selected value. Text size and row spacing come from the view
 * height, so nothing is drawn and no drag steps happen until onSizeChanged has run.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Vertical wheel of numbers for picking one part of a date: type 0 month (1-12), 1 day of the
 * month, 2 hour (0-23), 3 minute (0-59). It starts on the current value; dragging turns the wheel,
 * letting go settles on the nearest value and reports it to the onSelectListener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(int type, int value);
    }

    /**
     * Row spacing as a multiple of the smallest text size.
     */
    private static final float SPACE_RATIO = 2.8f;

    private final List<Integer> values = new ArrayList<Integer>();
    private int type;
    private int selectedIndex;
    /**
     * Vertical shift of the wheel in pixels, kept within half a row of 0 by the stepping loops
     * during a drag.
     */
    private float moveOffset;
    private float lastY;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxTextSize;
    private float minTextSize;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        setDateType(0);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    public void setDateType(int type) {
        this.type = type;
        Calendar now = Calendar.getInstance();
        values.clear();
        int current;
        switch (type) {
            case 0:
                fill(1, 12);
                current = now.get(Calendar.MONTH) + 1;
                break;
            case 1:
                fill(1, now.getActualMaximum(Calendar.DAY_OF_MONTH));
                current = now.get(Calendar.DAY_OF_MONTH);
                break;
            case 2:
                fill(0, 23);
                current = now.get(Calendar.HOUR_OF_DAY);
                break;
            default:
                fill(0, 59);
                current = now.get(Calendar.MINUTE);
                break;
        }
        // The current value is always in the filled range, so indexOf finds it; Math.max falls
        // back to the first value should it not.
        selectedIndex = Math.max(0, values.indexOf(current));
        moveOffset = 0;
        invalidate();
    }

    /**
     * Refills a day wheel with the days of the given month (1-12) of this year; a chosen day past
     * the month's end becomes its last day.
     */
    public void refreshDayList(int month) {
        int selected = values.isEmpty() ? 1 : values.get(selectedIndex);
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month, because a lenient Calendar would roll, say, the
        // 31st of a shorter month into the next one and report the wrong number of days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        values.clear();
        fill(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The previous day is kept when the new month has it, otherwise the last day is chosen:
        // day 31 in a 28-day month gives index 27, and the listener hears 28. The listener is only
        // told when the day had to change.
        selectedIndex = Math.min(selected, values.size()) - 1;
        moveOffset = 0;
        if (listener != null && selected > values.size()) {
            listener.onSelect(type, values.get(selectedIndex));
        }
    }

    private void fill(int from, int to) {
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre text is a sixth of the height and the outer text half of that: a 600 px view
        // gives 100 and 50, so rows are 140 px apart.
        maxTextSize = h / 6f;
        minTextSize = maxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty() || maxTextSize == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float space = minTextSize * SPACE_RATIO;
        // Rows to draw above and below the centre so the whole height is covered; with centerY 300
        // and spacing 140 that is 3, so seven rows are drawn.
        int visible = (int) (centerY / space) + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = wrap(selectedIndex + i);
            float y = centerY + i * space + moveOffset;
            // Size and opacity fall off with the square of the distance from the centre: one row
            // away at 140 px, scale is about 0.53, so text about 64 px and alpha about 129,
            // against 100 px and 255 in the middle.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale * scale);
            paint.setAlpha((int) (80 + 175 * scale * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically
            // on y.
            float baseline = y - (fm.bottom + fm.top) / 2f;
            canvas.drawText(format(values.get(index)), getWidth() / 2f, baseline, paint);
        }
    }

    private String format(int value) {
        // Hours and minutes are zero-padded to two digits; months and days are not.
        return value < 10 && type >= 2 ? "0" + value : String.valueOf(value);
    }

    private int wrap(int index) {
        int size = values.size();
        // Adding size after the remainder makes negative indexes wrap as well: -1 with 12 values
        // gives 11.
        return ((index % size) + size) % size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (values.isEmpty()) {
            return false;
        }
        float space = minTextSize * SPACE_RATIO;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // each full step moves the selection by one value
                while (space > 0 && moveOffset > space / 2) {
                    moveOffset -= space;
                    selectedIndex = wrap(selectedIndex - 1);
                }
                while (space > 0 && moveOffset < -space / 2) {
                    moveOffset += space;
                    selectedIndex = wrap(selectedIndex + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the leftover offset, so the wheel snaps to the selected row before
                // the value is reported.
                moveOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(type, values.get(selectedIndex));
                }
                break;
        }
        return true;
    }
}
