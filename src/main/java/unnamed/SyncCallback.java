/*
 * Message codes exchanged between the sync tasks and their handlers, plus the single callback that
 * sync tasks implement.
 */
package unnamed;

public interface SyncCallback {

    int MSG_TOPIC_SYNCED = 1;
    int MSG_HISTORY_SYNCED = 2;
    int MSG_TOPIC_SYNC_FLAG = 4;
    int MSG_HISTORY_SYNCED_FLAG = 5;
    int MSG_TOPIC_UPDATED = 7;
    int MSG_HISTORY_UPDATED = 8;
    int MSG_SYNC_DONE = 80;

    int MSG_SYNC_RESULT_OK = 98;
    int MSG_SYNC_RESULT_FAIL = 99;

    int MSG_STATE_A = 128;
    int MSG_STATE_B = 129;

    void onSyncFinished();
}
