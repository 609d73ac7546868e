/*
 * Abstract RelativeLayout base for profile pickers. It holds a child-version flag, which only the
 * (Context, boolean) constructor sets, and a single selection listener that subclasses call with a
 * type string.
 */
package com.telvotra.android.vertical_s_henanyuju.profile.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsProfileView extends RelativeLayout{

	/**
	 * Stays false under every constructor except the boolean one.
	 */
	protected boolean childVersion;
	protected OnSelectProfileListener listener;
	
	public AbsProfileView(Context context) {
		super(context);
	}
	
	public AbsProfileView(Context context, boolean childVersion) {
		super(context);
		this.childVersion = childVersion;
	}

	public AbsProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbsProfileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSelectProfileListener(OnSelectProfileListener listener) {
		this.listener = listener;
	}
	
	public interface OnSelectProfileListener {
		void onSelectProfile(String type);
	}
}
