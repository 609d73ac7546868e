/*
 * Persists topics in v_topic, keyed by the text cid, with a status column that splits the rows.
 * getAll returns only rows with status 1, ordered by seq, while listAllTopics returns every row in
 * the same order. bindValues and readEntity map fields by the Properties ordinals and store
 * booleans as 1 or 0. isLiked, add and loadSafely go through the base class's load and
 * insertSafely, one key at a time.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Topic;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "v_topic": the topics the user liked (status 1) or unliked locally (status 2), keyed by cid.
 */
public class TopicDao extends BaseDao<Topic, String> {

	/**
	 * Must match the name written in createTable and dropTable.
	 */
	public static final String TABLENAME = "v_topic";

	/**
	 * Properties of entity Topic.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property cid = new Property(0, String.class, "cid", true, "cid");
		public final static Property name = new Property(1, String.class, "name", false, "name");
		public final static Property ctag = new Property(2, String.class, "ctag", false, "ctag");
		/**
		 * Stored as a plain integer; getAll selects status 1, and no other value is compared in
		 * this class.
		 */
		public final static Property status = new Property(3, int.class, "status", false, "status");
		public final static Property liked = new Property(4, boolean.class, "liked", false, "liked");
		public final static Property likeCount = new Property(5, int.class, "likeCount", false, "likeCount");
		public final static Property lastUpdate = new Property(6, long.class, "lastUpdate", false, "lastUpdate");
		/**
		 * seq orders both list queries ascending; rows with equal seq come back in no fixed order.
		 */
		public final static Property seq = new Property(7, int.class, "seq", false, "seq");
		public final static Property ver = new Property(8, int.class, "ver", false, "ver");
	}

	public TopicDao(DaoConfig config) {
		super(config);
	}

	public TopicDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Columns follow the Properties ordinals; bindValues binds at ordinal + 1, so status,
		// ordinal 3, goes to index 4.
		db.execSQL("CREATE TABLE " + constraint + "'v_topic' (" + //
				"'cid' TEXT PRIMARY KEY NOT NULL," + // 0: cid
				"'name' TEXT," + // 1: name
				"'ctag' TEXT," + // 2: ctag
				"'status' INTEGER," + // 3: status
				"'liked' INTEGER," + // 4: liked
				"'likeCount' INTEGER," + // 5: likeCount
				"'lastUpdate' INTEGER," + // 6: lastUpdate
				"'seq' INTEGER," + // 7: seq
				"'ver' INTEGER);"); // 8: ver
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'v_topic'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Topic entity) {
		// Reset first, so a null name or ctag, skipped below, is stored as NULL rather than the
		// previous topic's value.
		stmt.clearBindings();
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(1, cid);
		}
		String name = entity.name;
		if (name != null) {
			stmt.bindString(2, name);
		}
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(3, ctag);
		}
		stmt.bindLong(4, entity.status);
		// true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
		stmt.bindLong(5, entity.liked ? 1l : 0l);
		stmt.bindLong(6, entity.likeCount);
		stmt.bindLong(7, entity.lastUpdate);
		stmt.bindLong(8, entity.seq);
		stmt.bindLong(9, entity.ver);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Topic readEntity(Cursor cursor, int offset) {
		Topic entity = new Topic();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Topic entity, int offset) {
		entity.cid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		// Only the key keeps null; a NULL name or ctag reads back as "", and NULL numbers read
		// back as 0.
		entity.name = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.ctag = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.status = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
		entity.liked = cursor.isNull(offset + 4) ? false : cursor.getShort(offset + 4) != 0;
		entity.likeCount = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
		entity.lastUpdate = cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6);
		entity.seq = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
		entity.ver = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
	}

	@Override
	protected String updateKeyAfterInsert(Topic entity, long rowId) {
		return entity.cid;
	}

	@Override
	public String getKey(Topic entity) {
		return entity != null ? entity.cid : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * The liked topics in the user's order.
	 */
	public List<Topic> getAll() {
		// Only rows with status 1 are returned, lowest seq first; rows with other statuses stay in
		// the table but are left out here.
		return queryBuilder().where(Properties.status.eq(1)).orderAsc(Properties.seq).list();
	}

	/**
	 * Every stored topic, unliked ones included, as the server sync needs them.
	 */
	public List<Topic> listAllTopics() {
		// Same order as getAll but without the status filter.
		return queryBuilder().orderAsc(Properties.seq).list();
	}

	public boolean isLiked(String cid) {
		// A null cid returns false without a lookup; otherwise the answer is the loaded topic's
		// own isLiked(), and a missing row gives false.
		Topic topic = cid == null ? null : load(cid);
		return topic != null && topic.isLiked();
	}

	public void add(Topic topic) {
		insertSafely(topic);
	}

	/**
	 * The stored topics among the given ids.
	 */
	public List<Topic> loadSafely(Class<Topic> clazz, String tag, Collection<String> cids) {
		List<Topic> topics = new ArrayList<Topic>();
		if (cids != null) {
			for (String cid : cids) {
				// One load per id; ids with no row are skipped, so the result can be shorter than
				// cids and follows the collection's iteration order; a null cids gives an empty
				// list.
				Topic topic = load(cid);
				if (topic != null) {
					topics.add(topic);
				}
			}
		}
		return topics;
	}
}
