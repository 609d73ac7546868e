/*
 * Maps DynamicPic objects to the dynamic_pic SQLite table through greenDAO. The static methods
 * create or drop the table, bindEntity writes an entity's fields into an insert or update
 * statement, and readEntityAt and fillEntity rebuild entities from a cursor row. The query helpers
 * first look up the current user through Session, then filter rows by that user's uid and by
 * publishStatus. The mark methods write publishStatus 1 and tryCount 0 back through greenDAO's
 * update calls. Column positions are shared by Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets, so all four must change together.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import unnamed.DaoSession;
import unnamed.SessionException;

public class DynamicPicDao extends AbstractDao<DynamicPic, String> {

	public static final String TABLENAME = "dynamic_pic";

	/**
	 * Ordinals 0 to 11 give the column order used by createTable and by the cursor offsets; bind
	 * indexes are one higher, e.g. uid is ordinal 11 and bind index 12.
	 */
	public static class Properties {
		public final static Property did = new Property(0, String.class,
				"did", true, "did");
		public final static Property tid = new Property(1, String.class, "tid",
				false, "tid");
		public final static Property desc = new Property(2, String.class,
				"desc", false, "desc");
		public final static Property nativePic = new Property(3, String.class,
				"nativePic", false, "nativePic");
		public final static Property ratio = new Property(4, Float.TYPE,
				"ratio", false, "ratio");
		public final static Property width = new Property(5, Integer.TYPE,
				"width", false, "width");
		public final static Property height = new Property(6, Integer.TYPE,
				"height", false, "height");
		public final static Property aliStatus = new Property(7, Integer.TYPE,
				"aliStatus", false, "aliStatus");
		public final static Property publishStatus = new Property(8,
				Integer.TYPE, "publishStatus", false, "publishStatus");
		public final static Property createTime = new Property(9, Long.TYPE,
				"createTime", false, "createTime");
		public final static Property tryCount = new Property(10, Integer.TYPE,
				"tryCount", false, "tryCount");
		public final static Property uid = new Property(11, String.class,
				"uid", false, "uid");
	}

	public DynamicPicDao(DaoConfig config) {
		super(config);
	}

	public DynamicPicDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table for this DAO. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'dynamic_pic'
		// (...), so a second call leaves an existing table in place instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'dynamic_pic' ("
				+ "'did' TEXT PRIMARY KEY NOT NULL ," + // 0: did
				"'tid' TEXT," + // 1: tid
				"'desc' TEXT," + // 2: desc
				"'nativePic' TEXT," + // 3: nativePic
				"'ratio' REAL," + // 4: ratio
				"'width' INTEGER," + // 5: width
				"'height' INTEGER," + // 6: height
				"'aliStatus' INTEGER," + // 7: aliStatus
				"'publishStatus' INTEGER," + // 8: publishStatus
				"'createTime' INTEGER," + // 9: createTime
				"'tryCount' INTEGER," + // 10: tryCount
				"'uid' TEXT);"); // 11: uid
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, dropping a table that is not there makes execSQL throw an
		// SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'dynamic_pic'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, DynamicPic entity) {
		bindEntity(stmt, (DynamicPic) entity);
	}

	/** @inheritdoc */
	@Override
	public String getKey(DynamicPic entity) {
		return keyOf((DynamicPic) entity);
	}

	/** @inheritdoc */
	@Override
	public DynamicPic readEntity(Cursor cursor, int offset) {
		return readEntityAt(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, DynamicPic entity, int offset) {
		fillEntity(cursor, (DynamicPic) entity, offset);
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		return readKeyValue(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(DynamicPic entity, long rowId) {
		return keyAfterInsert((DynamicPic) entity, rowId);
	}

	protected void bindEntity(SQLiteStatement stmt, DynamicPic entity) {
		// Clearing first matters because null strings are skipped below; without it a reused
		// statement would keep the previous entity's value in that slot instead of NULL.
		stmt.clearBindings();

		String did = entity.did;
		if (did != null) {
			stmt.bindString(1, did);
		}

		String tid = entity.tid;
		if (tid != null) {
			stmt.bindString(2, tid);
		}

		String desc = entity.desc;
		if (desc != null) {
			stmt.bindString(3, desc);
		}

		String nativePic = entity.nativePic;
		if (nativePic != null) {
			stmt.bindString(4, nativePic);
		}
		// Primitive fields are always bound, so these columns get 0 rather than NULL; ratio is
		// widened to a double for the REAL column.
		stmt.bindDouble(5, entity.ratio);
		stmt.bindLong(6, entity.width);
		stmt.bindLong(7, entity.height);
		stmt.bindLong(8, entity.aliStatus);
		stmt.bindLong(9, entity.publishStatus);
		stmt.bindLong(10, entity.createTime);
		stmt.bindLong(11, entity.tryCount);

		String uid = entity.uid;
		if (uid != null) {
			stmt.bindString(12, uid);
		}
	}

	public String readKeyValue(Cursor cursor, int offset) {
		// Unlike readEntityAt, a NULL key here comes back as null, not as an empty string.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	public DynamicPic readEntityAt(Cursor cursor, int offset) {
		// Every NULL text column becomes "" and every NULL number becomes 0, so an entity saved
		// with a null desc reads back with desc equal to "".
		DynamicPic entity = new DynamicPic(
				cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0), // did
				cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // tid
				cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // desc
				cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // nativePic
				cursor.isNull(offset + 4) ? Float.valueOf(0) : cursor
						.getFloat(offset + 4), // ratio
				cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5), // width
				cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // height
				cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7), // aliStatus
				cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // publishStatus
				cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9), // createTime
				cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10), // tryCount
				cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11) // uid
		);
		return entity;
	}

	public void fillEntity(Cursor cursor, DynamicPic entity, int offset) {
		// Overwrites all twelve fields of an existing instance by the same NULL-to-default rules
		// as readEntityAt.
		entity.did = cursor.isNull(offset + 0) ? "" : cursor.getString(offset
				+ 0);
		entity.tid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset
				+ 1);
		entity.desc = cursor.isNull(offset + 2) ? "" : cursor.getString(offset
				+ 2);
		entity.nativePic = cursor.isNull(offset + 3) ? "" : cursor
				.getString(offset + 3);
		entity.ratio = cursor.isNull(offset + 4) ? Float.valueOf(0) : cursor
				.getFloat(offset + 4);
		entity.width = cursor.isNull(offset + 5) ? 0 : cursor
				.getInt(offset + 5);
		entity.height = cursor.isNull(offset + 6) ? 0 : cursor
				.getInt(offset + 6);
		entity.aliStatus = cursor.isNull(offset + 7) ? 0 : cursor
				.getInt(offset + 7);
		entity.publishStatus = cursor.isNull(offset + 8) ? 0 : cursor
				.getInt(offset + 8);
		entity.createTime = cursor.isNull(offset + 9) ? 0 : cursor
				.getLong(offset + 9);
		entity.tryCount = cursor.isNull(offset + 10) ? 0 : cursor
				.getInt(offset + 10);
		entity.uid = cursor.isNull(offset + 11) ? "" : cursor
				.getString(offset + 11);
	}

	protected String keyAfterInsert(DynamicPic entity, long rowId) {
		// The key is the did text set on the entity, so the SQLite rowId from the insert is not
		// used.
		return entity.did;
	}

	public String keyOf(DynamicPic entity) {
		// A null entity yields a null key instead of throwing.
		return entity != null ? entity.did : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List<DynamicPic> listUnpublished() {
		UserInfo userInfo = null;
		// A SessionException is swallowed, so userInfo stays null and the method returns null, not
		// an empty list.
		try {
			userInfo = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
		}
		List<DynamicPic> dynamics = null;
		// Rows are queried only when a user is present and isSidUser() is false; otherwise the
		// result stays null and callers must check for it.
		if (userInfo != null && !userInfo.isSidUser()) {
			QueryBuilder<DynamicPic> queryBuilder = this.queryBuilder();
			// Both conditions are ANDed: publishStatus equal to 0 and uid equal to the current
			// user's uid.
			queryBuilder.where(Properties.publishStatus.eq(0),
					Properties.uid.eq(userInfo.uid));
			dynamics = queryBuilder.list();
		}
		return dynamics;
	}

	public DynamicPic findLatestPending() {
		UserInfo userInfo = null;
		try {
			userInfo = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
		}
		DynamicPic dynamic = null;
		if (userInfo != null && !userInfo.isSidUser()) {
			QueryBuilder<DynamicPic> queryBuilder = this.queryBuilder();
			// Selects rows whose publishStatus is not 0, whose tryCount is below 3 and whose uid
			// is the current user's; a row with tryCount 3 is skipped until markPending or
			// markAllPending resets it to 0.
			queryBuilder.where(
					Properties.publishStatus.notEq(0),
					Properties.tryCount.lt(3), Properties.uid.eq(userInfo.uid));
			// Newest createTime first plus limit 1 means unique() sees at most one row: of rows
			// created at 100 and 200, the one at 200 is returned, and with no match the result is
			// null.
			queryBuilder.orderDesc(Properties.createTime);
			dynamic = queryBuilder.limit(1).unique();
		}
		return dynamic;
	}

	public List<DynamicPic> listPublished() {
		UserInfo userInfo = null;
		try {
			userInfo = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
		}
		List<DynamicPic> dynamics = null;
		if (userInfo != null && !userInfo.isSidUser()) {
			QueryBuilder<DynamicPic> queryBuilder = this.queryBuilder();
			// Same user and status filter as findLatestPending but with no tryCount limit, so rows
			// with any try count are listed, newest first.
			queryBuilder.where(
					Properties.publishStatus.notEq(0),
					Properties.uid.eq(userInfo.uid));
			queryBuilder.orderDesc(Properties.createTime);
			dynamics = queryBuilder.list();
		}
		return dynamics;
	}

	public void markPending(DynamicPic dynamic) {
		// A null argument is ignored; update() rewrites every column of the row whose did matches
		// the entity's key.
		if (dynamic != null) {
			dynamic.tryCount = 0;
			dynamic.publishStatus = 1;
			this.update(dynamic);
		}
	}

	public void markAllPending() {
		// listPublished supplies every row of the current user whose publishStatus is not 0,
		// ordered by createTime.
		List<DynamicPic> dynamics = this.listPublished();
		// no logged-in user yields no list
		if (dynamics == null) {
			return;
		}
		// The loop only changes the in-memory objects; nothing reaches the database until
		// updateInTx writes them all in one transaction.
		for (DynamicPic dynamic : dynamics) {
			dynamic.tryCount = 0;
			dynamic.publishStatus = 1;
		}
		this.updateInTx(dynamics);
	}

}
