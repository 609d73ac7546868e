/*
 * Draws a progress ring sized from the smaller half of the view: an optional inner disc, the full
 * uncompleted ring, the completed arc on top, and then the percentage text if enabled. setProgress
 * clamps the value and invalidates. All geometry is recomputed in each onDraw from the current
 * size, so no size callback is needed.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Round progress ring: the completed arc (pb_complete_color) grows clockwise from the top over the
 * uncompleted ring (pb_uncomplete_color), around an inner disc (pb_fill_color, pb_fill_radius),
 * with the percentage in the middle when pb_text_visibility is set.
 */
public class CircleProgressBar extends View {

    private int completeColor = Color.WHITE;
    private int uncompleteColor = Color.GRAY;
    private int fillColor = Color.TRANSPARENT;
    private int textColor = Color.WHITE;
    private float textSize;
    private float fillRadius;
    private int maxProgress = 100;
    private int progress;
    private boolean textVisible;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
        completeColor = a.getColor(R.styleable.CircleProgressBar_pb_complete_color, completeColor);
        uncompleteColor = a.getColor(R.styleable.CircleProgressBar_pb_uncomplete_color, uncompleteColor);
        fillColor = a.getColor(R.styleable.CircleProgressBar_pb_fill_color, fillColor);
        textColor = a.getColor(R.styleable.CircleProgressBar_pb_text_color, textColor);
        textSize = a.getDimension(R.styleable.CircleProgressBar_pb_text_size, 12 * getResources().getDisplayMetrics().scaledDensity);
        fillRadius = a.getDimension(R.styleable.CircleProgressBar_pb_fill_radius, 0);
        progress = a.getInt(R.styleable.CircleProgressBar_pb_start_progress, 0);
        maxProgress = a.getInt(R.styleable.CircleProgressBar_pb_max_progress, 100);
        textVisible = a.getBoolean(R.styleable.CircleProgressBar_pb_text_visibility, false);
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..maxProgress: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // The ring is the space outside fillRadius when fillRadius fits inside; otherwise it is an
        // eighth of the outer radius, at least 2 pixels. In a 100 by 100 view, outer is 50, so
        // ring is 6.25 with no fillRadius and 10 with fillRadius 40.
        float ring = fillRadius > 0 && fillRadius < outer ? outer - fillRadius : Math.max(2f, outer / 8f);
        // Strokes are centred on their path, so the circle runs through the middle of the ring: 50
        // - 10 / 2 = 45 covers radii 40 to 50.
        float radius = outer - ring / 2f;

        if (fillColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            // The disc reaches the ring's inner edge, so the two meet without a gap.
            canvas.drawCircle(cx, cy, outer - ring, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(uncompleteColor);
        canvas.drawCircle(cx, cy, radius, paint);

        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(completeColor);
        // Angle -90 is twelve o'clock and the sweep runs clockwise, so 25 of 100 fills the arc to
        // three o'clock. A non-positive max draws no arc instead of dividing by zero.
        float sweep = maxProgress <= 0 ? 0 : 360f * progress / maxProgress;
        canvas.drawArc(oval, -90, sweep, false, paint);

        if (textVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Integer division truncates, so 1 of 3 shows 33%.
            String text = (maxProgress <= 0 ? 0 : progress * 100 / maxProgress) + "%";
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // and centres the glyphs on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
