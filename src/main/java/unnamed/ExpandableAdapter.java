/*
 * Abstract contract pairing a group adapter with a child adapter per position; isExpandableAt
 * answers false everywhere while disabled and otherwise defers to isExpandable.
 */
package unnamed;

import android.widget.ListAdapter;

public abstract class ExpandableAdapter {

	public static final String expandableKey = "expandable_key";
	private boolean enabled = true;
	public abstract ListAdapter getGroupAdapter();
	public abstract ListAdapter getChildAdapter(int position);
	public abstract boolean isExpandable(int position);
	
	public boolean isExpandableAt(int position) {
		return enabled ? isExpandable(position) : false;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
}
