/*
 * Base for sync requests: keeps the handler that results go to and reads the session's user info
 * once at construction. If that lookup throws, the error is logged and userInfo stays null.
 */
package unnamed;

import android.os.Handler;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

public abstract class BaseSyncTask extends TextRequest implements SyncCallback {

    protected UserInfo userInfo;
    protected final Handler handler;

    public BaseSyncTask(Handler handler) {
        this.handler = handler;
        try {
            this.userInfo = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.log(e);
        }
    }
}
