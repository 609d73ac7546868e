/*
 * Stores LddEvent records in the ldd SQLite table through greenDAO and the BaseDao superclass. The
 * static methods create and drop the table, bindEntity fills write statements, and readEntityAt
 * and fillEntity rebuild entities from cursor rows, replacing NULL columns with empty strings or
 * 0. listByRefer and listUnsentGrouped read rows whose isSend is 0, and deleteSent removes rows
 * whose isSend is 1. Each of these three helpers catches any Exception and logs it, then returns
 * an empty list or simply stops, so query errors are not thrown to the caller.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LddEvent;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.ListUtils;
import unnamed.Logger;

public class LddEventDao extends BaseDao<LddEvent, String> {

	public static final String TABLENAME = "ldd";

	/**
	 * Ordinals 0 to 8 match the column order in createTable and the cursor offsets; bind indexes
	 * are one higher, e.g. otherinfo is ordinal 8 and bind index 9.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id",
				true, "id");
		public final static Property lid = new Property(1, String.class, "lid",
				false, "lid");
		public final static Property uid = new Property(2, String.class, "uid",
				false, "uid");
		public final static Property refer = new Property(3, String.class,
				"refer", false, "refer");
		public final static Property ctag = new Property(4, String.class,
				"ctag", false, "ctag");
		public final static Property rseq = new Property(5, Long.class, "rseq",
				false, "rseq");
		public final static Property position = new Property(6, Integer.class,
				"position", false, "position");
		public final static Property isSend = new Property(7, Integer.class,
				"isSend", false, "isSend");
		public final static Property otherinfo = new Property(8, String.class,
				"otherinfo", false, "otherinfo");
	}

	public LddEventDao(DaoConfig config) {
		super(config);
	}

	public LddEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table for this DAO. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true a table that already exists is left untouched instead of making
		// execSQL fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'ldd' ("
				+ "'id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
				"'lid' TEXT," + // 1: lid
				"'uid' TEXT," + // 2: uid
				"'refer' TEXT," + // 3: refer
				"'ctag' TEXT," + // 4: ctag
				"'rseq' INTEGER," + // 5: rseq
				"'position' INTEGER," + // 6: position
				"'isSend' INTEGER," + // 7: isSend
				"'otherinfo' TEXT);"); // 8: otherinfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ldd'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LddEvent entity) {
		bindEntity(stmt, (LddEvent) entity);
	}

	/** @inheritdoc */
	@Override
	public String getKey(LddEvent entity) {
		return keyOf((LddEvent) entity);
	}

	/** @inheritdoc */
	@Override
	public LddEvent readEntity(Cursor cursor, int offset) {
		return readEntityAt(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LddEvent entity, int offset) {
		fillEntity(cursor, (LddEvent) entity, offset);
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		return readKeyValue(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(LddEvent entity, long rowId) {
		return keyAfterInsert((LddEvent) entity, rowId);
	}

	protected void bindEntity(SQLiteStatement stmt, LddEvent entity) {
		// clearBindings resets every slot, so a null lid, uid, refer, ctag or otherinfo skipped
		// below is written as NULL, not as a stale value.
		stmt.clearBindings();
		// id has no null check, and Android's bindString throws IllegalArgumentException for null,
		// so every entity written here needs a non-null id.
		stmt.bindString(1, entity.id);

		String lid = entity.lid;
		if (lid != null) {
			stmt.bindString(2, lid);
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
		// rseq, position and isSend are bound unconditionally, so written rows always carry
		// numbers in these three columns.
		stmt.bindLong(6, entity.rseq);
		stmt.bindLong(7, entity.position);
		stmt.bindLong(8, entity.isSend);

		String otherinfo = entity.otherinfo;
		if (otherinfo != null) {
			stmt.bindString(9, otherinfo);
		}
	}

	public String readKeyValue(Cursor cursor, int offset) {
		// No NULL check is made, since the id column is declared NOT NULL.
		return cursor.getString(offset + 0);
	}

	public LddEvent readEntityAt(Cursor cursor, int offset) {
		// NULL text columns other than id become "" and NULL numeric columns become 0; a row with
		// ctag NULL and position NULL yields ctag "" and position 0.
		LddEvent entity = new LddEvent(
				cursor.getString(offset + 0), // id
				cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // lid
				cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // uid
				cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // refer
				cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // ctag
				cursor.isNull(offset + 5) ? Long.valueOf(0) : cursor
						.getLong(offset + 5), // rseq
				cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // position
				cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7), // isSend
				cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8) // otherinfo
		);
		return entity;
	}

	public void fillEntity(Cursor cursor, LddEvent entity, int offset) {
		// Refills an existing instance with the same NULL-to-default rules as readEntityAt.
		entity.id = cursor.getString(offset + 0);
		entity.lid = cursor.isNull(offset + 1) ? "" : cursor
				.getString(offset + 1);
		entity.uid = cursor.isNull(offset + 2) ? "" : cursor
				.getString(offset + 2);
		entity.refer = cursor.isNull(offset + 3) ? "" : cursor
				.getString(offset + 3);
		// rseq is assigned before ctag here, but each field reads its own column index, so the
		// order has no effect on the result.
		entity.rseq = cursor.isNull(offset + 5) ? 0 : cursor
				.getLong(offset + 5);
		entity.ctag = cursor.isNull(offset + 4) ? "" : cursor
				.getString(offset + 4);
		entity.position = cursor.isNull(offset + 6) ? 0 : cursor
				.getInt(offset + 6);
		entity.isSend = cursor.isNull(offset + 7) ? 0 : cursor
				.getInt(offset + 7);
		entity.otherinfo = cursor.isNull(offset + 8) ? "" : cursor
				.getString(offset + 8);
	}

	protected String keyAfterInsert(LddEvent entity, long rowId) {
		// The key is the entity's own id text, so the SQLite rowId from the insert is ignored.
		return entity.id;
	}

	public String keyOf(LddEvent entity) {
		// A null entity gives a null key rather than an exception.
		return entity != null ? entity.id : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List<LddEvent> listByRefer(String refer) {
		List<LddEvent> events;
		try {
			QueryBuilder<LddEvent> queryBuilder = this.queryBuilder();
			// Matches rows that have isSend 0 and a refer equal to the argument.
			queryBuilder.where(Properties.isSend.eq(0),
					Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			// Any failure is logged and replaced by an empty list.
			Logger.logException(e);
			events = new ArrayList<LddEvent>();
		}
		return events;
	}

	public List<LddEvent> listUnsentGrouped() {
		List<LddEvent> events;
		try {
			// SQLite returns one row for each distinct refer among the unsent rows, with the
			// remaining columns taken from one row of that group; unsent rows with refer x, y, y
			// give two entities.
			String sql = "SELECT * FROM ldd WHERE isSend = ? GROUP BY refer";
			// The text "0" matches stored integer 0 because SQLite applies the INTEGER affinity of
			// isSend to the bound value.
			Cursor cursor = db.rawQuery(sql,
					new String[] { "0" });
			// SELECT * keeps table column order, so the offsets readEntity uses line up;
			// loadAllAndCloseCursor reads all rows and closes the cursor.
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LddEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			QueryBuilder<LddEvent> queryBuilder = this.queryBuilder();
			// Matching rows are loaded and then removed in one transaction, and only when at least
			// one row has isSend 1.
			queryBuilder.where(Properties.isSend.eq(1));
			List<LddEvent> events = queryBuilder.list();
			if (!ListUtils.isEmpty(events)) {
				this.deleteInTx(events);
			}
		} catch (Exception e) {
			// Errors are only logged, so rows that could not be removed remain for a later call.
			Logger.logException(e);
		}
	}

}
