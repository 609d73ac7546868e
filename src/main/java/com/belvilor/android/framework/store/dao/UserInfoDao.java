/*
 * Maps UserInfo objects to rows of the SQLite table user and back, on top of greenDAO's DAO base
 * class. The Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues and the cursor offsets in readEntity all follow one column order, so adding or moving
 * a column means changing all four together. On insert, a null id is left for SQLite to assign,
 * and the new row id is copied back into the entity through updateKeyAfterInsert. getUser then
 * reads the row with the highest id.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.UserInfo;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;

/**
 * DAO for table "user": the user of this database, id given by the database.
 */
public class UserInfoDao extends BaseDao<UserInfo, Long> {

	/**
	 * Must match the table name spelled out in createTable and dropTable, which write it directly
	 * rather than use this constant.
	 */
	public static final String TABLENAME = "user";

	/**
	 * Properties of entity UserInfo.<br/>
	 * The ordinal of each Property matches its column in createTable and its cursor offset.
	 */
	public static class Properties {
		/**
		 * Ordinal n is read at cursor offset + n and bound at statement index n + 1. For example,
		 * bindMobile has ordinal 29, is bound at index 30 and is read at offset + 29. Only id has
		 * the primary-key flag (fourth argument true).
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "id");
		public final static Property sid = new Property(1, String.class, "sid", false, "sid");
		public final static Property uid = new Property(2, String.class, "uid", false, "uid");
		public final static Property profile = new Property(3, String.class, "profile", false, "profile");
		public final static Property qqNumber = new Property(4, String.class, "qqNumber", false, "qqNumber");
		public final static Property token = new Property(5, String.class, "token", false, "token");
		public final static Property source = new Property(6, String.class, "source", false, "source");
		/**
		 * createTime, expiresIn and availableTime are primitive longs, so bindValues always binds
		 * them and a NULL column reads back as 0.
		 */
		public final static Property createTime = new Property(7, long.class, "createTime", false, "createTime");
		public final static Property myProfiles = new Property(8, String.class, "myProfiles", false, "myProfiles");
		/**
		 * Boolean properties such as firstAccess, pgc_act and pgc_modify live in INTEGER columns
		 * as 1 or 0.
		 */
		public final static Property firstAccess = new Property(9, boolean.class, "firstAccess", false, "firstAccess");
		public final static Property thirdPratyId = new Property(10, String.class, "thirdPratyId", false, "thirdPratyId");
		public final static Property picAddress = new Property(11, String.class, "picAddress", false, "picAddress");
		public final static Property nickName = new Property(12, String.class, "nickName", false, "nickName");
		public final static Property signature = new Property(13, String.class, "signature", false, "signature");
		public final static Property secret = new Property(14, String.class, "secret", false, "secret");
		public final static Property accessToken = new Property(15, String.class, "accessToken", false, "accessToken");
		public final static Property expiresIn = new Property(16, long.class, "expiresIn", false, "expiresIn");
		public final static Property last_profile = new Property(17, String.class, "last_profile", false, "last_profile");
		public final static Property availableTime = new Property(18, long.class, "availableTime", false, "availableTime");
		public final static Property scope = new Property(19, String.class, "scope", false, "scope");
		public final static Property pgc_act = new Property(20, boolean.class, "pgc_act", false, "pgc_act");
		public final static Property pgc_modify = new Property(21, boolean.class, "pgc_modify", false, "pgc_modify");
		public final static Property pgc_cid = new Property(22, String.class, "pgc_cid", false, "pgc_cid");
		public final static Property pgc_status = new Property(23, int.class, "pgc_status", false, "pgc_status");
		public final static Property tlsSig = new Property(24, String.class, "tlsSig", false, "tlsSig");
		public final static Property fansCount = new Property(25, int.class, "fansCount", false, "fansCount");
		public final static Property focusCount = new Property(26, int.class, "focusCount", false, "focusCount");
		public final static Property level = new Property(27, int.class, "level", false, "level");
		public final static Property starLevel = new Property(28, int.class, "starLevel", false, "starLevel");
		public final static Property bindMobile = new Property(29, String.class, "bindMobile", false, "bindMobile");
	}

	/**
	 * The two-argument form also hands the DaoSession to the base class; both only forward their
	 * arguments.
	 */
	public UserInfoDao(DaoConfig config) {
		super(config);
	}

	public UserInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With an empty prefix, CREATE TABLE fails when user already exists; the IF NOT EXISTS
		// form leaves an existing table and its rows as they are.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite pick, for a row inserted without an id, a
		// value larger than any id the table has used before, so ids of deleted rows are not
		// reused.
		db.execSQL("CREATE TABLE " + constraint + "'user' (" + //
				"'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'sid' TEXT," + // 1: sid
				"'uid' TEXT," + // 2: uid
				"'profile' TEXT," + // 3: profile
				"'qqNumber' TEXT," + // 4: qqNumber
				"'token' TEXT," + // 5: token
				"'source' TEXT," + // 6: source
				"'createTime' INTEGER," + // 7: createTime
				"'myProfiles' TEXT," + // 8: myProfiles
				"'firstAccess' INTEGER," + // 9: firstAccess
				"'thirdPratyId' TEXT," + // 10: thirdPratyId
				"'picAddress' TEXT," + // 11: picAddress
				"'nickName' TEXT," + // 12: nickName
				"'signature' TEXT," + // 13: signature
				"'secret' TEXT," + // 14: secret
				"'accessToken' TEXT," + // 15: accessToken
				"'expiresIn' INTEGER," + // 16: expiresIn
				"'last_profile' TEXT," + // 17: last_profile
				"'availableTime' INTEGER," + // 18: availableTime
				"'scope' TEXT," + // 19: scope
				"'pgc_act' INTEGER," + // 20: pgc_act
				"'pgc_modify' INTEGER," + // 21: pgc_modify
				"'pgc_cid' TEXT," + // 22: pgc_cid
				"'pgc_status' INTEGER," + // 23: pgc_status
				"'tlsSig' TEXT," + // 24: tlsSig
				"'fansCount' INTEGER," + // 25: fansCount
				"'focusCount' INTEGER," + // 26: focusCount
				"'level' INTEGER," + // 27: level
				"'starLevel' INTEGER," + // 28: starLevel
				"'bindMobile' TEXT);"); // 29: bindMobile
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, execSQL throws an SQLException when the table is missing; the drop
		// also discards every stored row.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'user'";
		db.execSQL(sql);
	}

	/**
	 * Fills an insert or update statement in column order at index ordinal + 1. Object fields are
	 * bound only when non-null, so a null field stays SQL NULL; primitive fields are always bound.
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
		// Bindings stay on a statement until cleared, so this step is what makes a skipped null
		// field NULL instead of a value left from an earlier entity.
		stmt.clearBindings();
		Long id = entity.id;
		// A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT column choose the id on
		// insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String sid = entity.sid;
		if (sid != null) {
			stmt.bindString(2, sid);
		}
		String uid = entity.uid;
		if (uid != null) {
			stmt.bindString(3, uid);
		}
		String profile = entity.profile;
		if (profile != null) {
			stmt.bindString(4, profile);
		}
		String qqNumber = entity.qqNumber;
		if (qqNumber != null) {
			stmt.bindString(5, qqNumber);
		}
		String token = entity.token;
		if (token != null) {
			stmt.bindString(6, token);
		}
		String source = entity.source;
		if (source != null) {
			stmt.bindString(7, source);
		}
		stmt.bindLong(8, entity.createTime);
		String myProfiles = entity.myProfiles;
		if (myProfiles != null) {
			stmt.bindString(9, myProfiles);
		}
		// true is stored as 1 and false as 0; readEntity maps any non-zero value back to true.
		stmt.bindLong(10, entity.firstAccess ? 1l : 0l);
		String thirdPratyId = entity.thirdPratyId;
		if (thirdPratyId != null) {
			stmt.bindString(11, thirdPratyId);
		}
		String picAddress = entity.picAddress;
		if (picAddress != null) {
			stmt.bindString(12, picAddress);
		}
		String nickName = entity.nickName;
		if (nickName != null) {
			stmt.bindString(13, nickName);
		}
		String signature = entity.signature;
		if (signature != null) {
			stmt.bindString(14, signature);
		}
		String secret = entity.secret;
		if (secret != null) {
			stmt.bindString(15, secret);
		}
		String accessToken = entity.accessToken;
		if (accessToken != null) {
			stmt.bindString(16, accessToken);
		}
		stmt.bindLong(17, entity.expiresIn);
		String last_profile = entity.last_profile;
		if (last_profile != null) {
			stmt.bindString(18, last_profile);
		}
		stmt.bindLong(19, entity.availableTime);
		String scope = entity.scope;
		if (scope != null) {
			stmt.bindString(20, scope);
		}
		stmt.bindLong(21, entity.pgc_act ? 1l : 0l);
		stmt.bindLong(22, entity.pgc_modify ? 1l : 0l);
		String pgc_cid = entity.pgc_cid;
		if (pgc_cid != null) {
			stmt.bindString(23, pgc_cid);
		}
		// int fields such as pgc_status and the counts widen to long for bindLong; readEntity
		// narrows them back with getInt.
		stmt.bindLong(24, entity.pgc_status);
		String tlsSig = entity.tlsSig;
		if (tlsSig != null) {
			stmt.bindString(25, tlsSig);
		}
		stmt.bindLong(26, entity.fansCount);
		stmt.bindLong(27, entity.focusCount);
		stmt.bindLong(28, entity.level);
		stmt.bindLong(29, entity.starLevel);
		String bindMobile = entity.bindMobile;
		if (bindMobile != null) {
			stmt.bindString(30, bindMobile);
		}
	}

	/**
	 * Reads the key from the id column alone, giving null when that column is NULL.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * Creates a fresh UserInfo and fills it through the three-argument readEntity. offset is the
	 * cursor index of the id column, so the mapping also works when these columns do not start at
	 * index 0.
	 */
	@Override
	public UserInfo readEntity(Cursor cursor, int offset) {
		UserInfo entity = new UserInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * Reads all 30 columns at offset + ordinal. NULL text reads as an empty string, and NULL
	 * numbers and booleans read as 0 and false, so only id can come back null. A String field
	 * saved as null returns as "" after a reload.
	 */
	@Override
	public void readEntity(Cursor cursor, UserInfo entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		entity.sid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.uid = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.profile = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.qqNumber = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.token = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.source = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
		entity.createTime = cursor.isNull(offset + 7) ? 0 : cursor.getLong(offset + 7);
		entity.myProfiles = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
		// getShort(...) != 0 turns the stored 1 or 0 back into a boolean; a NULL column gives
		// false.
		entity.firstAccess = cursor.isNull(offset + 9) ? false : cursor.getShort(offset + 9) != 0;
		entity.thirdPratyId = cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10);
		entity.picAddress = cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11);
		entity.nickName = cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12);
		entity.signature = cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13);
		entity.secret = cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14);
		entity.accessToken = cursor.isNull(offset + 15) ? "" : cursor.getString(offset + 15);
		entity.expiresIn = cursor.isNull(offset + 16) ? 0 : cursor.getLong(offset + 16);
		entity.last_profile = cursor.isNull(offset + 17) ? "" : cursor.getString(offset + 17);
		entity.availableTime = cursor.isNull(offset + 18) ? 0 : cursor.getLong(offset + 18);
		entity.scope = cursor.isNull(offset + 19) ? "" : cursor.getString(offset + 19);
		entity.pgc_act = cursor.isNull(offset + 20) ? false : cursor.getShort(offset + 20) != 0;
		entity.pgc_modify = cursor.isNull(offset + 21) ? false : cursor.getShort(offset + 21) != 0;
		entity.pgc_cid = cursor.isNull(offset + 22) ? "" : cursor.getString(offset + 22);
		entity.pgc_status = cursor.isNull(offset + 23) ? 0 : cursor.getInt(offset + 23);
		entity.tlsSig = cursor.isNull(offset + 24) ? "" : cursor.getString(offset + 24);
		entity.fansCount = cursor.isNull(offset + 25) ? 0 : cursor.getInt(offset + 25);
		entity.focusCount = cursor.isNull(offset + 26) ? 0 : cursor.getInt(offset + 26);
		entity.level = cursor.isNull(offset + 27) ? 0 : cursor.getInt(offset + 27);
		entity.starLevel = cursor.isNull(offset + 28) ? 0 : cursor.getInt(offset + 28);
		entity.bindMobile = cursor.isNull(offset + 29) ? "" : cursor.getString(offset + 29);
	}

	/**
	 * Receives the row id SQLite gave the insert and writes it into entity.id. getKey then returns
	 * it, so later updates or deletes of the same object address that row.
	 */
	@Override
	protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
		entity.id = rowId;
		return rowId;
	}

	/**
	 * Null for a null entity, and for one whose id was never set and which has not been inserted
	 * yet.
	 */
	@Override
	public Long getKey(UserInfo entity) {
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}


	/**
	 * The user saved last, or null.
	 */
	public UserInfo getUser() {
		// Sorts by id, largest first, and keeps one row. Because AUTOINCREMENT ids only grow, this
		// is the most recently inserted row unless a later entity was saved with a smaller
		// explicit id. Updating an older row does not change its id, so an update does not move it
		// to the top.
		List<UserInfo> users = queryBuilder().orderDesc(Properties.id).limit(1).list();
		// An empty table yields an empty list, so the result is null rather than an exception.
		return users.isEmpty() ? null : users.get(0);
	}
}
