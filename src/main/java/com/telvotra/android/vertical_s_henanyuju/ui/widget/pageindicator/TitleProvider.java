/*
 * Supplies a title string for any integer position a caller asks about.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.pageindicator;

public interface TitleProvider {
	public String getTitle(int position);
}
