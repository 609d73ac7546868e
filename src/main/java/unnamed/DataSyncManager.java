/*
 * Runs the topic and history syncs together and gathers their outcomes through one Handler.
 * startSync resets the success flags and starts both, handing each the internal messageHandler.
 * Each result code fills one slot of syncStatus and sets the matching done flag. Once both sides
 * are done, tryFinish tells the caller's Handler, reports timing and statuses for the current
 * user, and clears the per-run state. markSyncSuccess stores a per-user success flag only when
 * both sides reported success in the same run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

/**
 * 数据同步管理
 *
 */
public class DataSyncManager {
    private long startTime;
    private Handler callback;
    private static DataSyncManager instance;
    private boolean historyDone;
    private boolean topicDone;
    private boolean historySuccess;
    private boolean topicSuccess;
    /**
     * Slot 0 holds the topic result and slot 1 the history result: "1" for synced, "2" for updated
     * and "0" for the flag codes.
     */
    private String[] syncStatus = new String[2];
    /**
     * Collects "key#obj;" entries from the flag codes; a non-empty log makes reportSyncResult
     * store false for the status flag.
     */
    private StringBuilder syncLog = new StringBuilder();
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SyncCallback.MSG_HISTORY_SYNCED:
                    syncStatus[1] = "1";
                    historyDone = true;
                    historySuccess = true;
                    tryFinish();
                    markSyncSuccess();
                    break;
                case SyncCallback.MSG_TOPIC_SYNCED:
                    syncStatus[0] = "1";
                    topicDone = true;
                    topicSuccess = true;
                    tryFinish();
                    markSyncSuccess();
                    break;
                case SyncCallback.MSG_HISTORY_UPDATED:
                    syncStatus[1] = "2";
                    historyDone = true;
                    historySuccess = true;
                    tryFinish();
                    markSyncSuccess();
                    break;
                case SyncCallback.MSG_TOPIC_UPDATED:
                    syncStatus[0] = "2";
                    topicDone = true;
                    topicSuccess = true;
                    tryFinish();
                    markSyncSuccess();
                    break;
                // The flag codes mark a side done without marking it successful, so
                // markSyncSuccess cannot fire this run. msg.obj is kept in the log.
                case SyncCallback.MSG_HISTORY_SYNCED_FLAG:
                    syncStatus[1] = "0";
                    historyDone = true;
                    appendLog("his", msg);
                    tryFinish();
                    break;
                case SyncCallback.MSG_TOPIC_SYNC_FLAG:
                    syncStatus[0] = "0";
                    topicDone = true;
                    appendLog("topic", msg);
                    tryFinish();
                    break;
            }
        }
    };

    private DataSyncManager() {

    }

    public static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /**
     * Acts only after both sides are done. The done flags are cleared first so that later messages
     * start a new pair. syncStatus and syncLog are reset only after the report, because the report
     * reads them.
     */
    private void tryFinish() {
        if (topicDone && historyDone) {
            historyDone = false;
            topicDone = false;

            if (callback != null) {
                callback.sendEmptyMessage(SyncCallback.MSG_SYNC_DONE);
            }
            UserInfo userInfo = Session.getInstance().getCurUserInfo();
            // With no current user the report is skipped, but the state below is still cleared.
            if (userInfo != null) {
                reportSyncResult(System.currentTimeMillis() - startTime, userInfo.profile);//上报数据同步结果
            }
            //清空本地参数保存
            syncStatus = new String[2];
            syncLog = new StringBuilder();
            FileLogger.flush();
        }
    }

    /**
     * Called after tryFinish on each success code, so the result report is logged before the
     * success flag is stored.
     */
    private void markSyncSuccess() {
        if (historySuccess && topicSuccess) {
            topicSuccess = false;
            historySuccess = false;
            //标记此账号是否同步成功
            UserInfo userInfo = Session.getInstance().getCurUserInfo();
            if (userInfo != null) {
                PrefsHelper.putSyncBoolean(userInfo, "flag_sync_data_status", true);
                Logger.log("-----> syncSuccess(), curUserInfo.profile : " + userInfo.profile);
            }
        }
    }

    public void startSync(Handler handler) {
        // When offline, nothing starts and the caller's handler never gets MSG_SYNC_DONE.
        if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())) {
            return;
        }
        FileLogger.log("-----> start sync data");
        startTime = System.currentTimeMillis();
        this.callback = handler;
        // Success flags are reset for each run; the done flags were already cleared by tryFinish.
        historySuccess = false;
        topicSuccess = false;
        // messageHandler is passed to each sync so that their outcomes can come back as the codes
        // handled above.
        new HistorySync(messageHandler).onSyncFinished();
        new TopicSync(messageHandler).onSyncFinished();
    }

    private void appendLog(String key, Message msg) {
        syncLog.append(key).append("#").append(msg.obj).append(";");
    }

    /**
     * @param time 同步数据耗时-毫秒
     */
    private void reportSyncResult(long time, String profile) {
        // Joins the slots in order, topic then history; for example, topic updated and history
        // synced give sr "21".
        String sr = "";
        for (String sta : syncStatus) {
            sr += sta;
        }
        String finfo = StringUtils.isBlank(syncLog.toString()) ? "" : syncLog.toString();

        EventLogger.getInstance().logEvent("lginsr", new String[]{"sr:" + sr, "sc:" + time, "spro:" + profile, "finfo:" + finfo});

        // A non-empty log means at least one side sent a flag code, so this account's sync status
        // is stored as false.
        if (StringUtils.isNotBlank(syncLog.toString())) {
            PrefsHelper.putSyncBoolean(Session.getInstance().getCurUserInfo(),
                    "flag_sync_data_status", false);
        }
    }
}
