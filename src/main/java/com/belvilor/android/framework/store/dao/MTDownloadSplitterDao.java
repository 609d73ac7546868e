/*
 * Stores the progress of each thread of a multi-thread download in the SQLite table mt_splitter,
 * one row per thread, tagged with wid and url. saveSplitters creates the rows from a map of thread
 * id to written length, updateProgress overwrites those lengths from a later map, getSplitters
 * reads them back in threadId order, and deleteSplitters removes them. Unlike the text-keyed
 * tables, id is an AUTOINCREMENT integer that SQLite assigns on insert, and updateKeyAfterInsert
 * copies it into the entity.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.MTDownloadSplitter;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;
import java.util.Map;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "mt_splitter": how far each thread of a multi-thread download got, id given by the database.
 */
public class MTDownloadSplitterDao extends BaseDao<MTDownloadSplitter, Long> {

	public static final String TABLENAME = "mt_splitter";

	/**
	 * Properties of entity MTDownloadSplitter.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * The key uses the boxed Long type so that a new entity can carry null until SQLite
		 * assigns the id.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property wid = new Property(1, String.class, "wid", false, "wid");
		public final static Property url = new Property(2, String.class, "url", false, "url");
		public final static Property threadId = new Property(3, int.class, "threadId", false, "threadId");
		public final static Property downloadLength = new Property(4, long.class, "downloadLength", false, "downloadLength");
		public final static Property fileSize = new Property(5, long.class, "fileSize", false, "fileSize");
	}

	public MTDownloadSplitterDao(DaoConfig config) {
		super(config);
	}

	public MTDownloadSplitterDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'mt_splitter' (" + //
				"'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'wid' TEXT," + // 1: wid
				"'url' TEXT," + // 2: url
				"'threadId' INTEGER," + // 3: threadId
				"'downloadLength' INTEGER," + // 4: downloadLength
				"'fileSize' INTEGER);"); // 5: fileSize
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'mt_splitter'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, MTDownloadSplitter entity) {
		stmt.clearBindings();
		// A null id stays unbound (NULL), which lets SQLite pick the next AUTOINCREMENT value on
		// insert.
		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String wid = entity.wid;
		if (wid != null) {
			stmt.bindString(2, wid);
		}
		String url = entity.url;
		if (url != null) {
			stmt.bindString(3, url);
		}
		// The primitive threadId, downloadLength and fileSize are always bound, so they are never
		// NULL.
		stmt.bindLong(4, entity.threadId);
		stmt.bindLong(5, entity.downloadLength);
		stmt.bindLong(6, entity.fileSize);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public MTDownloadSplitter readEntity(Cursor cursor, int offset) {
		MTDownloadSplitter entity = new MTDownloadSplitter();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, MTDownloadSplitter entity, int offset) {
		// A NULL id reads as null; NULL text columns read as empty strings, and NULL numbers read
		// as 0.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		entity.wid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.url = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.threadId = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
		entity.downloadLength = cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4);
		entity.fileSize = cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5);
	}

	@Override
	protected Long updateKeyAfterInsert(MTDownloadSplitter entity, long rowId) {
		// Writes the SQLite-assigned rowId into the entity, so later updates and deletes of the
		// same object use its real key.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public Long getKey(MTDownloadSplitter entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	public List<MTDownloadSplitter> getSplitters(String wid) {
		// Rows come back sorted by threadId ascending, whatever order they were inserted in.
		return queryBuilder().where(Properties.wid.eq(wid)).orderAsc(Properties.threadId).list();
	}

	/**
	 * Stores one row per thread with the length it has written.
	 */
	public void saveSplitters(String url, String wid, Map<Integer, Long> progress, long fileSize) {
		// Each map entry becomes a new row. Nothing checks for rows already stored for this wid,
		// so calling this again for the same wid adds a second set of rows.
		for (Map.Entry<Integer, Long> entry : progress.entrySet()) {
			MTDownloadSplitter splitter = new MTDownloadSplitter();
			splitter.wid = wid;
			splitter.url = url;
			splitter.threadId = entry.getKey();
			// The Long value is unboxed here, so a null value in the map throws
			// NullPointerException.
			splitter.downloadLength = entry.getValue();
			splitter.fileSize = fileSize;
			insertSafely(splitter);
		}
	}

	/**
	 * Loads the stored rows for wid and takes each row's new length from the map. For example,
	 * with rows for threads 0 and 1 and a map {1: 500}, thread 1 becomes 500 and thread 0 keeps
	 * its old length. Map keys with no stored row are ignored.
	 */
	public void updateProgress(String wid, Map<Integer, Long> progress) {
		List<MTDownloadSplitter> splitters = getSplitters(wid);
		for (MTDownloadSplitter splitter : splitters) {
			// threadId is an int and is boxed to Integer for the lookup, which matches the map's
			// key type.
			Long length = progress.get(splitter.threadId);
			if (length != null) {
				splitter.downloadLength = length;
			}
		}
		// Every loaded row is passed to updateList, including rows whose length did not change.
		updateList(splitters);
	}

	/**
	 * Deletes all rows for wid in one transaction; an unknown wid gives an empty list to delete.
	 */
	public void deleteSplitters(String wid) {
		deleteInTx(getSplitters(wid));
	}
}
