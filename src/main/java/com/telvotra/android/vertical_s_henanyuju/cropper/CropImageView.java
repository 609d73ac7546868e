/*
 * Displays a bitmap scaled to fit inside the padding, centred, with a crop window drawn over it,
 * and turns touches into moves or corner resizes of that window. The window and the fitted picture
 * are two view-space rectangles: layoutImage sets imageRect from the view and bitmap sizes and
 * then resets cropRect, and touch handling keeps cropRect inside imageRect. getCroppedImage maps
 * cropRect back into bitmap pixels through the same fit scale. A bitmap set before the view has a
 * size is laid out later, when onSizeChanged runs.
 */
package com.telvotra.android.vertical_s_henanyuju.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Shows a picture fitted into the view with a crop window over it. The window can be moved by
 * dragging inside it and resized by dragging a corner; with a fixed aspect ratio
 * (setFixedAspectRatio, aspectRatioX/Y) it keeps that ratio. getCroppedImage returns the part of
 * the original bitmap under the window. Attributes: guidelines (0 off, 1 while touching, 2 always),
 * fixAspectRatio, aspectRatioX, aspectRatioY, imageResource.
 */
public class CropImageView extends View {

    private static final int GUIDELINES_ON_TOUCH = 1;
    private static final int GUIDELINES_ON = 2;

    private Bitmap bitmap;
    /**
     * Where the fitted bitmap sits, in view coordinates; every conversion between view and bitmap
     * pixels goes through its size and offset.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view coordinates; resetCropRect, moveBy and resizeCorner each leave it
     * inside imageRect.
     */
    private final RectF cropRect = new RectF();
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Default 1 shows the thirds grid only while a drag is in progress.
     */
    private int guidelines = GUIDELINES_ON_TOUCH;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint surroundPaint = new Paint();
    /**
     * Half the side of the square hit box around each corner, 24 dp; the drawn corner marks are
     * 0.8 of it.
     */
    private final float touchRadius;
    /**
     * A resize drag cannot make either side of the window smaller than this, 40 dp.
     */
    private final float minCropSize;

    /** 0 none, 1 move, 2 top-left, 3 top-right, 4 bottom-left, 5 bottom-right */
    private int dragMode;
    /**
     * Previous touch position, so each ACTION_MOVE moves the window by the change since the last
     * event.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 40 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xAAFFFFFF);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(1);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
        surroundPaint.setColor(0xB0000000);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
            guidelines = a.getInt(R.styleable.CropImageView_guidelines, guidelines);
            fixAspectRatio = a.getBoolean(R.styleable.CropImageView_fixAspectRatio, false);
            // Math.max keeps both ratio parts at least 1, the same rule setAspectRatio enforces
            // with an exception, so the later divisions by aspectRatioY never divide by zero.
            aspectRatioX = Math.max(1, a.getInt(R.styleable.CropImageView_aspectRatioX, 1));
            aspectRatioY = Math.max(1, a.getInt(R.styleable.CropImageView_aspectRatioY, 1));
            int imageResource = a.getResourceId(R.styleable.CropImageView_imageResource, 0);
            a.recycle();
            if (imageResource != 0) {
                // The view usually has no size yet at this point; layoutImage then returns early,
                // and onSizeChanged does the layout.
                setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Laying out again also resets the crop window, so a new bitmap always starts with the
        // default window.
        layoutImage();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // With a free ratio the new values are only stored; they take effect when
        // setFixedAspectRatio(true) resets the window.
        if (fixAspectRatio) {
            resetCropRect();
            invalidate();
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Switching either way replaces the current window with the default one for the new mode.
        resetCropRect();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, in the bitmap's own pixels; null without a
     * bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return null;
        }
        // One factor serves both axes because layoutImage scales uniformly; a 2000 px wide bitmap
        // shown 1080 px wide gives about 1.852, so a window edge 54 px right of imageRect.left
        // maps to bitmap x 100.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Rounding can push x + w one pixel past the bitmap edge, so width and height are cut to
        // what remains from x and y.
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // A zero view size means no layout pass has happened yet; onSizeChanged calls back here
        // once it has.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio fits the whole bitmap: a 2000x1000 bitmap in a 1080x1920 view gets
        // min(0.54, 1.92) = 0.54, so 1080x540, and the centring below puts its top at (1920 - 540)
        // / 2 = 690.
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availW - w) / 2f;
        float top = getPaddingTop() + (availH - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
        resetCropRect();
    }

    private void resetCropRect() {
        if (imageRect.isEmpty()) {
            return;
        }
        if (fixAspectRatio) {
            // The window first takes the full image width at the ratio, drops to the full height
            // if that is too tall, then shrinks to 90%: 4:3 on a 1080x540 image gives height 810,
            // too tall, so 720x540, then 648x486, centred.
            float ratio = aspectRatioX / (float) aspectRatioY;
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            w *= 0.9f;
            h *= 0.9f;
            cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        } else {
            // Free ratio: 5% is taken from each side, leaving 90% of each dimension.
            cropRect.set(imageRect);
            cropRect.inset(imageRect.width() * 0.05f, imageRect.height() * 0.05f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // darken the picture outside the crop window
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, surroundPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, surroundPaint);
        // The left and right strips only span the window's height, so they do not overlap the top
        // and bottom strips and darken any area twice.
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, surroundPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, surroundPaint);
        // Mode 2 always draws the grid; mode 1 draws it only while dragMode marks an active drag,
        // which ACTION_UP and ACTION_CANCEL clear.
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && dragMode != 0)) {
            float thirdW = cropRect.width() / 3f;
            float thirdH = cropRect.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(cropRect, borderPaint);
        float c = touchRadius * 0.8f;
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + c, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + c, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - c, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + c, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + c, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - c, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - c, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - c, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event decides the drag type for the whole gesture; later moves do not
                // test again.
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != 0) {
                    // Stops a scrolling parent from taking over the gesture while the window is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                // Returning false for a touch outside the window leaves the gesture, and its later
                // events, to other views.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    moveBy(x - lastX, y - lastY);
                } else if (dragMode > 1) {
                    // Modes 2 to 5 are corners; resizeCorner works from the absolute touch point
                    // rather than the delta.
                    resizeCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                invalidate();
                return true;
        }
        return false;
    }

    private int hitTest(float x, float y) {
        // Corners are tested before the interior, so a touch near a corner resizes even though it
        // also lies inside the window; near uses a square box, not a circle.
        if (near(x, y, cropRect.left, cropRect.top)) {
            return 2;
        } else if (near(x, y, cropRect.right, cropRect.top)) {
            return 3;
        } else if (near(x, y, cropRect.left, cropRect.bottom)) {
            return 4;
        } else if (near(x, y, cropRect.right, cropRect.bottom)) {
            return 5;
        } else if (cropRect.contains(x, y)) {
            return 1;
        }
        return 0;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void moveBy(float dx, float dy) {
        // The step is clamped so the window stops at the picture edge while keeping its size, e.g.
        // 10 px from the left edge, a dx of -30 becomes -10.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y) while the opposite corner stays, within the picture and
     * keeping the fixed ratio and the minimum size.
     */
    private void resizeCorner(float x, float y) {
        boolean left = dragMode == 2 || dragMode == 4;
        boolean top = dragMode == 2 || dragMode == 3;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // The largest size reachable from the fixed corner in the drag direction without leaving
        // the picture.
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // Each side is the distance from the anchor to the finger, capped by the picture edge,
        // then raised to the minimum size.
        float w = Math.max(minCropSize, Math.min(Math.abs(x - anchorX), maxW));
        float h = Math.max(minCropSize, Math.min(Math.abs(y - anchorY), maxH));
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            // The side that is too long for the ratio is shortened: with ratio 1, w 200 and h 150
            // give w/h above 1, so w becomes 150.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            // A side raised by the ratio fit can pass the picture edge again, so it is capped and
            // the other side follows the ratio.
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        // The anchor stays put; a left or top drag grows the window away from it towards smaller
        // coordinates.
        float newLeft = left ? anchorX - w : anchorX;
        float newTop = top ? anchorY - h : anchorY;
        cropRect.set(newLeft, newTop, newLeft + w, newTop + h);
    }
}
