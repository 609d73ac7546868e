/*
 * Saves a list of topics through the topic DAO, working on a copy and logging any exception
 * instead of throwing it.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicSaver {

	public static void saveTopics(List<Topic> topics, boolean filterOld) {
		if (ListUtils.isEmpty(topics)) {
			return;
		}

		try {
			// The DAO gets a copy, and only the copy is cleared afterwards, so the caller's list
			// is left untouched.
			List<Topic> datas = new ArrayList<Topic>(topics.size());
			datas.addAll(topics);
			DaoProvider.getDao(TopicDao.class).saveList(datas, false);
			datas.clear();
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
}
