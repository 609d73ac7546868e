package com.belvilor.android.framework.store.model;

import android.graphics.drawable.Drawable;

/**
 * An app to share to, as shown in the share list.
 */
public class AppInfo {
	public Drawable icon;
	public String label;

	/**
	 * Leaves icon and label null.
	 */
	public AppInfo() {
	}

	public AppInfo(Drawable icon, String label) {
		this.icon = icon;
		this.label = label;
	}
}
