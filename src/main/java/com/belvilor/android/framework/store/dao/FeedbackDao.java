/*
 * Maps feedback entries to the SQLite table feedback, one row per entry with a database-assigned
 * id. bindValues writes the eleven fields into a statement, readEntity rebuilds an entity from a
 * cursor starting at a given offset, and updateKeyAfterInsert stores the new id on the entity.
 * Everything is positional: Properties ordinal n is column n in createTable, bind index n + 1 and
 * cursor offset offset + n. Adding or moving a field therefore means changing all four places
 * together. Null text fields are stored as NULL but come back as empty strings.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Feedback;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "feedback": feedback not sent yet, id given by the database.
 */
public class FeedbackDao extends BaseDao<Feedback, Long> {

	public static final String TABLENAME = "feedback";

	/**
	 * Properties of entity Feedback.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property info = new Property(1, String.class, "info", false, "info");
		public final static Property contact = new Property(2, String.class, "contact", false, "contact");
		/**
		 * feedbackType is the only numeric field besides id; it is a primitive stored as INTEGER.
		 */
		public final static Property feedbackType = new Property(3, int.class, "feedbackType", false, "feedbackType");
		public final static Property pageSource = new Property(4, String.class, "pageSource", false, "pageSource");
		public final static Property preInfoIds = new Property(5, String.class, "preInfoIds", false, "preInfoIds");
		public final static Property sessId = new Property(6, String.class, "sessId", false, "sessId");
		/**
		 * messageId is text here, unlike the long messageId of the fb_session table.
		 */
		public final static Property messageId = new Property(7, String.class, "messageId", false, "messageId");
		public final static Property videoWid = new Property(8, String.class, "videoWid", false, "videoWid");
		public final static Property videoTitle = new Property(9, String.class, "videoTitle", false, "videoTitle");
		public final static Property videoUrl = new Property(10, String.class, "videoUrl", false, "videoUrl");
	}

	public FeedbackDao(DaoConfig config) {
		super(config);
	}

	public FeedbackDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'feedback' (" + //
				"'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'info' TEXT," + // 1: info
				"'contact' TEXT," + // 2: contact
				"'feedbackType' INTEGER," + // 3: feedbackType
				"'pageSource' TEXT," + // 4: pageSource
				"'preInfoIds' TEXT," + // 5: preInfoIds
				"'sessId' TEXT," + // 6: sessId
				"'messageId' TEXT," + // 7: messageId
				"'videoWid' TEXT," + // 8: videoWid
				"'videoTitle' TEXT," + // 9: videoTitle
				"'videoUrl' TEXT);"); // 10: videoUrl
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'feedback'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Feedback entity) {
		// Null fields are skipped, not bound, so the clear is needed. Without it a reused
		// statement would keep the previous entity's values in those slots.
		stmt.clearBindings();
		Long id = entity.id;
		// A null id leaves the column NULL so SQLite picks the id; a set id is written as given.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String info = entity.info;
		if (info != null) {
			stmt.bindString(2, info);
		}
		String contact = entity.contact;
		if (contact != null) {
			stmt.bindString(3, contact);
		}
		// feedbackType is a primitive, so it is always bound, as 0 when never set.
		stmt.bindLong(4, entity.feedbackType);
		String pageSource = entity.pageSource;
		if (pageSource != null) {
			stmt.bindString(5, pageSource);
		}
		String preInfoIds = entity.preInfoIds;
		if (preInfoIds != null) {
			stmt.bindString(6, preInfoIds);
		}
		String sessId = entity.sessId;
		if (sessId != null) {
			stmt.bindString(7, sessId);
		}
		String messageId = entity.messageId;
		if (messageId != null) {
			stmt.bindString(8, messageId);
		}
		String videoWid = entity.videoWid;
		if (videoWid != null) {
			stmt.bindString(9, videoWid);
		}
		String videoTitle = entity.videoTitle;
		if (videoTitle != null) {
			stmt.bindString(10, videoTitle);
		}
		String videoUrl = entity.videoUrl;
		if (videoUrl != null) {
			stmt.bindString(11, videoUrl);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Feedback readEntity(Cursor cursor, int offset) {
		Feedback entity = new Feedback();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Feedback entity, int offset) {
		// Every read is relative to offset, so the same code can read this entity from a cursor
		// whose columns start later than 0.
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		// Each NULL text column is read as an empty string. A feedback saved with a null contact
		// reads back with contact equal to an empty string.
		entity.info = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.contact = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.feedbackType = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
		entity.pageSource = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.preInfoIds = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.sessId = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.messageId = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		entity.videoWid = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
		entity.videoTitle = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
		entity.videoUrl = cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10);
	}

	@Override
	protected Long updateKeyAfterInsert(Feedback entity, long rowId) {
		// The rowid from the insert is the id, since an INTEGER PRIMARY KEY aliases the rowid.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public Long getKey(Feedback entity) {
		// Returns null both for a null entity and for one not yet inserted.
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
