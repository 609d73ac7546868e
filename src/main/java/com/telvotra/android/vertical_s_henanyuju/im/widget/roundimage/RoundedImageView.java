/*
 * Draws the ImageView content clipped to a rounded rectangle or an oval filling the view, then
 * strokes an optional border along that same shape. The corner radii and border settings are read
 * from layout attributes only in the styled constructor; the one-argument constructor keeps the
 * defaults of square corners and no border.
 */
package com.telvotra.android.vertical_s_henanyuju.im.widget.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * ImageView whose content is clipped to rounded corners (riv_corner_radius, or one radius per
 * corner) or to an oval (riv_oval), with an optional border (riv_border_width, riv_border_color).
 */
public class RoundedImageView extends ImageView {

    /**
     * Four x/y pairs, one per corner in the order top-left, top-right, bottom-right, bottom-left,
     * which is the layout Path.addRoundRect expects; setCorner writes the same value to both parts
     * of a pair.
     */
    private final float[] radii = new float[8];
    private boolean oval;
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        // A per-corner attribute falls back to the shared radius when it is absent.
        float radius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 0);
        setCorner(0, a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_left, (int) radius));
        setCorner(1, a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_right, (int) radius));
        setCorner(2, a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, (int) radius));
        setCorner(3, a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, (int) radius));
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
        borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
    }

    private void setCorner(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip shape is rebuilt each draw from the current size, so it follows any layout
        // change.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the image, so the border drawn afterwards is not
        // cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The stroke is centred on its path, so moving the path in by half the width keeps the
            // whole border inside the view: a 4 px border is drawn on a rectangle inset 2 px.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            if (oval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                Path border = new Path();
                border.addRoundRect(rect, radii, Path.Direction.CW);
                canvas.drawPath(border, borderPaint);
            }
        }
    }
}
