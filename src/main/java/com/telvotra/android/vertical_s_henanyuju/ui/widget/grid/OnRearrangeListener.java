/*
 * Callback pair that moves an item from one position to another and marks one position as hidden.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.grid;

public interface OnRearrangeListener{
	 public void reorderItems(int originalPosition, int newPosition);

     public void setHideItem(int hidePosition);
}
