/*
 * Receives loader results: a page of items with a last-page flag, topics, or empty.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public interface ListCallback<T> {
	public void showItems(List<T> items, boolean isLast);
	public void showTopics(List<Topic> items);
	public void showEmpty();
}
