package unnamed;

/**
 * An adapter whose items the drag grid can reorder.
 */
public interface DragGridAdapter {

	/** Moves the item at fromPosition to toPosition. */
	void moveItem(int fromPosition, int toPosition);

	/** Marks the item being dragged; -1 for none. */
	void setSelectedPosition(int position);
}
