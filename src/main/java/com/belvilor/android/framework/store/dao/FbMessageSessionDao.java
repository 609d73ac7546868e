/*
 * Maps feedback conversations to the SQLite table fb_session, keyed by the text column sessId
 * rather than a generated id. The overrides translate between entity fields and columns by
 * position, so the Properties ordinals, the createTable order, the 1-based bind indices and the
 * cursor offsets must stay aligned. The caller supplies the key, so the entity must carry its
 * sessId before it is inserted. The rowid that SQLite returns is never used as the key.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.FbMessageSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "fb_session": the feedback conversations, keyed by sessId.
 */
public class FbMessageSessionDao extends BaseDao<FbMessageSession, String> {

	public static final String TABLENAME = "fb_session";

	/**
	 * Properties of entity FbMessageSession.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * sessId is the primary key; it is text and is not generated.
		 */
		public final static Property sessId = new Property(0, String.class, "sessId", true, "sessId");
		public final static Property messageId = new Property(1, long.class, "messageId", false, "messageId");
		public final static Property message = new Property(2, String.class, "message", false, "message");
		public final static Property selectedPresets = new Property(3, String.class, "selectedPresets", false, "selectedPresets");
		public final static Property type = new Property(4, String.class, "type", false, "type");
		public final static Property newCount = new Property(5, int.class, "newCount", false, "newCount");
		public final static Property createTime = new Property(6, long.class, "createTime", false, "createTime");
	}

	public FbMessageSessionDao(DaoConfig config) {
		super(config);
	}

	public FbMessageSessionDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// NOT NULL on sessId means SQLite refuses a row without a key instead of storing it.
		db.execSQL("CREATE TABLE " + constraint + "'fb_session' (" + //
				"'sessId' TEXT PRIMARY KEY NOT NULL," + // 0: sessId
				"'messageId' INTEGER," + // 1: messageId
				"'message' TEXT," + // 2: message
				"'selectedPresets' TEXT," + // 3: selectedPresets
				"'type' TEXT," + // 4: type
				"'newCount' INTEGER," + // 5: newCount
				"'createTime' INTEGER);"); // 6: createTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'fb_session'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, FbMessageSession entity) {
		stmt.clearBindings();
		String sessId = entity.sessId;
		// A null sessId is left unbound, which binds NULL and makes the insert fail the NOT NULL
		// constraint, so callers must set it first.
		if (sessId != null) {
			stmt.bindString(1, sessId);
		}
		// messageId, newCount and createTime are primitives and are always bound, as 0 when unset.
		stmt.bindLong(2, entity.messageId);
		String message = entity.message;
		if (message != null) {
			stmt.bindString(3, message);
		}
		String selectedPresets = entity.selectedPresets;
		if (selectedPresets != null) {
			stmt.bindString(4, selectedPresets);
		}
		String type = entity.type;
		if (type != null) {
			stmt.bindString(5, type);
		}
		stmt.bindLong(6, entity.newCount);
		stmt.bindLong(7, entity.createTime);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public FbMessageSession readEntity(Cursor cursor, int offset) {
		FbMessageSession entity = new FbMessageSession();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, FbMessageSession entity, int offset) {
		// The key stays null for a NULL column. Other NULL text columns become empty strings and
		// NULL numbers become 0.
		entity.sessId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.messageId = cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1);
		entity.message = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.selectedPresets = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.type = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.newCount = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
		entity.createTime = cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6);
	}

	@Override
	protected String updateKeyAfterInsert(FbMessageSession entity, long rowId) {
		// rowId is ignored: the key is the caller-given sessId, which the insert does not change.
		return entity.sessId;
	}

	@Override
	public String getKey(FbMessageSession entity) {
		// A null entity yields a null key instead of throwing.
		return entity != null ? entity.sessId : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
