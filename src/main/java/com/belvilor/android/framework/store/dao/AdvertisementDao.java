/*
 * Maps Advertisement to a one-column table whose text id is the primary key; greenDAO's base class
 * drives these methods, binding values on insert and calling readKey and readEntity with the
 * offset where this entity's columns begin in a cursor row.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Advertisement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "ad_table".
 */
public class AdvertisementDao extends BaseDao<Advertisement, String> {

	public static final String TABLENAME = "ad_table";

	/**
	 * Properties of entity Advertisement.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id", true, "id");
	}

	public AdvertisementDao(DaoConfig config) {
		super(config);
	}

	public AdvertisementDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'ad_table' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL);"); // 0: id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ad_table'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Advertisement entity) {
		// Statements are reused, so bindings are cleared first; a null id then stays unbound and
		// goes in as NULL, which the NOT NULL key column does not accept.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			// Property ordinal 0 is bound at index 1 and read at offset + 0, since SQLite bind
			// indexes start at 1 while cursor columns start at 0.
			stmt.bindString(1, id);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Advertisement readEntity(Cursor cursor, int offset) {
		Advertisement entity = new Advertisement();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Advertisement entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	protected String updateKeyAfterInsert(Advertisement entity, long rowId) {
		// The key is the entity's own id, so the SQLite row id from the insert is not used.
		return entity.id;
	}

	@Override
	public String getKey(Advertisement entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
