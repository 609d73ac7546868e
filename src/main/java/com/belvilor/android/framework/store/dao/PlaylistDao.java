/*
 * Maps PlayList objects to rows of the SQLite table playlist through greenDAO, keyed by a text id
 * that the caller sets. bindValues writes the fields into a statement in column order, and
 * readEntity rebuilds them from a cursor offset. Booleans are stored as 0 or 1. The topicids array
 * is flattened into one comma-joined text column on write and split on commas on read.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.PlayList;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.StringUtils;

/**
 * DAO for table "playlist": playlists kept by the user, keyed by id.
 */
public class PlaylistDao extends BaseDao<PlayList, String> {

	public static final String TABLENAME = "playlist";

	/**
	 * Properties of entity PlayList.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, String.class, "id", true, "id");
		public final static Property name = new Property(1, String.class, "name", false, "name");
		public final static Property image = new Property(2, String.class, "image", false, "image");
		public final static Property ctag = new Property(3, String.class, "ctag", false, "ctag");
		public final static Property cid = new Property(4, String.class, "cid", false, "cid");
		public final static Property query = new Property(5, String.class, "query", false, "query");
		public final static Property type = new Property(6, int.class, "type", false, "type");
		public final static Property total = new Property(7, int.class, "total", false, "total");
		public final static Property favCount = new Property(8, int.class, "favCount", false, "favCount");
		public final static Property watchCount = new Property(9, int.class, "watchCount", false, "watchCount");
		/**
		 * The column is named update, which is an SQL keyword; the quotes around column names in
		 * createTable let it be used as a name.
		 */
		public final static Property update = new Property(10, long.class, "update", false, "update");
		public final static Property update_count = new Property(11, int.class, "update_count", false, "update_count");
		public final static Property liked = new Property(12, boolean.class, "liked", false, "liked");
		public final static Property makeQudan = new Property(13, boolean.class, "makeQudan", false, "makeQudan");
		public final static Property topicids = new Property(14, String.class, "topicids", false, "topicids");
	}

	public PlaylistDao(DaoConfig config) {
		super(config);
	}

	public PlaylistDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The column order here must match the ordinals in Properties and the offsets read in
		// readEntity.
		db.execSQL("CREATE TABLE " + constraint + "'playlist' (" + //
				"'id' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'name' TEXT," + // 1: name
				"'image' TEXT," + // 2: image
				"'ctag' TEXT," + // 3: ctag
				"'cid' TEXT," + // 4: cid
				"'query' TEXT," + // 5: query
				"'type' INTEGER," + // 6: type
				"'total' INTEGER," + // 7: total
				"'favCount' INTEGER," + // 8: favCount
				"'watchCount' INTEGER," + // 9: watchCount
				"'update' INTEGER," + // 10: update
				"'update_count' INTEGER," + // 11: update_count
				"'liked' INTEGER," + // 12: liked
				"'makeQudan' INTEGER," + // 13: makeQudan
				"'topicids' TEXT);"); // 14: topicids
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'playlist'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, PlayList entity) {
		// Clearing first keeps a null text field as NULL instead of a value bound earlier on the
		// same statement.
		stmt.clearBindings();
		// Each bind index is the Property ordinal plus one; for example, name has ordinal 1 and
		// binds at index 2.
		String id = entity.id;
		if (id != null) {
			stmt.bindString(1, id);
		}
		String name = entity.name;
		if (name != null) {
			stmt.bindString(2, name);
		}
		String image = entity.image;
		if (image != null) {
			stmt.bindString(3, image);
		}
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(4, ctag);
		}
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(5, cid);
		}
		String query = entity.query;
		if (query != null) {
			stmt.bindString(6, query);
		}
		// The int and long counters are always bound, so an unset value is stored as 0, never
		// NULL.
		stmt.bindLong(7, entity.type);
		stmt.bindLong(8, entity.total);
		stmt.bindLong(9, entity.favCount);
		stmt.bindLong(10, entity.watchCount);
		stmt.bindLong(11, entity.update);
		stmt.bindLong(12, entity.update_count);
		// liked and makeQudan are stored as 1 for true and 0 for false.
		stmt.bindLong(13, entity.liked ? 1l : 0l);
		stmt.bindLong(14, entity.makeQudan ? 1l : 0l);
		// The array is joined with commas into a single TEXT column, and readEntity splits it
		// back. For example, {"a","b"} is stored as "a,b" and read as ["a","b"]. An id that itself
		// contains a comma would come back as two ids.
		String[] topicids = entity.topicids;
		if (topicids != null) {
			stmt.bindString(15, StringUtils.joinArray(topicids, ","));
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public PlayList readEntity(Cursor cursor, int offset) {
		PlayList entity = new PlayList();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, PlayList entity, int offset) {
		// id keeps NULL as null, while the other text columns turn NULL into an empty string.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.name = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.image = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.ctag = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.cid = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.query = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.type = cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6);
		entity.total = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
		entity.favCount = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
		entity.watchCount = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
		// update is read with getLong because it is the one long field; the other NULL numeric
		// columns read as 0.
		entity.update = cursor.isNull(offset + 10) ? 0 : cursor.getLong(offset + 10);
		entity.update_count = cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11);
		// Any non-zero value reads as true; NULL and 0 read as false.
		entity.liked = cursor.isNull(offset + 12) ? false : cursor.getShort(offset + 12) != 0;
		entity.makeQudan = cursor.isNull(offset + 13) ? false : cursor.getShort(offset + 13) != 0;
		// A NULL column gives a null array rather than an empty one. Java's split drops trailing
		// empty pieces, so "a,b," reads as ["a","b"].
		entity.topicids = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14).split(",");
	}

	@Override
	protected String updateKeyAfterInsert(PlayList entity, long rowId) {
		// The key is the caller's text id, so the insert's rowId is not used.
		return entity.id;
	}

	@Override
	public String getKey(PlayList entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
