/*
 * Maps rows of the lban table to LBannerEvent objects for greenDAO and adds three queries over the
 * isSend flag. Rows are written and read by position, so the Properties ordinals, the column order
 * in createTable, the bind indexes in bindValues and the cursor offsets in readEntity must stay
 * aligned. listUnsentGrouped yields one pending row per refer value, listByRefer returns every
 * pending row of one refer, and deleteSent removes rows flagged as sent. All three catch any
 * exception and log it rather than pass it on.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LBannerEvent;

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
 * DAO for table "lban": shown banners waiting to be reported; isSend 0 unsent, 1 sent.
 */
public class LBanEventDao extends BaseDao<LBannerEvent, String> {

	/**
	 * Used by the raw query in listUnsentGrouped; createTable and dropTable spell the name in
	 * their own literals, so a rename must change all three.
	 */
	public static final String TABLENAME = "lban";

	/**
	 * Properties of entity LBannerEvent.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, property name, primary-key flag and column name; id is
		 * the only key, and it is a string the caller supplies.
		 */
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property opid = new Property(1, String.class, "opid", false, "opid");
		public final static Property qdid = new Property(2, String.class, "qdid", false, "qdid");
		public final static Property type = new Property(3, String.class, "type", false, "type");
		public final static Property refer = new Property(4, String.class, "refer", false, "refer");
		public final static Property referCid = new Property(5, String.class, "referCid", false, "referCid");
		public final static Property rseq = new Property(6, long.class, "rseq", false, "rseq");
		public final static Property position = new Property(7, int.class, "position", false, "position");
		public final static Property isSend = new Property(8, int.class, "isSend", false, "isSend");
	}

	public LBanEventDao(DaoConfig config) {
		super(config);
	}

	public LBanEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// With ifNotExists true the statement does nothing on an existing table instead of
		// failing.
		db.execSQL("CREATE TABLE " + constraint + "'lban' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'opid' TEXT," + // 1: opid
				"'qdid' TEXT," + // 2: qdid
				"'type' TEXT," + // 3: type
				"'refer' TEXT," + // 4: refer
				"'referCid' TEXT," + // 5: referCid
				"'rseq' INTEGER," + // 6: rseq
				"'position' INTEGER," + // 7: position
				"'isSend' INTEGER);"); // 8: isSend
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lban'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LBannerEvent entity) {
		// The statement is reused between rows, so clearing first lets a null string field stay
		// SQL NULL instead of keeping the previous row's value; bind indexes are one-based,
		// ordinal plus one.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String opid = entity.opid;
		if (opid != null) {
			stmt.bindString(2, opid);
		}
		String qdid = entity.qdid;
		if (qdid != null) {
			stmt.bindString(3, qdid);
		}
		String type = entity.type;
		if (type != null) {
			stmt.bindString(4, type);
		}
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(5, refer);
		}
		String referCid = entity.referCid;
		if (referCid != null) {
			stmt.bindString(6, referCid);
		}
		// Primitive fields are always bound, so rows written here never hold NULL in these
		// columns.
		stmt.bindLong(7, entity.rseq);
		stmt.bindLong(8, entity.position);
		stmt.bindLong(9, entity.isSend);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public LBannerEvent readEntity(Cursor cursor, int offset) {
		LBannerEvent entity = new LBannerEvent();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LBannerEvent entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Null text reads back as an empty string and null integers as 0, so a string field stored
		// as null returns as ""; only id keeps null.
		entity.opid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.qdid = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.type = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.refer = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.referCid = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.rseq = cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6);
		entity.position = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
		entity.isSend = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
	}

	@Override
	protected String updateKeyAfterInsert(LBannerEvent entity, long rowId) {
		// The key is the entity's own id, so the rowId SQLite returns is not used.
		return entity.id;
	}

	@Override
	public String getKey(LBannerEvent entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Unsent events of one refer; any failure is logged and an empty list is returned instead.
	 */
	public List<LBannerEvent> listByRefer(String refer) {
		List<LBannerEvent> events;
		try {
			QueryBuilder<LBannerEvent> queryBuilder = queryBuilder();
			// Both conditions must hold: isSend is 0 and refer equals the argument.
			queryBuilder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LBannerEvent>();
		}
		return events;
	}

	/**
	 * One unsent row per refer value, to find the refers that have events to report.
	 */
	public List<LBannerEvent> listUnsentGrouped() {
		List<LBannerEvent> events;
		try {
			// SQLite returns one row per distinct refer, with its other columns taken from one row
			// of that group; unsent rows with refer A, A and B give two results. SELECT * keeps
			// the table's column order, which readEntity's offsets depend on.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE isSend = ? GROUP BY refer", new String[] { "0" });
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LBannerEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			// deleteInTx removes the listed entities by key in one transaction, so the sent rows
			// are loaded first; an empty list skips the transaction.
			List<LBannerEvent> events = queryBuilder().where(Properties.isSend.eq(1)).list();
			if (!ListUtils.isEmpty(events)) {
				deleteInTx(events);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
