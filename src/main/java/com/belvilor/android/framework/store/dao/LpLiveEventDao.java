/*
 * Maps LPLiveEvent objects to rows of the SQLite table lplive through greenDAO, with the same
 * structure as the other event tables: bindValues writes fields by column order, and readEntity
 * reads them back from a cursor offset. The key is a text id that the caller sets. Besides the
 * shared report fields, each row carries lsid, uid and an integer liveStatus. listUnsentGrouped
 * and listByRefer select rows with isSend 0, and deleteSent clears rows with isSend 1. Query
 * errors are logged and become empty results or no-ops.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LPLiveEvent;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.ListUtils;
import unnamed.Logger;

/**
 * DAO for table "lplive": shown lives waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LpLiveEventDao extends BaseDao<LPLiveEvent, String> {

	/**
	 * The raw query in listUnsentGrouped uses this name, so it must match createTable and
	 * dropTable.
	 */
	public static final String TABLENAME = "lplive";

	/**
	 * Properties of entity LPLiveEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property lsid = new Property(1, String.class, "lsid", false, "lsid");
		public final static Property uid = new Property(2, String.class, "uid", false, "uid");
		public final static Property refer = new Property(3, String.class, "refer", false, "refer");
		public final static Property ctag = new Property(4, String.class, "ctag", false, "ctag");
		/**
		 * liveStatus is stored as INTEGER and is always bound, so an unset value is stored as 0.
		 */
		public final static Property liveStatus = new Property(5, int.class, "liveStatus", false, "liveStatus");
		public final static Property rseq = new Property(6, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(7, int.class, "position", false, "position");
		public final static Property isSend = new Property(8, int.class, "isSend", false, "isSend");
		public final static Property otherInfo = new Property(9, String.class, "otherInfo", false, "otherInfo");
	}

	public LpLiveEventDao(DaoConfig config) {
		super(config);
	}

	public LpLiveEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists, creating an already existing table is a no-op rather than an error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'lplive' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'lsid' TEXT," + // 1: lsid
				"'uid' TEXT," + // 2: uid
				"'refer' TEXT," + // 3: refer
				"'ctag' TEXT," + // 4: ctag
				"'liveStatus' INTEGER," + // 5: liveStatus
				"'rseq' INTEGER," + // 6: rseq
				"'position' INTEGER," + // 7: position
				"'isSend' INTEGER," + // 8: isSend
				"'otherInfo' TEXT);"); // 9: otherInfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lplive'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LPLiveEvent entity) {
		// Clearing first leaves each null text field as SQL NULL instead of a value bound earlier
		// on the same statement.
		stmt.clearBindings();
		// Each bind index is the Property ordinal plus one; for example, liveStatus has ordinal 5
		// and binds at index 6.
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String lsid = entity.lsid;
		if (lsid != null) {
			stmt.bindString(2, lsid);
		}
		String uid = entity.uid;
		if (uid != null) {
			stmt.bindString(3, uid);
		}
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(4, refer);
		}
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(5, ctag);
		}
		// Primitive fields are bound unconditionally, so none of these four columns is ever
		// written as NULL.
		stmt.bindLong(6, entity.liveStatus);
		stmt.bindLong(7, entity.rseq);
		stmt.bindLong(8, entity.position);
		stmt.bindLong(9, entity.isSend);
		String otherInfo = entity.otherInfo;
		if (otherInfo != null) {
			stmt.bindString(10, otherInfo);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is read as text from the first column at the offset.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LPLiveEvent readEntity(Cursor cursor, int offset) {
		LPLiveEvent entity = new LPLiveEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LPLiveEvent entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Text columns other than id turn NULL into an empty string, so an entity read and saved
		// again stores '' instead of NULL.
		entity.lsid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.uid = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.refer = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.ctag = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		// NULL numeric columns read as 0.
		entity.liveStatus = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
		entity.rseq = cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6);
		entity.position = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
		entity.isSend = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
		entity.otherInfo = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
	}

	@Override
	protected String updateKeyAfterInsert(LPLiveEvent entity, long rowId) {
		// The caller supplies the text key, so the SQLite rowId is not used.
		return entity.id;
	}

	@Override
	public String getKey(LPLiveEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LPLiveEvent> listByRefer(String refer) {
		List<LPLiveEvent> events;
		try {
			QueryBuilder<LPLiveEvent> queryBuilder = queryBuilder();
			// Selects rows that are both unsent (isSend 0) and belong to the given refer.
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LPLiveEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LPLiveEvent> listUnsentGrouped() {
		List<LPLiveEvent> events;
		try {
			// GROUP BY with SELECT * gives one row from each refer group, with the chosen row not
			// fixed; the column order still matches the offsets in readEntity.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LPLiveEvent>();
		}
		return events;
	}

	/**
	 * Loads the rows with isSend 1, then deletes them in one transaction only when there is at
	 * least one. Any error is logged and swallowed.
	 */
	public void deleteSent() {
		try {
			List<LPLiveEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
