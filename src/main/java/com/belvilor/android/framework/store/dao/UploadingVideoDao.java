/*
 * Maps UploadingVideo objects to rows of uploading_video, keyed by the text uploadTime rather than
 * by wid, so wid is an ordinary column and the same wid can appear in several rows. The greenDAO
 * base class calls bindValues to write and readEntity to read, both by the Properties ordinals.
 * The topic id array is joined with commas on write and split on read, and the two booleans are
 * stored as 1 or 0.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.UploadingVideo;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.StringUtils;

/**
 * DAO for table "uploading_video": the uploads of the user and local videos picked for upload, keyed by the time the upload was started.
 */
public class UploadingVideoDao extends BaseDao<UploadingVideo, String> {

	/**
	 * Same name as the one written in createTable and dropTable.
	 */
	public static final String TABLENAME = "uploading_video";

	/**
	 * Properties of entity UploadingVideo.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * The key property is named Time here, though its column and entity field are uploadTime;
		 * queries reach that column through Properties.Time.
		 */
		public final static Property Time = new Property(0, String.class, "uploadTime", true, "uploadTime");
		/**
		 * wid is not unique in this table; only uploadTime is.
		 */
		public final static Property Wid = new Property(1, String.class, "wid", false, "wid");
		public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
		public final static Property title = new Property(3, String.class, "title", false, "title");
		public final static Property imgUrl = new Property(4, String.class, "imgUrl", false, "imgUrl");
		public final static Property duration = new Property(5, long.class, "duration", false, "duration");
		public final static Property createTime = new Property(6, String.class, "createTime", false, "createTime");
		public final static Property playlist = new Property(7, String.class, "playlist", false, "playlist");
		public final static Property topicids = new Property(8, String.class, "topicids", false, "topicids");
		public final static Property watchCount = new Property(9, int.class, "watchCount", false, "watchCount");
		public final static Property favCount = new Property(10, int.class, "favCount", false, "favCount");
		public final static Property commentCount = new Property(11, int.class, "commentCount", false, "commentCount");
		public final static Property VideoPath = new Property(12, String.class, "videoPath", false, "videoPath");
		public final static Property videoImgPath = new Property(13, String.class, "videoImgPath", false, "videoImgPath");
		/**
		 * size is a long bound as INTEGER, so values beyond the int range are kept.
		 */
		public final static Property size = new Property(14, long.class, "size", false, "size");
		/**
		 * status is an int with no values checked in this class; NULL reads back as 0.
		 */
		public final static Property Status = new Property(15, int.class, "status", false, "status");
		public final static Property isLocal = new Property(16, boolean.class, "isLocal", false, "isLocal");
		public final static Property isHaveUploaded = new Property(17, boolean.class, "isHaveUploaded", false, "isHaveUploaded");
		public final static Property cause = new Property(18, String.class, "cause", false, "cause");
	}

	public UploadingVideoDao(DaoConfig config) {
		super(config);
	}

	public UploadingVideoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order here must follow the Properties ordinals, because bindValues and readEntity
		// go by position; ifNotExists leaves an existing table unchanged, columns included.
		db.execSQL("CREATE TABLE " + constraint + "'uploading_video' (" + //
				"'uploadTime' TEXT PRIMARY KEY NOT NULL," + // 0: uploadTime
				"'wid' TEXT," + // 1: wid
				"'uid' TEXT," + // 2: uid
				"'title' TEXT," + // 3: title
				"'imgUrl' TEXT," + // 4: imgUrl
				"'duration' INTEGER," + // 5: duration
				"'createTime' TEXT," + // 6: createTime
				"'playlist' TEXT," + // 7: playlist
				"'topicids' TEXT," + // 8: topicids
				"'watchCount' INTEGER," + // 9: watchCount
				"'favCount' INTEGER," + // 10: favCount
				"'commentCount' INTEGER," + // 11: commentCount
				"'videoPath' TEXT," + // 12: videoPath
				"'videoImgPath' TEXT," + // 13: videoImgPath
				"'size' INTEGER," + // 14: size
				"'status' INTEGER," + // 15: status
				"'isLocal' INTEGER," + // 16: isLocal
				"'isHaveUploaded' INTEGER," + // 17: isHaveUploaded
				"'cause' TEXT);"); // 18: cause
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'uploading_video'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UploadingVideo entity) {
		// Reset so each null string skipped below becomes NULL instead of the previous row's
		// value.
		stmt.clearBindings();
		String uploadTime = entity.uploadTime;
		if (uploadTime != null) {
			// A null uploadTime stays unbound and the NOT NULL key column rejects the row, so
			// callers must set it before inserting.
			stmt.bindString(1, uploadTime);
		}
		String wid = entity.wid;
		if (wid != null) {
			stmt.bindString(2, wid);
		}
		String uid = entity.uid;
		if (uid != null) {
			stmt.bindString(3, uid);
		}
		String title = entity.title;
		if (title != null) {
			stmt.bindString(4, title);
		}
		String imgUrl = entity.imgUrl;
		if (imgUrl != null) {
			stmt.bindString(5, imgUrl);
		}
		// Primitives are always bound; an unset duration, count or size is stored as 0.
		stmt.bindLong(6, entity.duration);
		String createTime = entity.createTime;
		if (createTime != null) {
			stmt.bindString(7, createTime);
		}
		String playlist = entity.playlist;
		if (playlist != null) {
			stmt.bindString(8, playlist);
		}
		String[] topicids = entity.topicids;
		if (topicids != null) {
			// Example: joined text "3,7" splits back into {"3","7"} in readEntity; a null array
			// leaves the column NULL.
			stmt.bindString(9, StringUtils.joinArray(topicids, ","));
		}
		stmt.bindLong(10, entity.watchCount);
		stmt.bindLong(11, entity.favCount);
		stmt.bindLong(12, entity.commentCount);
		String videoPath = entity.videoPath;
		if (videoPath != null) {
			stmt.bindString(13, videoPath);
		}
		String videoImgPath = entity.videoImgPath;
		if (videoImgPath != null) {
			stmt.bindString(14, videoImgPath);
		}
		stmt.bindLong(15, entity.size);
		stmt.bindLong(16, entity.status);
		// isLocal and isHaveUploaded are stored as 1 or 0.
		stmt.bindLong(17, entity.isLocal ? 1l : 0l);
		stmt.bindLong(18, entity.isHaveUploaded ? 1l : 0l);
		String cause = entity.cause;
		if (cause != null) {
			stmt.bindString(19, cause);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads uploadTime, the key column at the start of this entity's block.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public UploadingVideo readEntity(Cursor cursor, int offset) {
		UploadingVideo entity = new UploadingVideo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, UploadingVideo entity, int offset) {
		// Only the key keeps null; every other NULL text column, wid and uid included, reads back
		// as "", so a stored null comes back as an empty string.
		entity.uploadTime = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.wid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.uid = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.title = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.imgUrl = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.duration = cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5);
		entity.createTime = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.playlist = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		// Splits on commas: "3,7" gives {"3","7"}, split drops a trailing empty entry, and NULL
		// gives a null array rather than an empty one.
		entity.topicids = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8).split(",");
		entity.watchCount = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
		entity.favCount = cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10);
		entity.commentCount = cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11);
		entity.videoPath = cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12);
		entity.videoImgPath = cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13);
		entity.size = cursor.isNull(offset + 14) ? 0 : cursor.getLong(offset + 14);
		entity.status = cursor.isNull(offset + 15) ? 0 : cursor.getInt(offset + 15);
		// Any non-zero stored value reads as true, and NULL reads as false.
		entity.isLocal = cursor.isNull(offset + 16) ? false : cursor.getShort(offset + 16) != 0;
		entity.isHaveUploaded = cursor.isNull(offset + 17) ? false : cursor.getShort(offset + 17) != 0;
		entity.cause = cursor.isNull(offset + 18) ? "" : cursor.getString(offset + 18);
	}

	@Override
	protected String updateKeyAfterInsert(UploadingVideo entity, long rowId) {
		// Returns the uploadTime the entity already holds; rowId is ignored because the key is
		// text.
		return entity.uploadTime;
	}

	@Override
	public String getKey(UploadingVideo entity) {
		// A null entity gives a null key instead of an exception.
		return entity != null ? entity.uploadTime : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
