/*
 * Maps feedback conversation messages to the SQLite table fb_message and back. bindValues fills a
 * statement from an entity, readKey and readEntity rebuild one from a cursor at a given column
 * offset, and updateKeyAfterInsert writes the new row id back onto the entity. Columns are
 * addressed by position only, so the Properties ordinals, the createTable order, the 1-based bind
 * indices and the cursor offsets must change together.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.FbMessage;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "fb_message": messages of the feedback conversations, id given by the database.
 */
public class FbMessageDao extends BaseDao<FbMessage, Long> {

	public static final String TABLENAME = "fb_message";

	/**
	 * Properties of entity FbMessage.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property message = new Property(1, String.class, "message", false, "message");
		/**
		 * owner is a primitive int stored as INTEGER; a NULL column reads back as 0.
		 */
		public final static Property owner = new Property(2, int.class, "owner", false, "owner");
		public final static Property createTime = new Property(3, long.class, "createTime", false, "createTime");
	}

	public FbMessageDao(DaoConfig config) {
		super(config);
	}

	public FbMessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'fb_message' (" + //
				"'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'message' TEXT," + // 1: message
				"'owner' INTEGER," + // 2: owner
				"'createTime' INTEGER);"); // 3: createTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'fb_message'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, FbMessage entity) {
		// Clears old bindings so that a null message, which is skipped below, binds as NULL rather
		// than a value left from an earlier entity.
		stmt.clearBindings();
		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String message = entity.message;
		if (message != null) {
			stmt.bindString(2, message);
		}
		// owner and createTime are primitives, so they are bound on every call, as 0 when never
		// set.
		stmt.bindLong(3, entity.owner);
		stmt.bindLong(4, entity.createTime);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public FbMessage readEntity(Cursor cursor, int offset) {
		FbMessage entity = new FbMessage();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, FbMessage entity, int offset) {
		// Only id can come back null; a NULL message becomes an empty string.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		entity.message = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.owner = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
		entity.createTime = cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3);
	}

	@Override
	protected Long updateKeyAfterInsert(FbMessage entity, long rowId) {
		// rowId equals id because the INTEGER PRIMARY KEY column is the rowid alias.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public Long getKey(FbMessage entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
