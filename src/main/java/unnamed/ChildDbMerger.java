/*
 * Moves user data out of a separate child-profile database into the current stores, then deletes
 * that database. mergeChildData first checks that the file named by Session for "general_child"
 * exists; if so, it runs mergeChildDb on a new thread. mergeChildDb opens the file at the app's
 * current database version, sending any upgrade through AppUpgrader, and copies history, kept
 * videos, download splitter records and topics into the DAOs from DaoProvider. It may also log in
 * the stored user, and it finally removes the database and a journal file. An exception anywhere
 * in the merge is logged, and the finish message is still written.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.MTDownloadSplitterDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.io.File;

/**
 * @ClassName: ChildDbMerger.
 * @Description: 合并儿童模式数据库中的数据.
 */
public class ChildDbMerger {

    public void mergeChildData() {
        Logger.log("-----> start merge child data");
        final String dbName = Session.getInstance().getDbName("general_child");
        final File databasePath = Application.getInstance().getDatabasePath(dbName);
        // Returns without starting a thread when there is no child database to merge.
        if (databasePath == null || !databasePath.exists()) {
            Logger.log("-----> child db null or don't exist");
            return;
        }
        Logger.log("-----> child db path : " + databasePath.getAbsolutePath());
        synchronized (ChildDbMerger.class) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mergeChildDb(dbName, databasePath);
                }
            }).start();
        }
    }

    final void mergeChildDb(String dbName, File dbFile) {
        Logger.log("-----> do merge child data");
        try {
            // The helper is built with the current app database version. The listener below routes
            // any version upgrade of the child database to AppUpgrader.upgradeDatabase.
            DaoMaster.DatabaseOpenHelper helper = new DaoMaster.DatabaseOpenHelper(WaquApplication.getInstance(), dbName, WaquApplication.getInstance().getDbVersion());
            helper.setUpgradeListener(new DaoMaster.UpgradeListener() {
                @Override
                public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
                    AppUpgrader.upgradeDatabase(db, oldVersion, newVersion);
                }
            });
            DaoSession daoSession = new DaoMaster(helper.getReadableDatabase(), WaquApplication.getInstance().getDbVersion()).createSession();
            migrateUserData(daoSession);
            // The file is deleted only after migrateUserData returns. If migrateUserData throws,
            // the catch skips the deletion and the file stays in place, so a later mergeChildData
            // call finds it again.
            if (!dbFile.delete()) {
                FileUtils2.forceDelete(dbFile.getAbsolutePath());
            }

            // Like the database file, the journal falls back to FileUtils2.forceDelete when
            // File.delete returns false.
            File journalFile = new File(dbFile.getParentFile(), "wq_general_child.db-journal");
            if (!journalFile.delete()) {
                FileUtils2.forceDelete(journalFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("-----> merge child data and delete db file finish");
    }

    private void migrateUserData(DaoSession daoSession) {
        // Each local DAO receives the child's whole table through loadAll; existing local rows are
        // not filtered out here.
        DaoProvider.getDao(HisVideoDao.class).saveVideos(daoSession.getHisVideoDao().loadAll());
        DaoProvider.getDao(KeepVideoDao.class).saveList(daoSession.getKeepVideoDao().loadAll(), true);
        DaoProvider.getDao(MTDownloadSplitterDao.class).saveList(daoSession.getMTDownloadSplitterDao().loadAll(), true);
        DaoProvider.getDao(TopicDao.class).saveList(daoSession.getTopicDao().loadAll(), true);

        UserInfo userInfo = daoSession.getUserInfoDao().getUser();
        // Logs in the child database's user only when it is not a sid user and no one is logged in
        // yet, so an existing login is never replaced.
        if (userInfo != null && !userInfo.isSidUser() && !Session.getInstance().isLogined()) {
            Session.getInstance().login(userInfo);
        }
    }

}
