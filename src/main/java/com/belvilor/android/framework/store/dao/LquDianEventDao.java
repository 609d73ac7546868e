/*
 * Maps the LquDianEvent entity to the "ldi" SQLite table through greenDAO. The static createTable
 * and dropTable manage the schema, bindEntity writes an entity into a prepared statement, and
 * readEvent and readEventInto rebuild entities from cursor rows. Four things share one column
 * order: the Properties ordinals, the CREATE statement, the 1-based bind indexes and the 0-based
 * cursor offsets, so they must change together. On top of that mapping sit queries over the isSend
 * flag: unsent rows (0) are fetched by refer or one per refer, and sent rows (1) are deleted.
 */
package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LquDianEvent;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDao;
import unnamed.DaoSession;
import unnamed.ListUtils;
import unnamed.Logger;

public class LquDianEventDao extends BaseDao<LquDianEvent, String> {

	/**
	 * Name shared by createTable, dropTable and the raw SQL in findUnsentGrouped.
	 */
	public static final String TABLENAME = "ldi";

	/**
	 * Properties of entity LquDianEvent.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property's first argument is its column ordinal; Id is the only one flagged as
		 * primary key, and it is a TEXT value rather than a rowid.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "id");
		public final static Property QudianId = new Property(1, String.class, "qudianId", false, "qudianId");
		public final static Property Ctag = new Property(2, String.class, "ctag", false, "ctag");
		public final static Property Refer = new Property(3, String.class, "refer", false, "refer");
		public final static Property Cid = new Property(4, String.class, "cid", false, "cid");
		public final static Property ReferCid = new Property(5, String.class, "referCid", false, "referCid");
		public final static Property Rseq = new Property(6, Long.class, "rseq", false, "rseq");
		public final static Property Query = new Property(7, String.class, "query", false, "query");
		public final static Property IsSend = new Property(8, Integer.class, "isSend", false, "isSend");
		public final static Property Position = new Property(9, Integer.class, "position", false, "position");
		public final static Property OtherInfo = new Property(10, String.class, "otherInfo", false, "otherInfo");
	};


	public LquDianEventDao(DaoConfig config) {
		super(config);
	}
	
	public LquDianEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ldi' (...), so
		// running it against an existing table does nothing instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + 
				"'id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
				"'qudianId' TEXT," + // 1: qudianId
				"'ctag' TEXT," + // 2: ctag
				"'refer' TEXT," + // 3: refer
				"'cid' TEXT," + // 4: cid
				"'referCid' TEXT," + // 5: referCid
				"'rseq' INTEGER," + // 6: rseq
				"'query' TEXT," + // 7: query
				"'isSend' INTEGER," + // 8: isSend
				"'position' INTEGER," + // 9: position
				"'otherInfo' TEXT);"); // 10: otherInfo
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	// The untyped overrides below delegate to the typed implementations.
	@Override
	protected void bindValues(SQLiteStatement stmt, LquDianEvent entity) {
		bindEntity(stmt, (LquDianEvent) entity);
	}

	@Override
	public String getKey(LquDianEvent entity) {
		return keyOf((LquDianEvent) entity);
	}

	@Override
	public LquDianEvent readEntity(Cursor cursor, int offset) {
		return readEvent(cursor, offset);
	}

	@Override
	public void readEntity(Cursor cursor, LquDianEvent entity, int offset) {
		readEventInto(cursor, (LquDianEvent) entity, offset);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the id column, read at the given offset with no NULL check; the NOT NULL
		// constraint on id keeps stored rows from holding NULL there.
		return readString(cursor, offset);
	}

	@Override
	protected String updateKeyAfterInsert(LquDianEvent entity, long rowId) {
		return keyAfterInsert((LquDianEvent) entity, rowId);
	}

	protected void bindEntity(SQLiteStatement stmt, LquDianEvent entity) {
		// clearBindings resets every parameter to NULL first; because null strings below are
		// skipped rather than bound, a reused statement would otherwise keep the previous entity's
		// value in those slots.
		stmt.clearBindings();
		// id is bound without a check, so it must be non-null: Android's bindString rejects null,
		// and the column is NOT NULL.
		stmt.bindString(1, entity.id);

		String qudianId = entity.qudianId;
		if (qudianId != null) {
			stmt.bindString(2, qudianId);
		}
 
		String ctag = entity.ctag;
		if (ctag != null) {
			stmt.bindString(3, ctag);
		}
 
		String refer = entity.refer;
		if (refer != null) {
			stmt.bindString(4, refer);
		}
 
		String cid = entity.cid;
		if (cid != null) {
			stmt.bindString(5, cid);
		}
 
		String referCid = entity.referCid;
		if (referCid != null) {
			stmt.bindString(6, referCid);
		}
 
		// rseq, isSend and position are always bound as integers, so this method never stores them
		// as NULL.
		stmt.bindLong(7, entity.rseq);
 
		String query = entity.query;
		if (query != null) {
			stmt.bindString(8, query);
		}
	 
		stmt.bindLong(9, entity.isSend);
	 
		stmt.bindLong(10, entity.position);
	
		// otherInfo is written as "" when null, so unlike the other text columns it never gets
		// NULL from this method.
		stmt.bindString(11, entity.otherInfo==null? "":entity.otherInfo);
	}

	public String readString(Cursor cursor, int offset) {
		return cursor.getString(offset);
	}

	public LquDianEvent readEvent(Cursor cursor, int offset) {
		// NULL columns become "" or 0, so a row written with qudianId null comes back with
		// qudianId "" rather than null; only id is read without a NULL check.
		LquDianEvent entity = new LquDianEvent( //
				cursor.getString(offset + 0),// id
				cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // qudianId
				cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // ctag
				cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // refer
				cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // cid
				cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5), // referCid
				cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6), // rseq
				cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7), // query
				cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // isSend
				cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9), // position
				cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10) // otherInfo
		);
		return entity;
	}
	 
	public void readEventInto(Cursor cursor, LquDianEvent entity, int offset) {
		// Same column-to-field mapping and NULL defaults as readEvent, but fills an existing
		// entity in place.
		entity.id = cursor.getString(offset + 0);
		entity.qudianId = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
		entity.ctag = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
		entity.refer = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
		entity.cid = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
		entity.referCid = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
		entity.rseq = cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6);
		entity.query = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
		entity.isSend = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
		entity.position = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
		entity.otherInfo = cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10);
	}
		
	protected String keyAfterInsert(LquDianEvent entity, long rowId) {
		// The key is the entity's own id, so SQLite's rowId is ignored and the entity is left
		// unchanged.
		return entity.id;
	}
	
	public String keyOf(LquDianEvent entity) {
		// A null entity gives a null key instead of a NullPointerException.
		return entity !=null ? entity.id : null;
	}

	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	public List<LquDianEvent> findByRefer(String refer){
		List<LquDianEvent> list = null;
		try {
			QueryBuilder<LquDianEvent>  qb = queryBuilder();
			// Both conditions are ANDed: only unsent rows (isSend 0) whose refer equals the
			// argument.
			qb.where(Properties.IsSend.eq(0), Properties.Refer.eq(refer));
			list = qb.list();
		} catch (Exception e) {
			// On any failure the error is logged and an empty list is returned, so callers never
			// get null.
			Logger.error(e);
			if(list == null){
				list = new ArrayList<LquDianEvent>();
			}
		}
		return list;
	}
	
	public List<LquDianEvent> findUnsentGrouped(){
		List<LquDianEvent> list = null;
		try {
			// GROUP BY refer yields one row per distinct refer among unsent rows, and rows with
			// NULL refer form one group; the other columns come from whichever row of each group
			// SQLite picks. The "0" argument is text, but it matches the INTEGER isSend column
			// because SQLite converts it under the column's integer affinity.
			list = loadAllAndCloseCursor(db.rawQuery("SELECT * FROM "+TABLENAME+" WHERE "+ Properties.IsSend.columnName + " = ? GROUP BY refer", new String[]{"0"} ));
		} catch (Exception e) {
			Logger.error(e);
			if(list == null){
				list = new ArrayList<LquDianEvent>();
			}
		}
		return list;
	}
	
	public void deleteSent(){
		try {
			QueryBuilder<LquDianEvent>  qb = queryBuilder();
			// Sent rows (isSend 1) are loaded first because deleteInTx works on entities, then
			// removed in one transaction; an empty result skips the delete.
			qb.where(Properties.IsSend.eq(1));
			List<LquDianEvent> list = qb.list();
			if(!ListUtils.isEmpty(list)){
				deleteInTx(list);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so callers cannot tell whether anything was
			// deleted.
			Logger.error(e);
		}
	}
	
}
