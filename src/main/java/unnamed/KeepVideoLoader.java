/*
 * Reads every kept video from KeepVideoDao once and passes the list to the callback, or calls
 * showEmpty when the list is empty; with no callback nothing is reported.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.KeepVideoDao;

import java.util.List;

public class KeepVideoLoader{

    public void load(ListCallback<Object> callback) {
        List keepVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();
        if (callback != null) {
            if (ListUtils.isEmpty(keepVideos)) {
                callback.showEmpty();
            } else {
                callback.showItems(keepVideos, true);
            }
        }
    }
}
