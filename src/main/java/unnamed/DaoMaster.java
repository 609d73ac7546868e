/*
 * Holds the greenDAO schema for this database as three parallel lists over the same 33 DAO
 * classes: table creation, table dropping and registration of each DAO's config into daoConfigMap.
 * DatabaseOpenHelper is the SQLiteOpenHelper that builds the schema on first open. On a version
 * rise it re-runs table creation with IF NOT EXISTS, then hands the database to an optional
 * UpgradeListener. The constructor registers the DAO classes, so every session made afterwards
 * through newSession or createSession shares the master's db and a config for each DAO.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.android.framework.store.dao.AdvertisementDao;
import com.belvilor.android.framework.store.dao.AppInfoDao;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.FbMessageDao;
import com.belvilor.android.framework.store.dao.FbMessageSessionDao;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LarticleEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.LquDianEventDao;
import com.belvilor.android.framework.store.dao.MTDownloadSplitterDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;
import com.belvilor.android.framework.store.dao.ScanVideoDao;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.dao.SearchTopicHistoryDao;
import com.belvilor.android.framework.store.dao.SnapDao;
import com.belvilor.android.framework.store.dao.SongDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Data数據庫主类
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Called after onUpgrade has created any missing tables, and only when the version rose; it
	 * receives the same open database so it can run its own migration statements.
	 */
	public static interface UpgradeListener{
		void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private DatabaseOpenHelper openHelper;

	@Override
	public AbstractDaoSession newSession() {
		// Both newSession overloads delegate to createSession so callers of the AbstractDaoMaster
		// API get the concrete DaoSession; this one uses IdentityScopeType.Session, which caches
		// loaded entities by key within the session.
		return createSession();
	}

	@Override
	public AbstractDaoSession newSession(IdentityScopeType type) {
		return createSession(type);
	}

	/**
	 * 创建所有表
	 * @param db
	 * @param ifNotExists
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// Each DAO issues its own CREATE TABLE; with ifNotExists true, existing tables and their
		// rows are left untouched, which lets onUpgrade call this on a populated database. A new
		// entity must be added here, in dropAllTables, in registerAllDaoClasses and in
		// DaoProvider.getDao, or it will lack a table, a config or a lookup.
		AppInfoDao.createTable(db, ifNotExists);
		ChannelDao.createTable(db, ifNotExists);
		EventDao.createTable(db, ifNotExists);
		HisVideoDao.createTable(db, ifNotExists);
		KeepVideoDao.createTable(db, ifNotExists);
		LcwEventDao.createTable(db, ifNotExists);
		LdwEventDao.createTable(db, ifNotExists);
		LPlwEventDao.createTable(db, ifNotExists);
		LpwEventDao.createTable(db, ifNotExists);
		PlaylistDao.createTable(db, ifNotExists);
		ScanVideoDao.createTable(db, ifNotExists);
		SearchHistoryDao.createTable(db, ifNotExists);
		SearchTopicHistoryDao.createTable(db, ifNotExists);
		SongDao.createTable(db, ifNotExists);
		TopicDao.createTable(db, ifNotExists);
		ZeromVideoDao.createTable(db, ifNotExists);
		FbMessageDao.createTable(db, ifNotExists);
		FbMessageSessionDao.createTable(db, ifNotExists);
		FeedbackDao.createTable(db, ifNotExists);
		AdvertisementDao.createTable(db, ifNotExists);
		LadEventDao.createTable(db, ifNotExists);
		CategoryDao.createTable(db, ifNotExists);
		UserInfoDao.createTable(db, ifNotExists);
		MTDownloadSplitterDao.createTable(db, ifNotExists);
		LBanEventDao.createTable(db, ifNotExists);
		UploadingVideoDao.createTable(db, ifNotExists);
		LpLiveEventDao.createTable(db, ifNotExists);
		DynamicPicDao.createTable(db, ifNotExists);
		LddEventDao.createTable(db, ifNotExists);
		PushSimpleMessageDao.createTable(db, ifNotExists);
		SnapDao.createTable(db, ifNotExists);
		LquDianEventDao.createTable(db, ifNotExists);
		LarticleEventDao.createTable(db, ifNotExists);
	}

	/**
	 * 删除表
	 * @param db
	 * @param ifExists
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Covers the same 33 DAOs as createAllTables. With ifExists false, a missing table makes
		// its DROP throw, and the tables after it in this order are not reached.
		AppInfoDao.dropTable(db, ifExists);
		ChannelDao.dropTable(db, ifExists);
		EventDao.dropTable(db, ifExists);
		HisVideoDao.dropTable(db, ifExists);
		KeepVideoDao.dropTable(db, ifExists);
		LcwEventDao.dropTable(db, ifExists);
		LdwEventDao.dropTable(db, ifExists);
		LPlwEventDao.dropTable(db, ifExists);
		LpwEventDao.dropTable(db, ifExists);
		PlaylistDao.dropTable(db, ifExists);
		ScanVideoDao.dropTable(db, ifExists);
		SearchHistoryDao.dropTable(db, ifExists);
		SearchTopicHistoryDao.dropTable(db, ifExists);
		SongDao.dropTable(db, ifExists);
		TopicDao.dropTable(db, ifExists);
		ZeromVideoDao.dropTable(db, ifExists);
		FeedbackDao.dropTable(db, ifExists);
		FbMessageDao.dropTable(db, ifExists);
		FbMessageSessionDao.dropTable(db, ifExists);
		AdvertisementDao.dropTable(db, ifExists);
    	LadEventDao.dropTable(db, ifExists);
    	CategoryDao.dropTable(db, ifExists);
    	UserInfoDao.dropTable(db, ifExists);
    	MTDownloadSplitterDao.dropTable(db, ifExists);
    	LBanEventDao.dropTable(db, ifExists);
    	UploadingVideoDao.dropTable(db, ifExists);
    	LpLiveEventDao.dropTable(db, ifExists);
    	DynamicPicDao.dropTable(db, ifExists);
    	LddEventDao.dropTable(db, ifExists);
    	PushSimpleMessageDao.dropTable(db, ifExists);
    	SnapDao.dropTable(db, ifExists);
    	LquDianEventDao.dropTable(db, ifExists);
    	LarticleEventDao.dropTable(db, ifExists);
	}
	
	/**
	 * Passes a null CursorFactory, so default cursors are used. SQLiteOpenHelper calls onCreate
	 * when the file has no schema yet and onUpgrade when the stored version is lower than the
	 * version given here.
	 */
	public static class DatabaseOpenHelper extends SQLiteOpenHelper {
		/**
		 * Optional; it must be set before the database is first opened, because onUpgrade reads it
		 * while getWritableDatabase or getReadableDatabase is running.
		 */
		private UpgradeListener upgradeListener;
		public DatabaseOpenHelper(Context context, String name,	int version) {
			super(context, name, null, version);
		}
		
		public void setUpgradeListener(UpgradeListener listener){
			this.upgradeListener = listener;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// db.getVersion() still reports 0 here, because SQLiteOpenHelper stores the new
			// version only after onCreate returns.
			Log.i("greenDAO", "Creating tables for schema version " + db.getVersion());
            // With ifNotExists true, this does not fail if a table already exists in the file.
            createAllTables(db, true);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Tables are created with IF NOT EXISTS, so an upgrade from e.g. version 3 to 4 adds
			// only the tables missing from the file and keeps all existing rows. Columns added to
			// an existing entity are not created by this call.
			createAllTables(db, true);
			// SQLiteOpenHelper calls onUpgrade only for a higher version, so this check matters
			// for direct calls; with no listener set, the upgrade consists of table creation
			// alone.
			if(newVersion > oldVersion && upgradeListener != null){
				upgradeListener.onUpgrade2(db, oldVersion, newVersion);
			}
		}
	}
	
	public DaoMaster(SQLiteDatabase db, int version) {
		// AbstractDaoMaster keeps db and the schema version; registration must come next so that
		// daoConfigMap is filled before any session is created.
		super(db, version);
		registerAllDaoClasses();
	}
	
	private void registerAllDaoClasses() {
		// Each call builds a DaoConfig for the DAO class and stores it in daoConfigMap under that
		// class; createSession hands this map to each new DaoSession.
		registerDaoClass(AppInfoDao.class);
		registerDaoClass(ChannelDao.class);
		registerDaoClass(EventDao.class);
		registerDaoClass(HisVideoDao.class);
		registerDaoClass(KeepVideoDao.class);
		registerDaoClass(LcwEventDao.class);
		registerDaoClass(LdwEventDao.class);
		registerDaoClass(LPlwEventDao.class);
		registerDaoClass(LpwEventDao.class);
		registerDaoClass(PlaylistDao.class);
		registerDaoClass(ScanVideoDao.class);
		registerDaoClass(SearchHistoryDao.class);
		registerDaoClass(SearchTopicHistoryDao.class);
		registerDaoClass(SongDao.class);
		registerDaoClass(TopicDao.class);
		registerDaoClass(ZeromVideoDao.class);
		registerDaoClass(FbMessageDao.class);
		registerDaoClass(FbMessageSessionDao.class);
		registerDaoClass(FeedbackDao.class);
		registerDaoClass(AdvertisementDao.class);
		registerDaoClass(LadEventDao.class);
		registerDaoClass(CategoryDao.class);
		registerDaoClass(UserInfoDao.class);
		registerDaoClass(MTDownloadSplitterDao.class);
		registerDaoClass(LBanEventDao.class);
		registerDaoClass(UploadingVideoDao.class);
		registerDaoClass(LpLiveEventDao.class);
		registerDaoClass(DynamicPicDao.class);
		registerDaoClass(LquDianEventDao.class);
		registerDaoClass(PushSimpleMessageDao.class);
		registerDaoClass(SnapDao.class);
		registerDaoClass(LddEventDao.class);
		registerDaoClass(LarticleEventDao.class);
	}

	public DaoSession createSession() {
        // Every session shares the master's db and config map; the Session identity scope caches
        // entities by key within that one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession createSession(IdentityScopeType type) {
        // The caller chooses the identity scope, e.g. IdentityScopeType.None so that each load
        // builds a fresh object from the database.
        return new DaoSession(db, type, daoConfigMap);
    }
}
