/*
 * Draws the view's image as a circle by converting the drawable to a Bitmap and painting a circle
 * with a BitmapShader whose matrix centre-crops that bitmap into an inner square. Every image
 * setter calls initBitmap, which converts the drawable and then calls setup. onSizeChanged also
 * calls setup, so the geometry and the shader are rebuilt whenever either the image or the size
 * changes. setup writes borderRect, drawableRect, both radii and the shader, and onDraw only reads
 * them. Until there is both a bitmap and a non-zero size, onDraw leaves drawing to ImageView.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * ImageView that shows its picture cropped to a circle (centre crop), with an optional border
 * ring (civ_border_width, civ_border_color, civ_border_overlay) and fill colour behind it
 * (civ_fill_color).
 */
public class CircleImageView extends ImageView {

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;
    private boolean borderOverlay;

    private Bitmap bitmap;
    private float drawableRadius;
    /**
     * Radius of the centre line of the border stroke, so the stroke's outer edge touches the
     * square's edge.
     */
    private float borderRadius;

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        a.recycle();
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is no bitmap here, because none was set or conversion ran out of memory, so
        // ImageView draws the drawable as usual, uncropped.
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The fill is painted under the picture and shows through its transparent pixels.
        if (fillColor != Color.TRANSPARENT) {
            fillPaint.setColor(fillColor);
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, fillPaint);
        }
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initBitmap() {
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            // A ColorDrawable has no intrinsic size, and getIntrinsicWidth returns -1 for
            // drawables without one. Math.max(2, -1) still gives a 2-pixel side, which the shader
            // then stretches over the circle.
            int w = drawable instanceof ColorDrawable ? 2 : Math.max(2, drawable.getIntrinsicWidth());
            int h = drawable instanceof ColorDrawable ? 2 : Math.max(2, drawable.getIntrinsicHeight());
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bm;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        // setImageDrawable runs from ImageView's constructor, before this class's fields exist.
        if (bitmapPaint == null) {
            return;
        }
        // Invalidates and returns while layout or the image is still missing; onSizeChanged or the
        // next image setter calls setup again.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);

        // Example: a 120 by 100 view without padding gives side 100, left 10 and top 0. With
        // borderWidth 4, borderRadius is (100 - 4) / 2 = 48, so the 4-pixel stroke covers radii 46
        // to 50.
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);
        drawableRect.set(borderRect);
        // Without overlay, the picture is shrunk inside the ring. Insetting by borderWidth - 1
        // gives, in the example, a 94-pixel square and drawableRadius 47, one pixel under the
        // ring's inner edge at 46. With overlay, the ring is painted over the edge of the
        // full-size picture.
        if (!borderOverlay && borderWidth > 0) {
            drawableRect.inset(borderWidth - 1f, borderWidth - 1f);
        }
        drawableRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        // centre crop of the bitmap into drawableRect
        float scale;
        float dx = 0, dy = 0;
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Compares aspect ratios by cross-multiplying. A wider bitmap is scaled to the square's
        // height and shifted left by half the overflow: 200 by 100 in a 100-pixel square gives
        // scale 1 and dx -50. A taller bitmap is scaled to the width and shifted up instead.
        if (bw * drawableRect.height() > drawableRect.width() * bh) {
            scale = drawableRect.height() / (float) bh;
            dx = (drawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bw;
            dy = (drawableRect.height() - bh * scale) * 0.5f;
        }
        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        // Shader coordinates are canvas coordinates, so the crop offset is made whole and moved to
        // drawableRect's top-left corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
        invalidate();
    }
}
