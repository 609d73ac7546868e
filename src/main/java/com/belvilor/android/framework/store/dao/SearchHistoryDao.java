package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.SearchHistory;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "search_history": the words searched, each once, keyed by the word.
 */
public class SearchHistoryDao extends BaseDao<SearchHistory, String> {

	public static final String TABLENAME = "search_history";

	/**
	 * Properties of entity SearchHistory.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property keyword = new Property(0, String.class, "keyword", true, "keyword");
		public final static Property time = new Property(1, long.class, "time", false, "time");
	}

	public SearchHistoryDao(DaoConfig config) {
		super(config);
	}

	public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'search_history' (" + //
				"'keyword' TEXT PRIMARY KEY NOT NULL," + // 0: keyword
				"'time' INTEGER);"); // 1: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'search_history'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
		// Clearing first means a null keyword binds as NULL, which the NOT NULL key rejects on
		// insert, instead of an earlier row's keyword.
		stmt.clearBindings();
		String keyword = entity.keyword;
		if (keyword != null) {
			stmt.bindString(1, keyword);
		}
		stmt.bindLong(2, entity.time);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public SearchHistory readEntity(Cursor cursor, int offset) {
		SearchHistory entity = new SearchHistory();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
		entity.keyword = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// A NULL time reads as 0, so such rows sort last in the newest-first queries.
		entity.time = cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1);
	}

	@Override
	protected String updateKeyAfterInsert(SearchHistory entity, long rowId) {
		return entity.keyword;
	}

	@Override
	public String getKey(SearchHistory entity) {
		return entity != null ? entity.keyword : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Records a search; searching a word again moves it to the top instead of adding it twice.
	 */
	public void saveHistory(String keyword) {
		// Null, empty and whitespace-only words are dropped without touching the table.
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		// Trimming makes " cat" and "cat" one row. keyword is the primary key, so insertOrReplace
		// overwrites that word's old row instead of adding a second one.
		insertOrReplace(new SearchHistory(keyword.trim()));
	}

	/**
	 * The latest count searches, the latest first.
	 */
	public List<SearchHistory> getRecentHistory(int count) {
		// The result holds at most count rows. Rows with equal time come back in no fixed order.
		return queryBuilder().orderDesc(Properties.time).limit(count).list();
	}

	/**
	 * The searches that contain the text, the latest first.
	 */
	public List<SearchHistory> queryByKeyword(String text) {
		// A % or _ in the text also acts as a wildcard. SQLite LIKE ignores case for ASCII
		// letters, so "Cat" matches "cat".
		return queryBuilder().where(Properties.keyword.like("%" + text + "%")).orderDesc(Properties.time).list();
	}
}
