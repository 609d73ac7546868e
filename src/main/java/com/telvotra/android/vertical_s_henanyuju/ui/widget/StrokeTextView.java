/*
 * Draws outlined text using a second internal `TextView` whose paint strokes glyph edges 4px wide
 * in a resource color. This view mirrors its text, size, layout, layout params and visibility onto
 * that second view. `onDraw` paints the outline first and then its own filled text on top. The
 * outline copy is not added to any parent here; this view measures, lays out and draws it
 * directly.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 带描边文字
 */
public class StrokeTextView extends TextView {

    private TextView strokeView;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attributes, so text size, font and padding match the filled text.
        strokeView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    public void applyStrokeStyle() {
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.blue_diamond));
        // Gravity is copied only once, at construction.
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline goes first so the filled text covers the inner half of the stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence strokeTextViewText = strokeView.getText();
        // Re-syncs the text when it differs, covering text that the superclass constructor set
        // while `strokeView` was still null.
        if (strokeTextViewText == null || !strokeTextViewText.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views get the same size for layout.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBorderTextColor(int color) {
        strokeView.setTextColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any requested buffer type is replaced with `NORMAL`.
        super.setText(text, BufferType.NORMAL);
        // `TextView`'s constructor can call `setText` before `strokeView` is assigned, hence the
        // null check.
        if (strokeView != null) {
            strokeView.setText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        strokeView.setVisibility(visibility);
    }
}
