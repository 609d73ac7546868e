/*
 * Custom view that draws a record disc with a circular cover on it and a needle that swings onto
 * or off the disc. A handler loop adds 0.5 degrees to the disc every 50 ms while spinning (10
 * degrees a second, one turn in 36 s). Two 300 ms ValueAnimators drive the needle angle through
 * onAnimationUpdate. Sizes come from the smaller screen side, and onLayout fixes the draw
 * positions before onDraw applies the rotations.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.BitmapUtils;

public class AlbumCoverView extends View implements ValueAnimator.AnimatorUpdateListener {

	private static final long FRAME_DELAY = 50;
	private static final float ROTATE_STEP = 0.5f;
	private static final float PLAY_NEEDLE_ANGLE = -15f;
	private static final float PAUSE_NEEDLE_ANGLE = -45f;

	private Bitmap discBitmap;
	private Bitmap coverBitmap;
	private Bitmap needleBitmap;

	private Drawable topLineDrawable;
	private Drawable borderDrawable;
	private int topLineHeight;
	private int borderPadding;

	private Handler handler = new Handler();
	private Matrix discMatrix = new Matrix(), coverMatrix = new Matrix(), needleMatrix = new Matrix();
	private float discRotation = 0f, needleAngle = PLAY_NEEDLE_ANGLE;
	private ValueAnimator needleOnAnimator, needleOffAnimator;
	private boolean spinning = false;
	private Point discPoint = new Point(), coverPoint = new Point(), needlePoint = new Point();
	private Point discCenter = new Point(), coverCenter = new Point(), needlePivot = new Point();

	private Runnable spinRunnable = new Runnable() {

		@Override
		public void run() {
			if (spinning) {
				discRotation += ROTATE_STEP;
				// Wraps back to 0, e.g. 359.5 + 0.5 reaches 360 and resets.
				if (discRotation >= 360f)
					discRotation = 0f;
				invalidate();
			}
			// Reposts itself each frame; stopSpin removes the pending post to end the loop.
			handler.postDelayed(this, FRAME_DELAY);
		}
	};

	public AlbumCoverView(Context context) {
		this(context, null);
	}

	public AlbumCoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlbumCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void initViews() {
		// The disc is sized to the smaller screen side / 2.35, e.g. 1080 px gives 459 px, and the
		// needle to 25% by 45% of that (114 by 206 px).
		int discSize = getCoverWidth();
		topLineDrawable = getResources().getDrawable(R.drawable.play_page_cover_top_line_shape);
		borderDrawable = getResources().getDrawable(R.drawable.play_page_cover_border_shape);
		discBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_disc);
		discBitmap = BitmapUtils.scale(discBitmap, discSize, discSize);
		coverBitmap = getDefaultCoverBitmap();
		needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_needle);
		needleBitmap = BitmapUtils.scale(needleBitmap, (int) (discSize * 0.25), (int) (discSize * 0.45));
		topLineHeight = dpToPx(1f);
		borderPadding = dpToPx(1f);
		needleOnAnimator = ValueAnimator.ofFloat(PAUSE_NEEDLE_ANGLE, PLAY_NEEDLE_ANGLE);
		needleOnAnimator.setDuration(300);
		needleOnAnimator.addUpdateListener(this);
		needleOffAnimator = ValueAnimator.ofFloat(PLAY_NEEDLE_ANGLE, PAUSE_NEEDLE_ANGLE);
		needleOffAnimator.setDuration(300);
		needleOffAnimator.addUpdateListener(this);
		// Swings the needle from the play angle to the pause angle at creation, so the view starts
		// with the needle lifted.
		needleOffAnimator.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		computePositions();
	}

	private void computePositions() {
		// A third of the needle height pushes the disc down so the needle overlaps its top, e.g.
		// 206 px gives 68 px.
		int discTopMargin = needleBitmap.getHeight() / 3;
		discPoint.x = (getWidth() - discBitmap.getWidth()) / 2;
		discPoint.y = discTopMargin;
		coverPoint.x = (getWidth() - coverBitmap.getWidth()) / 2;
		coverPoint.y = discTopMargin + (discBitmap.getHeight() - coverBitmap.getHeight()) / 2;
		// Places the needle so the horizontal center lies a sixth into its width, where it rotates
		// about needlePivot.
		needlePoint.x = getWidth() / 2 - needleBitmap.getWidth() / 6;
		needlePoint.y = -needleBitmap.getWidth() / 6;
		// 确定旋转中心点
		discCenter.x = getWidth() / 2;
		discCenter.y = discTopMargin + discBitmap.getHeight() / 2;
		coverCenter.x = discCenter.x;
		coverCenter.y = discCenter.y;
		needlePivot.x = discCenter.x;
		needlePivot.y = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制顶部横线
		topLineDrawable.setBounds(0, 0, getWidth(), topLineHeight);
		topLineDrawable.draw(canvas);
		// 绘制边框
		borderDrawable.setBounds(discPoint.x - borderPadding, discPoint.y - borderPadding, discPoint.x + discBitmap.getWidth() + borderPadding,
				discPoint.y + discBitmap.getHeight() + borderPadding);
		borderDrawable.draw(canvas);
		// 绘制碟盘
		discMatrix.setRotate(discRotation, discCenter.x, discCenter.y);
		// preTranslate puts the bitmap at its point first, then the rotation turns it about the
		// disc center; the cover shares center and angle so they turn together.
		discMatrix.preTranslate(discPoint.x, discPoint.y);
		canvas.drawBitmap(discBitmap, discMatrix, null);
		// 绘制碟盘封面
		coverMatrix.setRotate(discRotation, coverCenter.x, coverCenter.y);
		coverMatrix.preTranslate(coverPoint.x, coverPoint.y);
		canvas.drawBitmap(coverBitmap, coverMatrix, null);
		// 绘制唱针
		needleMatrix.setRotate(needleAngle, needlePivot.x, needlePivot.y);
		needleMatrix.preTranslate(needlePoint.x, needlePoint.y);
		canvas.drawBitmap(needleBitmap, needleMatrix, null);
	}

	/**
	 * 设置唱针角度
	 */
	public void setNeedleOn(boolean isPlaying) {
		// Jumps straight to the angle without animating, unlike startSpin and stopSpin.
		needleAngle = isPlaying ? PLAY_NEEDLE_ANGLE : PAUSE_NEEDLE_ANGLE;
		invalidate();
	}

	/**
	 * 设置封面图片
	 */
	public void setCoverBitmap(Bitmap bitmap) {
		// The cover is 67% of the disc width, e.g. 459 px gives 307 px, cut to a circle.
		int w = (int) (getCoverWidth() * 0.67);
		coverBitmap = BitmapUtils.scale(bitmap, w, w);
		coverBitmap = BitmapUtils.toCircle(coverBitmap);
		discRotation = 0f;
		// Positions are recomputed because the cover size may have changed, and rotation restarts
		// at 0 for the new image.
		computePositions();
		invalidate();
	}

	/**
	 * 开始旋转
	 */
	public void startSpin() {
		// The guard keeps repeated calls from posting a second loop or restarting the needle
		// animation.
		if (!spinning) {
			spinning = true;
			handler.post(spinRunnable);
			needleOnAnimator.start();
		}
	}

	/**
	 * 结束旋转
	 */
	public void stopSpin() {
		if (spinning) {
			spinning = false;
			handler.removeCallbacks(spinRunnable);
			needleOffAnimator.start();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		needleAngle = (float) animation.getAnimatedValue();
		invalidate();
	}

	private int getCoverWidth() {
		return (int) (getScreenWidth() / 2.35);
	}

	/**
	 * 获取屏幕宽高中较小的值
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Taking the smaller side keeps sizes the same in portrait and landscape.
		int miniWidth = screenHeight >= screenWidth ? screenWidth : screenHeight;

		return miniWidth;
	}

	/**
	 * 把DP转成相应的PX
	 */
	private int dpToPx(float dp) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 1 dp at density 2.75 gives 3.25, truncated to 3.
		return (int) (dp * scale + 0.5f);
	}

	public Bitmap getDefaultCoverBitmap() {
		int coverWidth = getCoverWidth();
		return BitmapUtils.scale(BitmapFactory.decodeResource(getResources(), R.drawable.bg_audio_default_cover), coverWidth, coverWidth);
	}
}
