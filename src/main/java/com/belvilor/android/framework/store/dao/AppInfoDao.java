/*
 * Stores each AppInfo as a single label column that is also its primary key, so two entities with
 * one label cannot both be stored; greenDAO's base class calls these methods to bind, read and key
 * entities.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.AppInfo;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "app_info": share targets by label.
 */
public class AppInfoDao extends BaseDao<AppInfo, String> {

	public static final String TABLENAME = "app_info";

	/**
	 * Properties of entity AppInfo.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property label = new Property(0, String.class, "label", true, "label");
	}

	public AppInfoDao(DaoConfig config) {
		super(config);
	}

	public AppInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Passing ifNotExists true lets this run against a database that already has the table,
		// which would otherwise make the statement fail.
		db.execSQL("CREATE TABLE " + constraint + "'app_info' (" + //
				"'label' TEXT PRIMARY KEY NOT NULL);"); // 0: label
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'app_info'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AppInfo entity) {
		// Clearing first keeps a value bound for an earlier entity from carrying over to this one
		// when label is null.
		stmt.clearBindings();
		String label = entity.label;
		if (label != null) {
			stmt.bindString(1, label);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public AppInfo readEntity(Cursor cursor, int offset) {
		AppInfo entity = new AppInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, AppInfo entity, int offset) {
		// A NULL column comes back as a null label rather than an empty string.
		entity.label = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	protected String updateKeyAfterInsert(AppInfo entity, long rowId) {
		return entity.label;
	}

	@Override
	public String getKey(AppInfo entity) {
		// A null entity yields a null key instead of throwing.
		return entity != null ? entity.label : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
