/*
 * Maps rows of the lad table to LadEvent objects for greenDAO and adds three queries over the
 * isSend flag. Rows are bound and read by column position, so the Properties ordinals, the
 * createTable column order, the bindValues indexes and the readEntity offsets must stay in step.
 * listUnsentGrouped returns one pending row per refer, listByRefer returns each pending row of a
 * single refer, and deleteSent removes rows flagged as sent. These three methods log any exception
 * and fall back to an empty list or no action.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LadEvent;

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
 * DAO for table "lad": shown ads waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LadEventDao extends BaseDao<LadEvent, String> {

	/**
	 * The raw query in listUnsentGrouped uses this constant, while createTable and dropTable carry
	 * their own copy of the name.
	 */
	public static final String TABLENAME = "lad";

	/**
	 * Properties of entity LadEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, property name, primary-key flag and column name; id is
		 * the sole primary key and is supplied by the caller.
		 */
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property adid = new Property(1, String.class, "adid", false, "adid");
		public final static Property title = new Property(2, String.class, "title", false, "title");
		public final static Property type = new Property(3, String.class, "type", false, "type");
		public final static Property refer = new Property(4, String.class, "refer", false, "refer");
		public final static Property rseq = new Property(5, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(6, int.class, "position", false, "position");
		public final static Property isSend = new Property(7, int.class, "isSend", false, "isSend");
		public final static Property otherinfo = new Property(8, String.class, "otherinfo", false, "otherinfo");
	}

	public LadEventDao(DaoConfig config) {
		super(config);
	}

	public LadEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// With ifNotExists true an existing table is left as is instead of raising an error.
		db.execSQL("CREATE TABLE " + constraint + "'lad' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'adid' TEXT," + // 1: adid
				"'title' TEXT," + // 2: title
				"'type' TEXT," + // 3: type
				"'refer' TEXT," + // 4: refer
				"'rseq' INTEGER," + // 5: rseq
				"'position' INTEGER," + // 6: position
				"'isSend' INTEGER," + // 7: isSend
				"'otherinfo' TEXT);"); // 8: otherinfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lad'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LadEvent entity) {
		// The reused statement is cleared so that a null string field is stored as NULL rather
		// than the previous row's value; bind index equals ordinal plus one.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String adid = entity.adid;
		if (adid != null) {
			stmt.bindString(2, adid);
		}
		String title = entity.title;
		if (title != null) {
			stmt.bindString(3, title);
		}
		String type = entity.type;
		if (type != null) {
			stmt.bindString(4, type);
		}
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(5, refer);
		}
		// rseq, position and isSend are primitives and always bound, so these columns are never
		// NULL when written here.
		stmt.bindLong(6, entity.rseq);
		stmt.bindLong(7, entity.position);
		stmt.bindLong(8, entity.isSend);
		// otherinfo has ordinal 8 and so binds at 9, after the integer columns.
		String otherinfo = entity.otherinfo;
		if (otherinfo != null) {
			stmt.bindString(9, otherinfo);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LadEvent readEntity(Cursor cursor, int offset) {
		LadEvent entity = new LadEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LadEvent entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Null text columns become "" and null integers 0, so a string field saved as null is read
		// back as ""; only id remains null.
		entity.adid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.title = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.type = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.refer = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.rseq = cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5);
		entity.position = cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6);
		entity.isSend = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
		entity.otherinfo = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
	}

	@Override
	protected String updateKeyAfterInsert(LadEvent entity, long rowId) {
		// Returns the entity's own id, so the SQLite rowId plays no part in the key.
		return entity.id;
	}

	@Override
	public String getKey(LadEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LadEvent> listByRefer(String refer) {
		List<LadEvent> events;
		try {
			QueryBuilder<LadEvent> queryBuilder = queryBuilder();
			// Matches rows with isSend 0 and refer equal to the argument, both required.
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LadEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LadEvent> listUnsentGrouped() {
		List<LadEvent> events;
		try {
			// SQLite yields one row per distinct refer, the other columns coming from one row of
			// that group; unsent rows with refer A, A and B give two results.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LadEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			// deleteInTx deletes the given entities by key in one transaction, hence the rows are
			// loaded first; an empty list skips it.
			List<LadEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
