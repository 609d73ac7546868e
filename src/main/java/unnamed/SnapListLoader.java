/*
 * Reads all saved snaps from the local database synchronously, newest first, and delivers them as
 * one final page, or shows empty when there are none.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.SnapDao;
import com.belvilor.android.framework.store.model.Snap;

import java.util.List;

public class SnapListLoader extends BaseListLoader {
    @Override
    protected void loadData() {
        SnapDao snapDao = DaoProvider.getDao(SnapDao.class);
        List<Snap> snaps = snapDao.listSnapsByCreatedDesc();
        if (callback != null) {
            if (ListUtils.isEmpty(snaps)) {
                callback.showEmpty();
            } else {
                callback.showItems(snaps, true);
            }
        }
    }
}
