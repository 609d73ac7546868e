/*
 * A LinearLayout that keeps its own checked flag and publishes it as the state_checked drawable
 * state, so state-based drawables on the layout can react. setChecked stores the flag and calls
 * refreshDrawableState, which runs onCreateDrawableState again.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CategoryCheckableLayout extends LinearLayout implements Checkable {

	private boolean checked = false;
	
	private static final int[] checkedStateSet = new int[] { android.R.attr.state_checked };
	
	public CategoryCheckableLayout(Context context) {
		super(context);
	}

	public CategoryCheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that mergeDrawableStates has room to append state_checked
		// when the flag is set.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		
		if (isChecked())
			mergeDrawableStates(drawableState, checkedStateSet);
		
		return drawableState;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		
		refreshDrawableState();
	}

	@Override
	public void toggle() {
		if (checked) setChecked(false);
		else setChecked(true);
	}

}
