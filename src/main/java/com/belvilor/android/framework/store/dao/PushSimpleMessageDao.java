/*
 * Maps PushSimpleMessage records to the "pushmsgs" table, which has three columns: a text pushId
 * used as the key, an integer pushSource and an integer time. createTable and dropTable manage the
 * schema. bindEntity writes the fields into statement parameters 1 to 3, and readEvent and
 * readEventInto read them back from a cursor starting at an offset. The Properties ordinals, the
 * bind indexes minus one and the cursor offsets all follow the same column order.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.PushSimpleMessage;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table PUSHMSGS.
 */
public class PushSimpleMessageDao extends BaseDao<PushSimpleMessage, String> {

	public static final String TABLENAME = "pushmsgs";

	/** Properties of entity PushSimpleMessage.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property PushId = new Property(0, String.class, "pushId", true, "pushId");
		public final static Property PushSource = new Property(1, Integer.class, "pushSource", false, "pushSource");
		public final static Property Time = new Property(2, Long.class, "time", false, "time");
	};

	
	public PushSimpleMessageDao(DaoConfig config) {
		super(config);
	}
	
	public PushSimpleMessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// pushId is PRIMARY KEY without NOT NULL, so SQLite accepts NULL keys here; bindEntity
		// stores a null pushId that way.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + 
				"'pushId' TEXT PRIMARY KEY ," + // 0: pushId
				"'pushSource' INTEGER," + // 1: pushSource
				"'time' INTEGER);"); // 2: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	// The untyped overrides below delegate to the typed implementations.
	@Override
	protected void bindValues(SQLiteStatement stmt, PushSimpleMessage entity) {
		bindEntity(stmt, (PushSimpleMessage) entity);
	}

	@Override
	public String getKey(PushSimpleMessage entity) {
		return keyOf((PushSimpleMessage) entity);
	}

	@Override
	public PushSimpleMessage readEntity(Cursor cursor, int offset) {
		return readEvent(cursor, offset);
	}

	@Override
	public void readEntity(Cursor cursor, PushSimpleMessage entity, int offset) {
		readEventInto(cursor, (PushSimpleMessage) entity, offset);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return readString(cursor, offset);
	}

	@Override
	protected String updateKeyAfterInsert(PushSimpleMessage entity, long rowId) {
		return keyAfterInsert((PushSimpleMessage) entity, rowId);
	}

	protected void bindEntity(SQLiteStatement stmt, PushSimpleMessage entity) {
		// Clearing first leaves parameter 1 as NULL when pushId is null; a reused statement would
		// otherwise keep the previous message's id.
		stmt.clearBindings();
 
		String pushId = entity.pushId;
		if (pushId != null) {
			stmt.bindString(1, pushId);
		}
 
		// pushSource and time are always bound, so this method never stores them as NULL.
		stmt.bindLong(2, entity.pushSource);
 
		stmt.bindLong(3, entity.time);
	}

	public String readString(Cursor cursor, int offset) {
			// Unlike the ldi key reader, this one checks for NULL and returns null, matching the
			// nullable pushId column.
			return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	public PushSimpleMessage readEvent(Cursor cursor, int offset) {
		// NULL integer columns are read as 0, so a message with no stored time comes back with
		// time 0; a NULL pushId stays null.
		PushSimpleMessage entity = new PushSimpleMessage( //
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pushId
			cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1), // pushSource
			cursor.isNull(offset + 2) ? 0l : cursor.getLong(offset + 2) // time
		);
		return entity;
	}
	 
	public void readEventInto(Cursor cursor, PushSimpleMessage entity, int offset) {
		// Same mapping and defaults as readEvent, written into an existing entity.
		entity.pushId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.pushSource = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
		entity.time = cursor.isNull(offset + 2) ? 0l : cursor.getLong(offset + 2);
	}
	
	protected String keyAfterInsert(PushSimpleMessage entity, long rowId) {
		// The key is the entity's own pushId, so the rowId from the insert is unused; with a null
		// pushId the key stays null.
		return entity.pushId;
	}
	
	public String keyOf(PushSimpleMessage entity) {
		// A null entity gives a null key rather than throwing.
		return entity !=null ? entity.pushId : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
