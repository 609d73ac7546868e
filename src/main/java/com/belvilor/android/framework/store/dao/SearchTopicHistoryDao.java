/*
 * Stores each searched topic name once, as the TEXT primary key of search_topic_history, together
 * with a time column that the two queries here sort on. The greenDAO base class drives bindValues
 * and readEntity, whose positions follow the Properties ordinals. getAll and queryByKeyword return
 * rows newest first.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.SearchTopicHistory;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "search_topic_history": the topic names searched, each once, keyed by the name.
 */
public class SearchTopicHistoryDao extends BaseDao<SearchTopicHistory, String> {

	public static final String TABLENAME = "search_topic_history";

	/**
	 * Properties of entity SearchTopicHistory.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Because this is the primary key, a second row with the same name conflicts, so a repeat
		 * search has to replace or update the existing row.
		 */
		public final static Property keyword = new Property(0, String.class, "keyword", true, "keyword");
		public final static Property time = new Property(1, long.class, "time", false, "time");
	}

	public SearchTopicHistoryDao(DaoConfig config) {
		super(config);
	}

	public SearchTopicHistoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'search_topic_history' (" + //
				"'keyword' TEXT PRIMARY KEY NOT NULL," + // 0: keyword
				"'time' INTEGER);"); // 1: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'search_topic_history'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SearchTopicHistory entity) {
		stmt.clearBindings();
		String keyword = entity.keyword;
		if (keyword != null) {
			// A null keyword is left unbound after clearBindings, so it becomes NULL and the NOT
			// NULL key column rejects the row.
			stmt.bindString(1, keyword);
		}
		// time is a primitive and always bound; an entity whose time was never set stores 0 and
		// sorts after every positive time in the descending queries.
		stmt.bindLong(2, entity.time);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public SearchTopicHistory readEntity(Cursor cursor, int offset) {
		SearchTopicHistory entity = new SearchTopicHistory();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SearchTopicHistory entity, int offset) {
		entity.keyword = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.time = cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1);
	}

	@Override
	protected String updateKeyAfterInsert(SearchTopicHistory entity, long rowId) {
		// The key is the keyword text itself, so rowId is ignored.
		return entity.keyword;
	}

	@Override
	public String getKey(SearchTopicHistory entity) {
		return entity != null ? entity.keyword : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * Every topic search, the latest first.
	 */
	public List<SearchTopicHistory> getAll() {
		// Sorted newest first on time; rows with equal times come back in no fixed order.
		return queryBuilder().orderDesc(Properties.time).list();
	}

	/**
	 * The topic searches that contain the text, the latest first.
	 */
	public List<SearchTopicHistory> queryByKeyword(String text) {
		// The text is placed between % wildcards in a LIKE pattern, so "ca" matches "cat" and
		// "scan"; a % or _ inside the text also acts as a wildcard, SQLite's LIKE ignores ASCII
		// case, and a null text makes the pattern %null%.
		return queryBuilder().where(Properties.keyword.like("%" + text + "%")).orderDesc(Properties.time).list();
	}
}
