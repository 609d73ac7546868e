/*
 * Maps statistics events to the SQLite table event and back, and adds id-based queries for handing
 * events over in batches. Each hook finds columns by position only, so four things must stay in
 * step: the Properties ordinals, the createTable column order, the bind indices (ordinal plus one)
 * and the cursor offsets. AUTOINCREMENT makes ids only grow, which lets getLastId, getEventsUntil
 * and deleteUntil split the table at one id. Events stored after that id was read get larger ids
 * and are left alone.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Event;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "event": the statistics events waiting to be reported, id given by the database in order.
 */
public class EventDao extends BaseDao<Event, Long> {

	public static final String TABLENAME = "event";

	/**
	 * Properties of entity Event.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Only id is boxed, so it can be null before insert; time is a primitive and is always
		 * bound.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property type = new Property(1, String.class, "type", false, "type");
		public final static Property channel = new Property(2, String.class, "channel", false, "channel");
		public final static Property content = new Property(3, String.class, "content", false, "content");
		public final static Property time = new Property(4, long.class, "time", false, "time");
	}

	public EventDao(DaoConfig config) {
		super(config);
	}

	public EventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'event' (" + //
				"'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'type' TEXT," + // 1: type
				"'channel' TEXT," + // 2: channel
				"'content' TEXT," + // 3: content
				"'time' INTEGER);"); // 4: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'event'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Event entity) {
		// The statement may be reused, so clearing comes first. A null field is skipped below, and
		// without the clear it would keep the value bound for the previous entity instead of
		// becoming NULL.
		stmt.clearBindings();
		Long id = entity.id;
		// A null id stays unbound, so SQLite assigns the next AUTOINCREMENT id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String type = entity.type;
		if (type != null) {
			stmt.bindString(2, type);
		}
		String channel = entity.channel;
		if (channel != null) {
			stmt.bindString(3, channel);
		}
		String content = entity.content;
		if (content != null) {
			stmt.bindString(4, content);
		}
		stmt.bindLong(5, entity.time);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Event readEntity(Cursor cursor, int offset) {
		Event entity = new Event();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Event entity, int offset) {
		// Null text columns come back as empty strings, not null, so a stored null does not
		// round-trip; a NULL time reads as 0.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		entity.type = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.channel = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.content = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.time = cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4);
	}

	@Override
	protected Long updateKeyAfterInsert(Event entity, long rowId) {
		// The rowid that SQLite returns is the id itself, because an INTEGER PRIMARY KEY column
		// aliases the rowid; writing it back gives the inserted object its key.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public Long getKey(Event entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * The id of the newest event, 0 when there is none.
	 */
	public long getLastId() {
		// Sorts newest id first and takes one row. With ids 3, 5 and 9 the result is 9; an empty
		// table gives 0.
		List<Event> events = queryBuilder().orderDesc(Properties.id).limit(1).list();
		return events.isEmpty() ? 0 : events.get(0).id;
	}

	public List<Event> getEventsUntil(long lastId) {
		// The bound is inclusive and the order is oldest first. With ids 3, 5 and 9 and lastId 5,
		// the list holds 3 and 5.
		return queryBuilder().where(Properties.id.le(lastId)).orderAsc(Properties.id).list();
	}

	public void deleteUntil(long lastId) {
		// Loads the matching rows first, then deletes them in one transaction, so a failure
		// partway through deletes none.
		deleteInTx(getEventsUntil(lastId));
	}
}
