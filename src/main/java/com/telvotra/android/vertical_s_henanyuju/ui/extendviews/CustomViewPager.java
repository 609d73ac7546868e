/*
 * A ViewPager that remembers whether a child asked it not to intercept touches. For multi-pointer
 * events it lifts that request for the length of one dispatch, so the pager still sees them.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.Logger;

public class CustomViewPager extends ViewPager {

	private boolean disallowIntercept = false;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			if (ev.getPointerCount() > 1 && disallowIntercept) {
				requestDisallowInterceptTouchEvent(false);
				boolean handled = super.dispatchTouchEvent(ev);
				requestDisallowInterceptTouchEvent(true);
				return handled;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		}catch(Exception e){
			// An exception thrown during dispatch is logged, and the event is then dispatched once
			// more through the parent class.
			Logger.logException(e);
			return super.dispatchTouchEvent(ev);
		}
	}

}
