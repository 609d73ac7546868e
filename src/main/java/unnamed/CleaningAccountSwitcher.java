/*
 * Adds two cleanup steps for account switchers: wiping locally cached data and clearing the app's
 * notifications. Subclasses call these from doSwitch, which runs on the background thread started
 * by AccountSwitcher. The wipe happens only on a switch from a non-sid user to a sid user, and
 * every other pairing keeps the local data.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.UserInfo;

public abstract class CleaningAccountSwitcher extends AccountSwitcher {
    protected void clearLocalData(UserInfo from, UserInfo to) {
        // Example: non-sid to sid clears everything below, while sid to sid, sid to non-sid and
        // non-sid to non-sid clear nothing.
        if (!from.isSidUser() && to.isSidUser()) {
            //清除本地缓存数据
            PrefsHelper.putPrefInt("sp_total_wacoin", 0);
            // Each listed DAO is emptied with deleteAll in turn; an exception from one stops the
            // remaining deletes and propagates out of doSwitch.
            DaoProvider.getDao(HisVideoDao.class).deleteAll();
            DaoProvider.getDao(TopicDao.class).deleteAll();
            DaoProvider.getDao(SearchHistoryDao.class).deleteAll();
            DaoProvider.getDao(CategoryDao.class).deleteAll();
            DaoProvider.getDao(LdwEventDao.class).deleteAll();
            DaoProvider.getDao(LpwEventDao.class).deleteAll();
            DaoProvider.getDao(LadEventDao.class).deleteAll();
            DaoProvider.getDao(LcwEventDao.class).deleteAll();
            DaoProvider.getDao(LPlwEventDao.class).deleteAll();
            DaoProvider.getDao(LBanEventDao.class).deleteAll();
            DaoProvider.getDao(LpLiveEventDao.class).deleteAll();
            DaoProvider.getDao(EventDao.class).deleteAll();
            DaoProvider.getDao(LddEventDao.class).deleteAll();
        }
    }

    /**
     * Uses the application context rather than an activity, so it can run from the background
     * task; cancelAll removes every notification this app has shown.
     */
    protected void cancelNotifications() {
        ((NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
