/*
 * Persists events through the EventDao obtained from DaoProvider. addEvent inserts an event and
 * returns the total stored count, which EventLogger compares with its batch size. getAllEvents and
 * removeEvents support list-based flushing, while the deprecated pair works by id range and keeps
 * the highest loaded id in lastId between load and delete.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.model.Event;

import java.util.List;

public class EventStore {
	protected long lastId;

	public int addEvent(Event event) {
		DaoProvider.getDao(EventDao.class).insertOrUpdate(event);
		return (int) DaoProvider.getDao(EventDao.class).count();
	}

	@Deprecated
	public List<Event> loadEvents() {
		lastId = DaoProvider.getDao(EventDao.class).getLastId();
		return DaoProvider.getDao(EventDao.class).getEventsUntil(lastId);
	}

	@Deprecated
	public void deleteLoadedEvents() {
		// When lastId is 0, either with no earlier load or after a delete, nothing is deleted;
		// resetting it makes a second call do nothing.
		if (lastId > 0) {
			DaoProvider.getDao(EventDao.class).deleteUntil(lastId);
		}
		lastId = 0;
	}

	public List<Event> getAllEvents() {
		return DaoProvider.getDao(EventDao.class).listAll();
	}

	public void removeEvents(List<Event> list) {
		DaoProvider.getDao(EventDao.class).deleteInTx(list);
	}

}
