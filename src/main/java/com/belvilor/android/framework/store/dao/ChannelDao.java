/*
 * Persists Channel as a single text id column that is the primary key; greenDAO's base class
 * binds, reads and keys entities through these overrides.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Channel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "channel".
 */
public class ChannelDao extends BaseDao<Channel, String> {

	public static final String TABLENAME = "channel";

	/**
	 * Properties of entity Channel.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id", true, "id");
	}

	public ChannelDao(DaoConfig config) {
		super(config);
	}

	public ChannelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'channel' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL);"); // 0: id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that is not there makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'channel'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Channel entity) {
		// Clearing old bindings first means a null id is left unbound and so goes to the statement
		// as NULL.
		stmt.clearBindings();
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Channel readEntity(Cursor cursor, int offset) {
		Channel entity = new Channel();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Channel entity, int offset) {
		// offset is where this entity's columns start in the cursor row, so the same reader works
		// when columns of other tables come first.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	protected String updateKeyAfterInsert(Channel entity, long rowId) {
		// The id doubles as the key, so rowId is not needed to find the entity again.
		return entity.id;
	}

	@Override
	public String getKey(Channel entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
