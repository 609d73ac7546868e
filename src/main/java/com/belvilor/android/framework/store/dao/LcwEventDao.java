/*
 * Maps rows of the lcw table to LcwEvent objects for greenDAO and adds three queries over the
 * isSend flag. Each column's Properties ordinal, createTable position, bind index minus one and
 * cursor offset must match, since rows are written and read by position. listUnsentGrouped returns
 * one pending row per refer, listByRefer returns each pending row of one refer, and deleteSent
 * removes rows marked sent. These three methods log any exception instead of throwing it.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LcwEvent;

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
 * DAO for table "lcw": shown cards waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LcwEventDao extends BaseDao<LcwEvent, String> {

	/**
	 * The raw query in listUnsentGrouped uses this constant; createTable and dropTable write the
	 * name out separately.
	 */
	public static final String TABLENAME = "lcw";

	/**
	 * Properties of entity LcwEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, property name, primary-key flag and column name; id
		 * alone is the primary key, supplied by the caller.
		 */
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property ct = new Property(1, String.class, "ct", false, "ct");
		public final static Property refer = new Property(2, String.class, "refer", false, "refer");
		public final static Property rseq = new Property(3, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(4, int.class, "position", false, "position");
		public final static Property isSend = new Property(5, int.class, "isSend", false, "isSend");
		public final static Property otherinfo = new Property(6, String.class, "otherinfo", false, "otherinfo");
	}

	public LcwEventDao(DaoConfig config) {
		super(config);
	}

	public LcwEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ifNotExists true keeps the call from failing when the table already exists.
		db.execSQL("CREATE TABLE " + constraint + "'lcw' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'ct' TEXT," + // 1: ct
				"'refer' TEXT," + // 2: refer
				"'rseq' INTEGER," + // 3: rseq
				"'position' INTEGER," + // 4: position
				"'isSend' INTEGER," + // 5: isSend
				"'otherinfo' TEXT);"); // 6: otherinfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lcw'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LcwEvent entity) {
		// Clearing the reused statement keeps a null ct, refer or otherinfo as NULL instead of the
		// previous row's value; indexes are ordinal plus one.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String ct = entity.ct;
		if (ct != null) {
			stmt.bindString(2, ct);
		}
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(3, refer);
		}
		stmt.bindLong(4, entity.rseq);
		stmt.bindLong(5, entity.position);
		stmt.bindLong(6, entity.isSend);
		// otherinfo, ordinal 6, binds at 7 after the always-bound integer columns.
		String otherinfo = entity.otherinfo;
		if (otherinfo != null) {
			stmt.bindString(7, otherinfo);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LcwEvent readEntity(Cursor cursor, int offset) {
		LcwEvent entity = new LcwEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LcwEvent entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Null text reads back as "" and null integers as 0, so a null string field saved earlier
		// comes back empty; only id stays null.
		entity.ct = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.refer = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.rseq = cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3);
		entity.position = cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4);
		entity.isSend = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
		entity.otherinfo = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
	}

	@Override
	protected String updateKeyAfterInsert(LcwEvent entity, long rowId) {
		// The key is the entity's id, so the rowId is not used.
		return entity.id;
	}

	@Override
	public String getKey(LcwEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LcwEvent> listByRefer(String refer) {
		List<LcwEvent> events;
		try {
			QueryBuilder<LcwEvent> queryBuilder = queryBuilder();
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LcwEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LcwEvent> listUnsentGrouped() {
		List<LcwEvent> events;
		try {
			// SQLite returns one row per distinct refer, the other columns taken from one row of
			// that group; unsent rows with refer A, A and B give two results.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LcwEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			// The sent rows are loaded because deleteInTx deletes the given entities by key in one
			// transaction; an empty list skips it.
			List<LcwEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
