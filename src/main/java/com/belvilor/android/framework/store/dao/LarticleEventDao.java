/*
 * Stores LarticleEvent records in the larticle SQLite table through greenDAO and the BaseDao
 * superclass. createTable and dropTable manage the table, and bindEntity fills statements for
 * writes. readEntityAt and fillEntity rebuild entities from cursor rows, turning NULL columns into
 * empty strings or 0. The query helpers work on the isSend column: listByRefer and
 * listUnsentGrouped read rows with isSend 0, and deleteSent removes rows with isSend 1. Each
 * helper catches any Exception and logs it, then returns an empty list or does nothing, so query
 * failures are not thrown to callers.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LarticleEvent;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.ListUtils;
import unnamed.Logger;

public class LarticleEventDao extends BaseDao<LarticleEvent, String> {

	public static final String TABLENAME = "larticle";

	/**
	 * Ordinals 0 to 7 follow the column order of createTable; bind indexes are ordinal plus one,
	 * e.g. isSend is ordinal 4 and bind index 5.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id",
				true, "id");
		public final static Property articleId = new Property(1, String.class,
				"articleId", false, "articleId");
		public final static Property refer = new Property(2, String.class,
				"refer", false, "refer");
		public final static Property position = new Property(3, Integer.class,
				"position", false, "position");
		public final static Property isSend = new Property(4, Integer.class,
				"isSend", false, "isSend");
		public final static Property rseq = new Property(5, Long.class, "rseq",
				false, "rseq");
		public final static Property ctag = new Property(6, String.class,
				"ctag", false, "ctag");
		public final static Property otherinfo = new Property(7, String.class,
				"otherinfo", false, "otherinfo");
	}

	public LarticleEventDao(DaoConfig config) {
		super(config);
	}

	public LarticleEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the table for this DAO. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true an existing larticle table is kept instead of making execSQL fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'larticle' ("
				+ "'id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
				"'articleId' TEXT," + // 1: articleId
				"'refer' TEXT," + // 2: refer
				"'position' INTEGER," + // 3: position
				"'isSend' INTEGER," + // 4: isSend
				"'rseq' INTEGER," + // 5: rseq
				"'ctag' TEXT," + // 6: ctag
				"'otherinfo' TEXT);"); // 7: otherinfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'larticle'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LarticleEvent entity) {
		bindEntity(stmt, (LarticleEvent) entity);
	}

	/** @inheritdoc */
	@Override
	public String getKey(LarticleEvent entity) {
		return keyOf((LarticleEvent) entity);
	}

	/** @inheritdoc */
	@Override
	public LarticleEvent readEntity(Cursor cursor, int offset) {
		return readEntityAt(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LarticleEvent entity, int offset) {
		fillEntity(cursor, (LarticleEvent) entity, offset);
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		return readKeyValue(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(LarticleEvent entity, long rowId) {
		return keyAfterInsert((LarticleEvent) entity, rowId);
	}

	protected void bindEntity(SQLiteStatement stmt, LarticleEvent entity) {
		// Clearing first makes every skipped null string below end up as NULL rather than a value
		// left over from an earlier bind.
		stmt.clearBindings();
		// id is bound without a null check, and Android's bindString rejects null with an
		// IllegalArgumentException, so id must be set before any insert or update.
		stmt.bindString(1, entity.id);

		String articleId = entity.articleId;
		if (articleId != null) {
			stmt.bindString(2, articleId);
		}

		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(3, refer);
		}
		// position, isSend and rseq are always bound, so after a write through this DAO these
		// columns hold a number, not NULL.
		stmt.bindLong(4, entity.position);
		stmt.bindLong(5, entity.isSend);
		stmt.bindLong(6, entity.rseq);

		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(7, ctag);
		}

		String otherinfo = entity.otherinfo;
		if (otherinfo != null) {
			stmt.bindString(8, otherinfo);
		}
	}

	public String readKeyValue(Cursor cursor, int offset) {
		// Reads the id column with no NULL check; the schema declares it NOT NULL.
		return cursor.getString(offset + 0);
	}

	public LarticleEvent readEntityAt(Cursor cursor, int offset) {
		// id is taken as stored, while NULL text columns become "" and NULL numbers 0; a row with
		// refer NULL and rseq NULL reads back with refer "" and rseq 0.
		LarticleEvent entity = new LarticleEvent(
				cursor.getString(offset + 0), // id
				cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // articleId
				cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // refer
				cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // position
				cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4), // isSend
				cursor.isNull(offset + 5) ? Long.valueOf(0) : cursor
						.getLong(offset + 5), // rseq
				cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6), // ctag
				cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7) // otherinfo
		);
		return entity;
	}

	public void fillEntity(Cursor cursor, LarticleEvent entity, int offset) {
		// Refills an existing instance by the same per-column rules as readEntityAt.
		entity.id = cursor.getString(offset + 0);
		entity.articleId = cursor.isNull(offset + 1) ? "" : cursor
				.getString(offset + 1);
		entity.refer = cursor.isNull(offset + 2) ? "" : cursor
				.getString(offset + 2);
		entity.position = cursor.isNull(offset + 3) ? 0 : cursor
				.getInt(offset + 3);
		entity.isSend = cursor.isNull(offset + 4) ? 0 : cursor
				.getInt(offset + 4);
		entity.rseq = cursor.isNull(offset + 5) ? 0 : cursor
				.getLong(offset + 5);
		entity.ctag = cursor.isNull(offset + 6) ? "" : cursor
				.getString(offset + 6);
		entity.otherinfo = cursor.isNull(offset + 7) ? "" : cursor
				.getString(offset + 7);
	}

	protected String keyAfterInsert(LarticleEvent entity, long rowId) {
		// The text id is the key, so the rowId SQLite returns from the insert is not used.
		return entity.id;
	}

	public String keyOf(LarticleEvent entity) {
		return entity != null ? entity.id : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List<LarticleEvent> listByRefer(String refer) {
		List<LarticleEvent> events;
		try {
			QueryBuilder<LarticleEvent> queryBuilder = this.queryBuilder();
			// Both conditions must hold: isSend equal to 0 and refer equal to the argument.
			queryBuilder.where(Properties.isSend.eq(0),
					Properties.refer.eq(refer));
			events = queryBuilder.list();
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LarticleEvent>();
		}
		return events;
	}

	public List<LarticleEvent> listUnsentGrouped() {
		List<LarticleEvent> events;
		try {
			// GROUP BY refer with SELECT * makes SQLite return one row for each distinct refer
			// among the rows with isSend 0, taking the other columns from one row of that group;
			// three unsent rows with refer a, a and b yield two entities.
			String sql = "SELECT * FROM larticle WHERE isSend = ? GROUP BY refer";
			// The argument "0" is bound as text, and the INTEGER affinity of isSend converts it
			// for the comparison, so it matches rows holding 0.
			Cursor cursor = db.rawQuery(sql,
					new String[] { "0" });
			// SELECT * returns columns in table order, which matches the offsets readEntity
			// expects; loadAllAndCloseCursor reads every row and closes the cursor.
			events = loadAllAndCloseCursor(cursor);
		} catch (Exception e) {
			Logger.logException(e);
			events = new ArrayList<LarticleEvent>();
		}
		return events;
	}

	public void deleteSent() {
		try {
			QueryBuilder<LarticleEvent> queryBuilder = this.queryBuilder();
			// Rows are loaded first and then deleted as entities in one transaction; the empty
			// check skips the delete call when no row has isSend 1.
			queryBuilder.where(Properties.isSend.eq(1));
			List<LarticleEvent> events = queryBuilder.list();
			if (!ListUtils.isEmpty(events)) {
				this.deleteInTx(events);
			}
		} catch (Exception e) {
			// Failures are only logged, so rows that were not deleted stay for a later call.
			Logger.logException(e);
		}
	}

}
