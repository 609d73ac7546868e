/*
 * Maps LdwEvent objects to rows of the SQLite table ldw through greenDAO. bindValues writes an
 * entity's fields into an insert or update statement in column order. The readEntity methods
 * rebuild an entity from a cursor row starting at a given offset. Rows are keyed by a text id that
 * the caller sets, so an insert never assigns a key. The custom queries split rows by isSend:
 * listUnsentGrouped finds the refers that have rows with isSend 0, listByRefer fetches one refer's
 * rows with isSend 0, and deleteSent removes rows with isSend 1, logging any failure instead of
 * throwing it.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LdwEvent;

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
 * DAO for table "ldw": shown videos waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LdwEventDao extends BaseDao<LdwEvent, String> {

	/**
	 * listUnsentGrouped builds its raw SQL from this constant, so it must stay equal to the name
	 * used in createTable and dropTable.
	 */
	public static final String TABLENAME = "ldw";

	/**
	 * Properties of entity LdwEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * The arguments are ordinal, Java type, property name, primary-key flag and column name;
		 * id is the only property flagged as key.
		 */
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property wid = new Property(1, String.class, "wid", false, "wid");
		public final static Property refer = new Property(2, String.class, "refer", false, "refer");
		public final static Property ctag = new Property(3, String.class, "ctag", false, "ctag");
		public final static Property cid = new Property(4, String.class, "cid", false, "cid");
		public final static Property query = new Property(5, String.class, "query", false, "query");
		public final static Property referCid = new Property(6, String.class, "referCid", false, "referCid");
		public final static Property referWid = new Property(7, String.class, "referWid", false, "referWid");
		public final static Property rseq = new Property(8, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(9, int.class, "position", false, "position");
		public final static Property isSend = new Property(10, int.class, "isSend", false, "isSend");
		public final static Property otherInfo = new Property(11, String.class, "otherInfo", false, "otherInfo");
		/**
		 * The three boolean properties are stored as INTEGER 0 or 1; bindValues and readEntity do
		 * the conversion.
		 */
		public final static Property offlineable = new Property(12, boolean.class, "offlineable", false, "offlineable");
		public final static Property keepable = new Property(13, boolean.class, "keepable", false, "keepable");
		public final static Property autoOffline = new Property(14, boolean.class, "autoOffline", false, "autoOffline");
	}

	public LdwEventDao(DaoConfig config) {
		super(config);
	}

	public LdwEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists set, the statement does nothing when the table already exists, so
		// repeated calls do not fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'ldw' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'wid' TEXT," + // 1: wid
				"'refer' TEXT," + // 2: refer
				"'ctag' TEXT," + // 3: ctag
				"'cid' TEXT," + // 4: cid
				"'query' TEXT," + // 5: query
				"'referCid' TEXT," + // 6: referCid
				"'referWid' TEXT," + // 7: referWid
				"'rseq' INTEGER," + // 8: rseq
				"'position' INTEGER," + // 9: position
				"'isSend' INTEGER," + // 10: isSend
				"'otherInfo' TEXT," + // 11: otherInfo
				"'offlineable' INTEGER," + // 12: offlineable
				"'keepable' INTEGER," + // 13: keepable
				"'autoOffline' INTEGER);"); // 14: autoOffline
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ldw'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LdwEvent entity) {
		// Clearing first means that every field skipped below because it is null goes in as SQL
		// NULL, not as a value left over from an earlier bind on the same statement.
		stmt.clearBindings();
		// Bind indexes are 1-based, so each index is the Property ordinal plus one; for example,
		// refer has ordinal 2 and binds at index 3.
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String wid = entity.wid;
		if (wid != null) {
			stmt.bindString(2, wid);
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
		// Primitive fields are always bound, so an unset rseq, position or isSend is written as 0
		// and never as NULL.
		stmt.bindLong(9, entity.rseq);
		stmt.bindLong(10, entity.position);
		stmt.bindLong(11, entity.isSend);
		String otherInfo = entity.otherInfo;
		if (otherInfo != null) {
			stmt.bindString(12, otherInfo);
		}
		// true is stored as 1 and false as 0, which readEntity turns back with a non-zero test.
		stmt.bindLong(13, entity.offlineable ? 1l : 0l);
		stmt.bindLong(14, entity.keepable ? 1l : 0l);
		stmt.bindLong(15, entity.autoOffline ? 1l : 0l);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LdwEvent readEntity(Cursor cursor, int offset) {
		LdwEvent entity = new LdwEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LdwEvent entity, int offset) {
		// Only id keeps NULL as null. Every other text column that reads as NULL becomes an empty
		// string, so saving the entity again writes '' where the row held NULL.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.wid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.refer = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.ctag = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.cid = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.query = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.referCid = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.referWid = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		// NULL numeric columns fall back to 0, which matches what bindValues writes for unset
		// primitives.
		entity.rseq = cursor.isNull(offset + 8) ? 0 : cursor.getLong(offset + 8);
		entity.position = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
		entity.isSend = cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10);
		entity.otherInfo = cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11);
		// Any non-zero value reads as true; 0 and NULL read as false.
		entity.offlineable = cursor.isNull(offset + 12) ? false : cursor.getShort(offset + 12) != 0;
		entity.keepable = cursor.isNull(offset + 13) ? false : cursor.getShort(offset + 13) != 0;
		entity.autoOffline = cursor.isNull(offset + 14) ? false : cursor.getShort(offset + 14) != 0;
	}

	@Override
	protected String updateKeyAfterInsert(LdwEvent entity, long rowId) {
		// The key is the caller's text id, so the SQLite rowId is ignored and the entity is left
		// unchanged.
		return entity.id;
	}

	@Override
	public String getKey(LdwEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LdwEvent> listByRefer(String refer) {
		List<LdwEvent> events;
		try {
			QueryBuilder<LdwEvent> queryBuilder = queryBuilder();
			// The two conditions are combined with AND: isSend equal to 0 and refer equal to the
			// argument.
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LdwEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LdwEvent> listUnsentGrouped() {
		List<LdwEvent> events;
		try {
			// SELECT * keeps createTable's column order, which readEntity's offsets rely on. With
			// bare columns under GROUP BY, SQLite returns one row from each refer group, and which
			// row it picks is not fixed. For example, unsent rows with refers a, a and b give two
			// entities, one for a and one for b. The "0" is bound as text and compared with an
			// INTEGER column, which SQLite's affinity rules convert.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			// Every row goes through readEntity, and the cursor is closed after loading.
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LdwEvent>();
		}
		return events;
	}

	/**
	 * Loads the rows marked sent and deletes them in one transaction, skipping the delete when
	 * none are found. Errors are logged and not rethrown, so the caller cannot tell a failed
	 * delete from having nothing to delete.
	 */
	public void deleteSent() {
		try {
			List<LdwEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
