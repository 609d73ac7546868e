package unnamed;

import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

/**
 * Callback interface for a topic
 */
public interface TopicCallback {
    /**
     * Receives the chosen topic together with the list it was picked from.
     */
    void onTopicSelected(Topic topic,List<Topic> topics);

    void onDismiss();
}
