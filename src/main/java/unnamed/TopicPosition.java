/*
 * Pairs a Topic with an int position in one public, mutable holder object.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Topic;

public class TopicPosition {

    public Topic topic;
    public int position;

    public TopicPosition(Topic topic, int position) {
        this.topic = topic;
        this.position = position;
    }
}
