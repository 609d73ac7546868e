/*
 * Performs the switch on the background thread: conditionally clears local data, logs the new user
 * in, clears the file cache, cancels notifications, and always reports success.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

public class DefaultAccountSwitcher extends CleaningAccountSwitcher {

    @Override
    protected boolean doSwitch(UserInfo from, UserInfo to) {
        clearLocalData(from, to);
        Session.getInstance().login(to);
        FileUtils2.clearCache();
        cancelNotifications();
        return true;
    }
}
