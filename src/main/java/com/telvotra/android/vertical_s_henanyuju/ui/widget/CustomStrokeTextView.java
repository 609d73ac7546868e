/*
 * Draws outlined text by running TextView's own drawing twice in each onDraw. The first pass uses
 * outerColor with a 4-pixel fill-and-stroke paint, which widens each glyph into the outline. The
 * second pass uses innerColor with zero stroke width and draws over the first. Colors come from
 * the StrokeTextView attributes or the setters, and the setters do not invalidate, so a change
 * shows only on the next redraw.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.lang.reflect.Field;

public class CustomStrokeTextView extends TextView {
	
	int innerColor;
	int outerColor;
	TextPaint paint = this.getPaint();

	public CustomStrokeTextView(Context context) {
		super(context);
	}

	public CustomStrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StrokeTextView);
		// Styleable index 1 is read as the inner color and index 0 as the outer color.
		innerColor = a.getColor(1, 0xFFFFFF);
		outerColor = a.getColor(0, 0xFFFFFF);
		a.recycle();
	}

	public void setInnerColor(int innerColor) {
		this.innerColor = innerColor;
	}

	public void setOuterColor(int outerColor) {
		this.outerColor = outerColor;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The outer pass must run first so that the thinner inner pass covers its middle and
		// leaves only the rim visible.
		setTextColorUseReflection(outerColor);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(false);
		paint.setShadowLayer(1, 0, 0, 0x00000000);
		super.onDraw(canvas);

		setTextColorUseReflection(innerColor);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(false);
		paint.setShadowLayer(0, 0, 0, 0x00000000);
		super.onDraw(canvas);

	}
	
	/**
	 * Writes the color into TextView's private mCurTextColor field as well as into the shared
	 * paint. Reflection failures are only printed, and the paint color is still set.
	 */
	private void setTextColorUseReflection(int color){
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		paint.setColor(color);
	}
}
