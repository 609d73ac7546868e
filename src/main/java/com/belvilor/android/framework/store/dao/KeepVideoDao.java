/*
 * Stores kept videos in the SQLite table v_keep, one row per video keyed by the text column wid,
 * with download-related columns and an owning user id next to the video fields. addVideo keeps a
 * video and carries over the download state of an earlier row for the same wid.
 * getUnfinishedVideos selects the rows still to download in request order, getAll lists everything
 * by favtime, and bindUser assigns unowned rows to a user. The 31 Properties ordinals, the
 * createTable order, the bind indices and the cursor offsets must change together.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.StringUtils;

/**
 * DAO for table "v_keep": the kept (downloaded) videos, keyed by wid.
 */
public class KeepVideoDao extends BaseDao<KeepVideo, String> {

	public static final String TABLENAME = "v_keep";

	/**
	 * Properties of entity KeepVideo.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		public final static Property wid = new Property(0, String.class, "wid", true, "wid");
		public final static Property title = new Property(1, String.class, "title", false, "title");
		public final static Property imgUrl = new Property(2, String.class, "imgUrl", false, "imgUrl");
		public final static Property bigImgUrl = new Property(3, String.class, "bigImgUrl", false, "bigImgUrl");
		public final static Property url = new Property(4, String.class, "url", false, "url");
		public final static Property duration = new Property(5, long.class, "duration", false, "duration");
		public final static Property ctag = new Property(6, String.class, "ctag", false, "ctag");
		public final static Property cid = new Property(7, String.class, "cid", false, "cid");
		public final static Property bdid = new Property(8, String.class, "bdid", false, "bdid");
		public final static Property playlist = new Property(9, String.class, "playlist", false, "playlist");
		/**
		 * The entity holds this as a String array; it is stored as one comma-joined text column.
		 */
		public final static Property topicids = new Property(10, String.class, "topicids", false, "topicids");
		public final static Property createTime = new Property(11, String.class, "createTime", false, "createTime");
		public final static Property videoSize = new Property(12, String.class, "videoSize", false, "videoSize");
		public final static Property watchCount = new Property(13, int.class, "watchCount", false, "watchCount");
		public final static Property favCount = new Property(14, int.class, "favCount", false, "favCount");
		public final static Property commentCount = new Property(15, int.class, "commentCount", false, "commentCount");
		public final static Property upvoteNum = new Property(16, int.class, "upvoteNum", false, "upvoteNum");
		public final static Property isUpvoted = new Property(17, boolean.class, "isUpvoted", false, "isUpvoted");
		public final static Property saved = new Property(18, boolean.class, "saved", false, "saved");
		public final static Property sourceType = new Property(19, int.class, "sourceType", false, "sourceType");
		public final static Property audio = new Property(20, int.class, "audio", false, "audio");
		public final static Property sequenceId = new Property(21, long.class, "sequenceId", false, "sequenceId");
		public final static Property updateTime = new Property(22, long.class, "updateTime", false, "updateTime");
		public final static Property downloadStatus = new Property(23, int.class, "downloadStatus", false, "downloadStatus");
		public final static Property fileSize = new Property(24, long.class, "fileSize", false, "fileSize");
		public final static Property scaned = new Property(25, int.class, "scaned", false, "scaned");
		/**
		 * A tryCount of 3 or more takes a video out of getUnfinishedVideos.
		 */
		public final static Property tryCount = new Property(26, int.class, "tryCount", false, "tryCount");
		/**
		 * favtime orders getAll, newest first.
		 */
		public final static Property favtime = new Property(27, long.class, "favtime", false, "favtime");
		public final static Property keepDownload = new Property(28, int.class, "keepDownload", false, "keepDownload");
		/**
		 * seqEvent orders getUnfinishedVideos.
		 */
		public final static Property seqEvent = new Property(29, long.class, "seqEvent", false, "seqEvent");
		/**
		 * uid is the owning user; NULL or empty means no owner yet, which is what bindUser looks
		 * for.
		 */
		public final static Property uid = new Property(30, String.class, "uid", false, "uid");
	}

	public KeepVideoDao(DaoConfig config) {
		super(config);
	}

	public KeepVideoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'v_keep' (" + //
				"'wid' TEXT PRIMARY KEY NOT NULL," + // 0: wid
				"'title' TEXT," + // 1: title
				"'imgUrl' TEXT," + // 2: imgUrl
				"'bigImgUrl' TEXT," + // 3: bigImgUrl
				"'url' TEXT," + // 4: url
				"'duration' INTEGER," + // 5: duration
				"'ctag' TEXT," + // 6: ctag
				"'cid' TEXT," + // 7: cid
				"'bdid' TEXT," + // 8: bdid
				"'playlist' TEXT," + // 9: playlist
				"'topicids' TEXT," + // 10: topicids
				"'createTime' TEXT," + // 11: createTime
				"'videoSize' TEXT," + // 12: videoSize
				"'watchCount' INTEGER," + // 13: watchCount
				"'favCount' INTEGER," + // 14: favCount
				"'commentCount' INTEGER," + // 15: commentCount
				"'upvoteNum' INTEGER," + // 16: upvoteNum
				"'isUpvoted' INTEGER," + // 17: isUpvoted
				"'saved' INTEGER," + // 18: saved
				"'sourceType' INTEGER," + // 19: sourceType
				"'audio' INTEGER," + // 20: audio
				"'sequenceId' INTEGER," + // 21: sequenceId
				"'updateTime' INTEGER," + // 22: updateTime
				"'downloadStatus' INTEGER," + // 23: downloadStatus
				"'fileSize' INTEGER," + // 24: fileSize
				"'scaned' INTEGER," + // 25: scaned
				"'tryCount' INTEGER," + // 26: tryCount
				"'favtime' INTEGER," + // 27: favtime
				"'keepDownload' INTEGER," + // 28: keepDownload
				"'seqEvent' INTEGER," + // 29: seqEvent
				"'uid' TEXT);"); // 30: uid
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'v_keep'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, KeepVideo entity) {
		// Null text fields are skipped, not bound, so clearing is required. A reused statement
		// would otherwise keep the previous video's values in those columns.
		stmt.clearBindings();
		String wid = entity.wid;
		if (wid != null) {
			stmt.bindString(1, wid);
		}
		String title = entity.title;
		if (title != null) {
			stmt.bindString(2, title);
		}
		String imgUrl = entity.imgUrl;
		if (imgUrl != null) {
			stmt.bindString(3, imgUrl);
		}
		String bigImgUrl = entity.bigImgUrl;
		if (bigImgUrl != null) {
			stmt.bindString(4, bigImgUrl);
		}
		String url = entity.url;
		if (url != null) {
			stmt.bindString(5, url);
		}
		stmt.bindLong(6, entity.duration);
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(7, ctag);
		}
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(8, cid);
		}
		String bdid = entity.bdid;
		if (bdid != null) {
			stmt.bindString(9, bdid);
		}
		String playlist = entity.playlist;
		if (playlist != null) {
			stmt.bindString(10, playlist);
		}
		String[] topicids = entity.topicids;
		if (topicids != null) {
			// Joined with commas here and split on commas in readEntity.
			stmt.bindString(11, StringUtils.joinArray(topicids, ","));
		}
		String createTime = entity.createTime;
		if (createTime != null) {
			stmt.bindString(12, createTime);
		}
		String videoSize = entity.videoSize;
		if (videoSize != null) {
			stmt.bindString(13, videoSize);
		}
		stmt.bindLong(14, entity.watchCount);
		stmt.bindLong(15, entity.favCount);
		stmt.bindLong(16, entity.commentCount);
		stmt.bindLong(17, entity.upvoteNum);
		// Written as 1 or 0 and read back with getShort() != 0.
		stmt.bindLong(18, entity.isUpvoted ? 1l : 0l);
		stmt.bindLong(19, entity.saved ? 1l : 0l);
		stmt.bindLong(20, entity.sourceType);
		stmt.bindLong(21, entity.audio);
		stmt.bindLong(22, entity.sequenceId);
		stmt.bindLong(23, entity.getUpdateTime());
		stmt.bindLong(24, entity.downloadStatus);
		stmt.bindLong(25, entity.fileSize);
		stmt.bindLong(26, entity.scaned);
		stmt.bindLong(27, entity.tryCount);
		stmt.bindLong(28, entity.favtime);
		stmt.bindLong(29, entity.keepDownload);
		stmt.bindLong(30, entity.seqEvent);
		// A null uid is stored as NULL, and readEntity turns it into an empty string, so bindUser
		// checks both forms.
		String uid = entity.uid;
		if (uid != null) {
			stmt.bindString(31, uid);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public KeepVideo readEntity(Cursor cursor, int offset) {
		KeepVideo entity = new KeepVideo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, KeepVideo entity, int offset) {
		// Except for the key and topicids, NULL columns read as empty strings, 0 or false, never
		// null.
		entity.wid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
		entity.title = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.imgUrl = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.bigImgUrl = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.url = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.duration = cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5);
		entity.ctag = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.cid = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		entity.bdid = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
		entity.playlist = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
		// A NULL column gives a null array. Otherwise the text is split on commas, and
		// String.split drops trailing empty ids.
		entity.topicids = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10).split(",");
		entity.createTime = cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11);
		entity.videoSize = cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12);
		entity.watchCount = cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13);
		entity.favCount = cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14);
		entity.commentCount = cursor.isNull(offset + 15) ? 0 : cursor.getInt(offset + 15);
		entity.upvoteNum = cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16);
		entity.isUpvoted = cursor.isNull(offset + 17) ? false : cursor.getShort(offset + 17) != 0;
		entity.saved = cursor.isNull(offset + 18) ? false : cursor.getShort(offset + 18) != 0;
		entity.sourceType = cursor.isNull(offset + 19) ? 0 : cursor.getInt(offset + 19);
		entity.audio = cursor.isNull(offset + 20) ? 0 : cursor.getInt(offset + 20);
		entity.sequenceId = cursor.isNull(offset + 21) ? 0 : cursor.getLong(offset + 21);
		entity.setUpdateTime(cursor.isNull(offset + 22) ? 0 : cursor.getLong(offset + 22));
		entity.downloadStatus = cursor.isNull(offset + 23) ? 0 : cursor.getInt(offset + 23);
		entity.fileSize = cursor.isNull(offset + 24) ? 0 : cursor.getLong(offset + 24);
		entity.scaned = cursor.isNull(offset + 25) ? 0 : cursor.getInt(offset + 25);
		entity.tryCount = cursor.isNull(offset + 26) ? 0 : cursor.getInt(offset + 26);
		entity.favtime = cursor.isNull(offset + 27) ? 0 : cursor.getLong(offset + 27);
		entity.keepDownload = cursor.isNull(offset + 28) ? 0 : cursor.getInt(offset + 28);
		entity.seqEvent = cursor.isNull(offset + 29) ? 0 : cursor.getLong(offset + 29);
		// A NULL uid becomes an empty string here, so the entity never shows null for a row
		// without an owner.
		entity.uid = cursor.isNull(offset + 30) ? "" : cursor.getString(offset + 30);
	}

	@Override
	protected String updateKeyAfterInsert(KeepVideo entity, long rowId) {
		// The key is the caller-given wid, not the SQLite rowid.
		return entity.wid;
	}

	@Override
	public String getKey(KeepVideo entity) {
		return entity != null ? entity.wid : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * The download list: every kept video, the latest kept first.
	 */
	public List<KeepVideo> getAll() {
		// favtime descending puts the most recently kept video first.
		return queryBuilder().orderDesc(Properties.favtime).list();
	}

	/**
	 * Kept videos still to download (waiting or downloading, not failed past three tries), in the
	 * order they were asked for; newestFirst puts the latest request first.
	 */
	public List<KeepVideo> getUnfinishedVideos(boolean newestFirst) {
		// All three conditions must hold: keepDownload equals 2, downloadStatus is 0 or 1, and
		// tryCount is below 3. A video with tryCount 2 still appears; one with 3 no longer does.
		QueryBuilder<KeepVideo> qb = queryBuilder().where(Properties.keepDownload.eq(2),
				Properties.downloadStatus.in(0, 1), Properties.tryCount.lt(3));
		// seqEvent decides the order: ascending gives the oldest request first, descending the
		// newest.
		if (newestFirst) {
			qb.orderDesc(Properties.seqEvent);
		} else {
			qb.orderAsc(Properties.seqEvent);
		}
		return qb.list();
	}

	/**
	 * Keeps a video for download: a video kept before keeps its download state and progress.
	 */
	public void addVideo(KeepVideo video) {
		// video must not be null, since its wid is read before any check. The stored row is loaded
		// before the replace because insertOrReplace overwrites the whole row.
		KeepVideo stored = load(video.wid);
		if (stored != null) {
			// Keeping a video again keeps its download progress and owner. A stored status of 1
			// with fileSize 5000 and tryCount 2 stays so, whatever the new object carries. Every
			// other column, favtime and seqEvent included, comes from the new object.
			video.downloadStatus = stored.downloadStatus;
			video.fileSize = stored.fileSize;
			video.tryCount = stored.tryCount;
			video.uid = stored.uid;
		} else {
			// A new video always starts at downloadStatus 0, whatever the caller set; its tryCount
			// and uid stay as given.
			video.downloadStatus = 0;
		}
		insertOrReplace(video);
	}

	/**
	 * Gives the kept videos that belong to no user yet to the user.
	 */
	public void bindUser(UserInfo user) {
		// A null user changes nothing.
		if (user == null) {
			return;
		}
		// Both NULL and empty uid count as unowned. A row read with a NULL uid gets an empty
		// string in the entity, and saving it back stores that empty string.
		List<KeepVideo> videos = queryBuilder().whereOr(Properties.uid.isNull(), Properties.uid.eq("")).list();
		for (KeepVideo video : videos) {
			// Rows that already have a uid are not selected, so they keep their owner.
			video.uid = user.uid;
		}
		// The changed rows are written back in one call; with no unowned rows the list is empty.
		updateList(videos);
	}
}
