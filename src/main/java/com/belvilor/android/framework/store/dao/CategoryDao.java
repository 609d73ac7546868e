/*
 * Maps Category to five columns in Properties order; column n is bound at index n + 1 and read at
 * offset + n, so a new field needs matching edits in Properties, createTable, bindValues and the
 * reader.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Category;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "category": the home categories last fetched, keyed by cid.
 */
public class CategoryDao extends BaseDao<Category, String> {

	public static final String TABLENAME = "category";

	/**
	 * Properties of entity Category.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property cid = new Property(0, String.class, "cid", true, "cid");
		public final static Property name = new Property(1, String.class, "name", false, "name");
		public final static Property fav = new Property(2, int.class, "fav", false, "fav");
		public final static Property init_line = new Property(3, int.class, "init_line", false, "init_line");
		public final static Property isEditable = new Property(4, boolean.class, "isEditable", false, "isEditable");
	}

	public CategoryDao(DaoConfig config) {
		super(config);
	}

	public CategoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'category' (" + //
				"'cid' TEXT PRIMARY KEY NOT NULL," + // 0: cid
				"'name' TEXT," + // 1: name
				"'fav' INTEGER," + // 2: fav
				"'init_line' INTEGER," + // 3: init_line
				"'isEditable' INTEGER);"); // 4: isEditable
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'category'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Category entity) {
		// Cleared so that a null cid or name is left unbound and stored as NULL instead of the
		// previous entity's value.
		stmt.clearBindings();
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(1, cid);
		}
		String name = entity.name;
		if (name != null) {
			stmt.bindString(2, name);
		}
		// The int fields are always bound, so fav and init_line are never written as NULL; a NULL
		// read back still turns into 0.
		stmt.bindLong(3, entity.fav);
		stmt.bindLong(4, entity.init_line);
		// SQLite has no boolean type, so isEditable is stored as 1 or 0.
		stmt.bindLong(5, entity.isEditable ? 1l : 0l);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Category readEntity(Cursor cursor, int offset) {
		Category entity = new Category();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Category entity, int offset) {
		// Worked example: a row ("c1", NULL, 2, 1, 1) read at offset 0 yields cid c1, an empty
		// name, fav 2, init_line 1 and isEditable true.
		entity.cid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// A NULL name is read as an empty string, not null, so a category saved without a name
		// does not come back with a null name.
		entity.name = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.fav = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
		entity.init_line = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
		// Any non-zero value reads as true: stored 1 gives true, while 0 or NULL gives false.
		entity.isEditable = cursor.isNull(offset + 4) ? false : cursor.getShort(offset + 4) != 0;
	}

	@Override
	protected String updateKeyAfterInsert(Category entity, long rowId) {
		// The cid is the key, so the row id SQLite returns on insert is ignored.
		return entity.cid;
	}

	@Override
	public String getKey(Category entity) {
		return entity != null ? entity.cid : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
