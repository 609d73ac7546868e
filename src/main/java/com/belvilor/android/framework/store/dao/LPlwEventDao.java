/*
 * Maps rows of the lplw table to LPlwEvent objects for greenDAO and adds three queries keyed on
 * the isSend flag. Every column is handled by position: the Properties ordinal, its place in
 * createTable, its bind index minus one and its cursor offset must be the same number, so adding
 * or moving a column means changing all four together. listUnsentGrouped gives one pending row per
 * refer, listByRefer gives all pending rows of one refer, and deleteSent clears rows marked sent.
 * Exceptions in these three methods are logged and replaced by an empty list or no action.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LPlwEvent;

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
 * DAO for table "lplw": shown playlists waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LPlwEventDao extends BaseDao<LPlwEvent, String> {

	/**
	 * Read by the raw query in listUnsentGrouped; the DDL in createTable and dropTable repeats the
	 * name as a literal, so both must change with it.
	 */
	public static final String TABLENAME = "lplw";

	/**
	 * Properties of entity LPlwEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
		 * id is the primary key, a string supplied by the caller, not a rowid.
		 */
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property plid = new Property(1, String.class, "plid", false, "plid");
		public final static Property refer = new Property(2, String.class, "refer", false, "refer");
		public final static Property ctag = new Property(3, String.class, "ctag", false, "ctag");
		public final static Property cid = new Property(4, String.class, "cid", false, "cid");
		public final static Property query = new Property(5, String.class, "query", false, "query");
		public final static Property referCid = new Property(6, String.class, "referCid", false, "referCid");
		public final static Property referWid = new Property(7, String.class, "referWid", false, "referWid");
		public final static Property wids = new Property(8, String.class, "wids", false, "wids");
		public final static Property syb = new Property(9, int.class, "syb", false, "syb");
		public final static Property rseq = new Property(10, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(11, int.class, "position", false, "position");
		public final static Property isSend = new Property(12, int.class, "isSend", false, "isSend");
		public final static Property otherInfo = new Property(13, String.class, "otherInfo", false, "otherInfo");
	}

	public LPlwEventDao(DaoConfig config) {
		super(config);
	}

	public LPlwEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ifNotExists true makes the call harmless when the table already exists; the column order
		// here fixes the offsets used when reading SELECT * rows.
		db.execSQL("CREATE TABLE " + constraint + "'lplw' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'plid' TEXT," + // 1: plid
				"'refer' TEXT," + // 2: refer
				"'ctag' TEXT," + // 3: ctag
				"'cid' TEXT," + // 4: cid
				"'query' TEXT," + // 5: query
				"'referCid' TEXT," + // 6: referCid
				"'referWid' TEXT," + // 7: referWid
				"'wids' TEXT," + // 8: wids
				"'syb' INTEGER," + // 9: syb
				"'rseq' INTEGER," + // 10: rseq
				"'position' INTEGER," + // 11: position
				"'isSend' INTEGER," + // 12: isSend
				"'otherInfo' TEXT);"); // 13: otherInfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lplw'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LPlwEvent entity) {
		// Clearing matters because the statement is reused: without it a null string field would
		// be written with the value bound for the previous row. Each bind index is the ordinal
		// plus one, e.g. plid, ordinal 1, binds at 2.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String plid = entity.plid;
		if (plid != null) {
			stmt.bindString(2, plid);
		}
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(3, refer);
		}
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(4, ctag);
		}
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(5, cid);
		}
		String query = entity.query;
		if (query != null) {
			stmt.bindString(6, query);
		}
		String referCid = entity.referCid;
		if (referCid != null) {
			stmt.bindString(7, referCid);
		}
		String referWid = entity.referWid;
		if (referWid != null) {
			stmt.bindString(8, referWid);
		}
		String wids = entity.wids;
		if (wids != null) {
			stmt.bindString(9, wids);
		}
		// The four primitive fields are always bound, so their columns never get NULL from this
		// method.
		stmt.bindLong(10, entity.syb);
		stmt.bindLong(11, entity.rseq);
		stmt.bindLong(12, entity.position);
		stmt.bindLong(13, entity.isSend);
		// otherInfo follows the integer columns, ordinal 13, so it binds at 14.
		String otherInfo = entity.otherInfo;
		if (otherInfo != null) {
			stmt.bindString(14, otherInfo);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LPlwEvent readEntity(Cursor cursor, int offset) {
		LPlwEvent entity = new LPlwEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LPlwEvent entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Null text columns become an empty string and null integer columns 0, so a null string
		// field written through bindValues reads back as ""; only id stays null.
		entity.plid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.refer = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.ctag = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.cid = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.query = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.referCid = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.referWid = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		entity.wids = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
		entity.syb = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
		entity.rseq = cursor.isNull(offset + 10) ? 0 : cursor.getLong(offset + 10);
		entity.position = cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11);
		entity.isSend = cursor.isNull(offset + 12) ? 0 : cursor.getInt(offset + 12);
		entity.otherInfo = cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13);
	}

	@Override
	protected String updateKeyAfterInsert(LPlwEvent entity, long rowId) {
		// The key is the caller-supplied id, so the rowId from SQLite is not used.
		return entity.id;
	}

	@Override
	public String getKey(LPlwEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LPlwEvent> listByRefer(String refer) {
		List<LPlwEvent> events;
		try {
			QueryBuilder<LPlwEvent> queryBuilder = queryBuilder();
			// The two conditions are combined with AND: isSend 0 and refer equal to the argument.
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LPlwEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LPlwEvent> listUnsentGrouped() {
		List<LPlwEvent> events;
		try {
			// GROUP BY refer makes SQLite return one row per distinct refer, with the remaining
			// columns taken from one row of that group; unsent rows with refer A, A and B yield
			// two results. Rows whose refer is NULL form one group of their own.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			// Turns every row into an entity and closes the cursor.
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LPlwEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			// All sent rows are loaded into memory because deleteInTx deletes the given entities
			// by key inside one transaction; an empty result skips the call.
			List<LPlwEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			// The exception is only logged, so a caller cannot tell whether the delete took place.
			Logger.logException(e);
		}
	}
}
