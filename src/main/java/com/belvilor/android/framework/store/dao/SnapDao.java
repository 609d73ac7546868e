/*
 * Maps Snap objects to and from rows of the SQLite table "snap" for greenDAO, keyed by the text
 * column qudianId. Writes go through bindSnapValues, which fills a prepared statement's 31
 * parameters in column order, and reads go through readSnap or readSnapFields, which read the same
 * 31 columns starting at a cursor offset. The Properties ordinals, the bind indexes (ordinal plus
 * one), the cursor offsets and the column order in createTable all describe one layout and must
 * change together. The insert helpers rewrite each Snap's tag before storing, and the insert and
 * list helpers log any exception instead of throwing it.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Snap;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.StringUtils;

/** 
 * DAO for table "snap".
*/
public class SnapDao extends BaseDao<Snap, String> {
	/**
	 * Table name used by greenDAO; createTable and dropTable write the same name inline as a
	 * quoted literal, so a rename has to touch all three.
	 */
	public static final String TABLENAME = "snap";
	/**
     * Properties of entity Snap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
	public static class Properties {
		/**
		 * Only this property passes true as the primary-key flag, matching the TEXT PRIMARY KEY
		 * NOT NULL column in createTable; each ordinal is also the column's position relative to
		 * the cursor offset in readSnap.
		 */
		public final static Property qudianId = new Property(0, String.class, "qudianId", true, "qudianId");
		public final static Property uid = new Property(1, String.class, "uid", false, "uid");
		public final static Property title = new Property(2, String.class, "title", false, "title");
		public final static Property sourceVideo = new Property(3, String.class, "sourceVideo", false, "sourceVideo");
		/**
		 * Integer-typed properties map to INTEGER columns; booleans such as fav are stored there
		 * as 1 or 0.
		 */
		public final static Property upvoteNum = new Property(4, int.class, "upvoteNum", false, "upvoteNum");
		public final static Property favNum = new Property(5, int.class, "favNum", false, "favNum");
		public final static Property watchNum = new Property(6, int.class, "watchNum", false, "watchNum");
		public final static Property imgUrl = new Property(7, String.class, "imgUrl", false, "imgUrl");
		public final static Property videoSize = new Property(8, String.class, "videoSize", false, "videoSize");
		public final static Property duration = new Property(9, long.class, "duration", false, "duration");
		public final static Property startTime = new Property(10, long.class, "startTime", false, "startTime");
		public final static Property endTime = new Property(11, long.class, "endTime", false, "endTime");
		public final static Property created = new Property(12, long.class, "created", false, "created");
		public final static Property width = new Property(13, int.class, "width", false, "width");
		public final static Property height = new Property(14, int.class, "height", false, "height");
		public final static Property cid = new Property(15, String.class, "cid", false, "cid");
		public final static Property fav = new Property(16, boolean.class, "fav", false, "fav");
		public final static Property sequenceId = new Property(17, long.class, "sequenceId", false, "sequenceId");
		public final static Property commentCount = new Property(18, int.class, "commentCount", false, "commentCount");
		public final static Property tag = new Property(19, String.class, "tag", false, "tag");
		public final static Property isUpvoted = new Property(20, boolean.class, "isUpvoted", false, "isUpvoted");
		public final static Property localPath = new Property(21, String.class, "localPath", false, "localPath");
		public final static Property isAllowReCr = new Property(22, boolean.class, "isAllowReCr", false, "isAllowReCr");
		public final static Property isOpen = new Property(23, boolean.class, "isOpen", false, "isOpen");
		public final static Property sourceType = new Property(24, String.class, "sourceType", false, "sourceType");
		public final static Property musicId = new Property(25, String.class, "musicId", false, "musicId");
		public final static Property ctag = new Property(26, String.class, "ctag", false, "ctag");
		public final static Property jointContent = new Property(27, String.class, "jointContent", false, "jointContent");
		public final static Property characters = new Property(28, String.class, "characters", false, "characters");
		public final static Property expressIds = new Property(29, String.class, "expressIds", false, "expressIds");
		public final static Property arIds = new Property(30, String.class, "arIds", false, "arIds");
	};

	/**
	 * Builds the DAO from its greenDAO configuration alone, with no session.
	 */
	public SnapDao(DaoConfig config) {
		super(config);
	}

	/**
	 * Builds the DAO with a session as well as its configuration.
	 */
	public SnapDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Snap object) {
		bindSnapValues(stmt, (Snap) object);
	}

	/**
	 * Parameter index n holds the property with ordinal n-1, because SQLite bind indexes start at
	 * 1; for example arIds, ordinal 30, goes to index 31.
	 */
	protected void bindSnapValues(SQLiteStatement stmt, Snap snap) {
		// Clearing first matters when the statement is reused for several rows: a null String
		// field is simply not bound, so without this it would inherit the previous row's value
		// instead of becoming NULL.
		stmt.clearBindings();

		// A null String is left as SQL NULL, but readSnap turns NULL back into "", so a Snap that
		// is written and then read returns "" where it held null.
		String qudianId = snap.qudianId;
		if (qudianId != null) {
			stmt.bindString(1, qudianId);
		}

		String uid = snap.uid;
		if (uid != null) {
			stmt.bindString(2, uid);
		}

		String title = snap.title;
		if (title != null) {
			stmt.bindString(3, title);
		}

		String sourceVideo = snap.sourceVideo;
		if (sourceVideo != null) {
			stmt.bindString(4, sourceVideo);
		}
		// Primitive fields are always bound, so numeric columns written here are never NULL; the
		// NULL-to-0 defaults on read only apply to rows written some other way.
		stmt.bindLong(5, snap.upvoteNum);
		stmt.bindLong(6, snap.favNum);
		stmt.bindLong(7, snap.watchNum);

		String imgUrl = snap.imgUrl;
		if (imgUrl != null) {
			stmt.bindString(8, imgUrl);
		}

		String videoSize = snap.videoSize;
		if (videoSize != null) {
			stmt.bindString(9, videoSize);
		}
		stmt.bindLong(10, snap.duration);
		stmt.bindLong(11, snap.startTime);
		stmt.bindLong(12, snap.endTime);
		stmt.bindLong(13, snap.created);
		stmt.bindLong(14, snap.width);
		stmt.bindLong(15, snap.height);

		String cid = snap.cid;
		if (cid != null) {
			stmt.bindString(16, cid);
		}
		// Booleans become 1 or 0, and the readers treat any nonzero short as true.
		stmt.bindLong(17, snap.fav ? 1l : 0l);
		stmt.bindLong(18, snap.sequenceId);
		stmt.bindLong(19, snap.commentCount);

		String tag = snap.tag;
		if (tag != null) {
			stmt.bindString(20, tag);
		}
		stmt.bindLong(21, snap.isUpvoted ? 1l : 0l);

		String localPath = snap.localPath;
		if (localPath != null) {
			stmt.bindString(22, localPath);
		}
		stmt.bindLong(23, snap.isAllowReCr ? 1l : 0l);
		stmt.bindLong(24, snap.isOpen ? 1l : 0l);

		String sourceType = snap.sourceType;
		if (sourceType != null) {
			stmt.bindString(25, sourceType);
		}

		String musicId = snap.musicId;
		if (musicId != null) {
			stmt.bindString(26, musicId);
		}

		String ctag = snap.ctag;
		if (ctag != null) {
			stmt.bindString(27, ctag);
		}

		String jointContent = snap.jointContent;
		if (jointContent != null) {
			stmt.bindString(28, jointContent);
		}

		String characters = snap.characters;
		if (characters != null) {
			stmt.bindString(29, characters);
		}

		String expressIds = snap.expressIds;
		if (expressIds != null) {
			stmt.bindString(30, expressIds);
		}

		String arIds = snap.arIds;
		if (arIds != null) {
			stmt.bindString(31, arIds);
		}
	}

	/**
	 * Unlike readSnap, this keeps NULL as null rather than "", so a row whose key column is NULL
	 * gives a null key.
	 */
	public String readString(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	/**
	 * Calls to insertSafely on this DAO go to insertSnap, which rewrites the tag and logs
	 * failures; insertSnap in turn calls the superclass version, so this override does not
	 * recurse.
	 */
	@Override
	public void insertSafely(Snap object) {
		insertSnap((Snap) object);
	}

	/**
	 * Returning true tells greenDAO it may write column values back into existing Snap instances,
	 * as readSnapFields does.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * The key comes from the entity itself, not from the SQLite rowId, because the primary key is
	 * the text column qudianId.
	 */
	@Override
	protected String updateKeyAfterInsert(Snap object, long rowId) {
		Snap snap = (Snap) object;
		return snapKeyAfterInsert(snap, rowId);
	}

	@Override
	public String getKey(Snap object) {
		Snap snap = (Snap) object;
		return getSnapKey(snap);
	}

	@Override
	public Snap readEntity(Cursor cursor, int offset) {
		return readSnap(cursor, offset);
	}

	/**
	 * The key is read with readString, so it keeps null for NULL where readSnap would give "".
	 */
	@Override
	public String readKey(Cursor cursor, int offset) {
		return readString(cursor, offset);
	}

	/**
	 * Refreshes an existing instance in place rather than allocating a new one.
	 */
	@Override
	public void readEntity(Cursor cursor, Snap object, int offset) {
		readSnapFields(cursor, (Snap) object, offset);
	}

	/**
	 * Reads 31 consecutive columns starting at offset, so offset lets the Snap columns sit after
	 * other columns in a joined query; with offset 5, for example, isOpen comes from column 28.
	 */
	public Snap readSnap(Cursor cursor, int offset) {
		// NULL columns become "", 0 or false, so a Snap built here never has null String fields.
		Snap snap = new Snap(

		// qudianId
		cursor.isNull(offset) ? "" : cursor.getString(offset),

		// uid
		cursor.isNull(1 + offset) ? "" : cursor.getString(1 + offset),

		// title
		cursor.isNull(2 + offset) ? "" : cursor.getString(2 + offset),

		// sourceVideo
		cursor.isNull(3 + offset) ? "" : cursor.getString(3 + offset),

		// upvoteNum
		cursor.isNull(4 + offset) ? 0 : cursor.getInt(4 + offset),

		// favNum
		cursor.isNull(5 + offset) ? 0 : cursor.getInt(5 + offset),

		// watchNum
		cursor.isNull(6 + offset) ? 0 : cursor.getInt(6 + offset),

		// imgUrl
		cursor.isNull(7 + offset) ? "" : cursor.getString(7 + offset),

		// videoSize
		cursor.isNull(8 + offset) ? "" : cursor.getString(8 + offset),

		// duration
		cursor.isNull(9 + offset) ? 0 : cursor.getLong(9 + offset),

		// startTime
		cursor.isNull(10 + offset) ? 0 : cursor.getLong(10 + offset),

		// endTime
		cursor.isNull(11 + offset) ? 0 : cursor.getLong(11 + offset),

		// created
		cursor.isNull(12 + offset) ? 0 : cursor.getLong(12 + offset),

		// width
		cursor.isNull(13 + offset) ? 0 : cursor.getInt(13 + offset),

		// height
		cursor.isNull(14 + offset) ? 0 : cursor.getInt(14 + offset),

		// cid
		cursor.isNull(15 + offset) ? "" : cursor.getString(15 + offset),

		// fav
		cursor.isNull(16 + offset) ? false : (cursor.getShort(16 + offset) != 0),

		// sequenceId
		cursor.isNull(17 + offset) ? 0 : cursor.getLong(17 + offset),

		// commentCount
		cursor.isNull(18 + offset) ? 0 : cursor.getInt(18 + offset),

		// tag
		cursor.isNull(19 + offset) ? "" : cursor.getString(19 + offset),

		// isUpvoted
		cursor.isNull(20 + offset) ? false : (cursor.getShort(20 + offset) != 0),

		// localPath
		cursor.isNull(21 + offset) ? "" : cursor.getString(21 + offset),

		// isAllowReCr
		cursor.isNull(22 + offset) ? false : (cursor.getShort(22 + offset) != 0),

		// isOpen
		cursor.isNull(23 + offset) ? false : (cursor.getShort(23 + offset) != 0),

		// sourceType
		cursor.isNull(24 + offset) ? "" : cursor.getString(24 + offset),

		// musicId
		cursor.isNull(25 + offset) ? "" : cursor.getString(25 + offset),

		// ctag
		cursor.isNull(26 + offset) ? "" : cursor.getString(26 + offset),

		// jointContent
		cursor.isNull(27 + offset) ? "" : cursor.getString(27 + offset),

		// characters
		cursor.isNull(28 + offset) ? "" : cursor.getString(28 + offset),

		// expressIds
		cursor.isNull(29 + offset) ? "" : cursor.getString(29 + offset),

		// arIds
		cursor.isNull(30 + offset) ? "" : cursor.getString(30 + offset));
		return snap;
	}

	/**
	 * Follows the same column order and NULL defaults as readSnap but overwrites the fields of the
	 * given instance, including the key field qudianId.
	 */
	public void readSnapFields(Cursor cursor, Snap snap, int offset) {
		snap.qudianId = cursor.isNull(offset) ? "" : cursor.getString(offset);
		snap.uid = cursor.isNull(1 + offset) ? "" : cursor.getString(1 + offset);
		snap.title = cursor.isNull(2 + offset) ? "" : cursor.getString(2 + offset);
		snap.sourceVideo = cursor.isNull(3 + offset) ? "" : cursor.getString(3 + offset);
		snap.upvoteNum = cursor.isNull(4 + offset) ? 0 : cursor.getInt(4 + offset);
		snap.favNum = cursor.isNull(5 + offset) ? 0 : cursor.getInt(5 + offset);
		snap.watchNum = cursor.isNull(6 + offset) ? 0 : cursor.getInt(6 + offset);
		snap.imgUrl = cursor.isNull(7 + offset) ? "" : cursor.getString(7 + offset);
		snap.videoSize = cursor.isNull(8 + offset) ? "" : cursor.getString(8 + offset);
		snap.duration = cursor.isNull(9 + offset) ? 0 : cursor.getLong(9 + offset);
		snap.startTime = cursor.isNull(10 + offset) ? 0 : cursor.getLong(10 + offset);
		snap.endTime = cursor.isNull(11 + offset) ? 0 : cursor.getLong(11 + offset);
		snap.created = cursor.isNull(12 + offset) ? 0 : cursor.getLong(12 + offset);
		snap.width = cursor.isNull(13 + offset) ? 0 : cursor.getInt(13 + offset);
		snap.height = cursor.isNull(14 + offset) ? 0 : cursor.getInt(14 + offset);
		snap.cid = cursor.isNull(15 + offset) ? "" : cursor.getString(15 + offset);
		// A stored boolean is true for any nonzero value, so 2 or -1 also read as true.
		snap.fav = cursor.isNull(16 + offset) ? false : (cursor.getShort(16 + offset) != 0);
		snap.sequenceId = cursor.isNull(17 + offset) ? 0 : cursor.getLong(17 + offset);
		snap.commentCount = cursor.isNull(18 + offset) ? 0 : cursor.getInt(18 + offset);
		snap.tag = cursor.isNull(19 + offset) ? "" : cursor.getString(19 + offset);
		snap.isUpvoted = cursor.isNull(20 + offset) ? false : (cursor.getShort(20 + offset) != 0);
		snap.localPath = cursor.isNull(21 + offset) ? "" : cursor.getString(21 + offset);
		snap.isAllowReCr = cursor.isNull(22 + offset) ? false : (cursor.getShort(22 + offset) != 0);
		snap.isOpen = cursor.isNull(23 + offset) ? false : (cursor.getShort(23 + offset) != 0);
		snap.sourceType = cursor.isNull(24 + offset) ? "" : cursor.getString(24 + offset);
		snap.musicId = cursor.isNull(25 + offset) ? "" : cursor.getString(25 + offset);
		snap.ctag = cursor.isNull(26 + offset) ? "" : cursor.getString(26 + offset);
		snap.jointContent = cursor.isNull(27 + offset) ? "" : cursor.getString(27 + offset);
		snap.characters = cursor.isNull(28 + offset) ? "" : cursor.getString(28 + offset);
		snap.expressIds = cursor.isNull(29 + offset) ? "" : cursor.getString(29 + offset);
		snap.arIds = cursor.isNull(30 + offset) ? "" : cursor.getString(30 + offset);
	}

	/**
	 * rowId is ignored, so the returned key is whatever qudianId the Snap already holds.
	 */
	protected String snapKeyAfterInsert(Snap snap, long rowId) {
		return snap.qudianId;
	}

	/**
	 * Returns null rather than throwing when given a null Snap.
	 */
	public String getSnapKey(Snap snap) {
		return snap != null ? snap.qudianId : null;
	}

	/**
	 * With ifNotExists true, an existing table is kept as it is, even if its columns differ from
	 * the ones listed here.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order here fixes the positions that bindSnapValues and readSnap rely on; adding a
		// column means appending it here, in Properties, in the bind indexes and in both readers.
		db.execSQL("CREATE TABLE " + constraint + "'snap' (" + "'qudianId' TEXT PRIMARY KEY NOT NULL ,"
				+ "'uid' TEXT," + "'title' TEXT," + "'sourceVideo' TEXT," + "'upvoteNum' INTEGER,"
				+ "'favNum' INTEGER," + "'watchNum' INTEGER," + "'imgUrl' TEXT," + "'videoSize' TEXT,"
				+ "'duration' INTEGER," + "'startTime' INTEGER," + "'endTime' INTEGER," + "'created' INTEGER,"
				+ "'width' INTEGER," + "'height' INTEGER," + "'cid' TEXT," + "'fav' INTEGER,"
				+ "'sequenceId' INTEGER," + "'commentCount' INTEGER," + "'tag' TEXT," + "'isUpvoted' INTEGER,"
				+ "'localPath' TEXT," + "'isAllowReCr' INTEGER," + "'isOpen' INTEGER," + "'sourceType' TEXT,"
				+ "'musicId' TEXT," + "'ctag' TEXT," + "'jointContent' TEXT," + "'characters' TEXT,"
				+ "'expressIds' TEXT," + "'arIds' TEXT" + ");");
	}

	/**
	 * With ifExists false, dropping a table that is not there makes execSQL throw.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'snap'";
		db.execSQL(sql);
	}

	/**
	 * Any exception raised while rewriting the tag or inserting is logged and not rethrown, so
	 * callers cannot tell a failed insert from a successful one.
	 */
	public void insertSnap(Snap snap) {
		try {
			// The tag is replaced only when it already has non-blank text and tags is non-empty;
			// for example tag "a" with tags [x, y] is stored as "x,y", while an empty tag stays
			// empty whatever tags holds.
			if (StringUtils.isNotBlank(snap.tag) && !ListUtils.isEmpty(snap.tags)) {
				snap.tag = StringUtils.joinIterable(snap.tags, ",");
			}
			// Calls the superclass version directly, because this class's own insertSafely leads
			// back here.
			super.insertSafely(snap);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Rewrites every tag before inserting any row, so an exception during the rewrite loop means
	 * nothing is inserted; a null list throws in the loop and is only logged.
	 */
	public void insertSnaps(List<Snap> snaps) {
		try {
			for (Snap snap : snaps) {
				if (StringUtils.isNotBlank(snap.tag) && !ListUtils.isEmpty(snap.tags)) {
					snap.tag = StringUtils.joinIterable(snap.tags, ",");
				}
			}
			// Inserts the whole list in one insertInTx call, after all the tags have been
			// rewritten.
			insertInTx(snaps);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Returns every stored Snap, newest created value first.
	 */
	public List<Snap> listSnapsByCreatedDesc() {
		List<Snap> snaps = null;
		try {
			QueryBuilder<Snap> qb = queryBuilder();
			qb.orderDesc(Properties.created);
			snaps = qb.list();
		} catch (Exception e) {
			Logger.error(e);
			// On failure the caller gets an empty list rather than null, so an error looks the
			// same as an empty table.
			snaps = new ArrayList<>();
		}
		return snaps;
	}

}
