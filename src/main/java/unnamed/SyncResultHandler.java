/*
 * Starts the user data sync for a current, non-sid user and stores its result. The sync reports
 * back through the internal handler with MSG_SYNC_RESULT_OK or MSG_SYNC_RESULT_FAIL. handleResult
 * writes that result as the profile flag flag_sync_data_result. When the application has a
 * handler, it also notifies that handler with 102 or 103.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

/**
 * 同步结果处理
 */
@Deprecated
public class SyncResultHandler {

    private static SyncResultHandler instance;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SyncCallback.MSG_SYNC_RESULT_OK:
                    handleResult(true);
                    break;
                case SyncCallback.MSG_SYNC_RESULT_FAIL:
                    handleResult(false);
                    break;
            }
        }
    };

    private SyncResultHandler() {

    }

    public static SyncResultHandler getInstance() {
        if (instance == null) {
            instance = new SyncResultHandler();
        }
        return instance;
    }

    /**
     * 处理同步结果
     *
     * @param ok 是否同步成功
     */
    private void handleResult(boolean ok) {
        // The result is stored for whichever user is current when the message arrives, not
        // necessarily the one the sync started for.
        UserInfo ui = Session.getInstance().getCurUserInfo();
        if (ok) {
            PrefsHelper.putProfileBoolean(ui, "flag_sync_data_result", true);
            if (WaquApplication.getInstance().getHandler() != null) {
                WaquApplication.getInstance().getHandler().sendEmptyMessage(102);
            }
        } else {
            PrefsHelper.putProfileBoolean(ui, "flag_sync_data_result", false);
            if (WaquApplication.getInstance().getHandler() != null) {
                WaquApplication.getInstance().getHandler().sendEmptyMessage(103);
            }
        }
    }

    public void startSync() {
        if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())) {
            return;
        }
        UserInfo ui = Session.getInstance().getCurUserInfo();
        // Skipped when there is no current user or when isSidUser is true; the offline case is
        // handled above.
        if (ui == null || ui.isSidUser()) {
            return;
        }

        new UserDataSync(handler).onSyncFinished();
    }

}
