/*
 * Runs the framework's stores on Robolectric's SQLite for the kept-video list, the watch history,
 * the search history, and database upgrades. The store tests get their DAOs from DaoProvider. The
 * first upgrade test builds its own older database and opens it through DaoMaster's helper, and
 * the second opens a store through DbManager. The helpers at the bottom build videos, map result
 * lists to their wids, and strip columns from a table so it matches an older schema.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUpgrader;
import unnamed.DaoMaster;
import unnamed.DaoProvider;
import unnamed.DaoSession;
import unnamed.DbManager;
import unnamed.KeepVideoLoader;
import unnamed.ListCallback;
import unnamed.PrefsHelper;

/**
 * The stored rules the download list, the watch history and the search history rest on, and an
 * upgrade of an older database through DaoMaster's open helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	/**
	 * DbManager's open databases are closed after each test.
	 */
	@After
	public void closeDatabases() {
		DbManager.closeAll();
	}

	private static Video video(String wid) {
		Video video = new Video();
		video.wid = wid;
		video.title = "title " + wid;
		video.duration = 60;
		return video;
	}

	/**
	 * favtime and seqEvent both get the same time, so the order checks below hold whichever of the
	 * two the DAO sorts by.
	 */
	private static KeepVideo keep(String wid, long time) {
		KeepVideo keepVideo = new KeepVideo(video(wid));
		keepVideo.favtime = time;
		keepVideo.seqEvent = time;
		keepVideo.keepDownload = 2;
		return keepVideo;
	}

	@Test
	public void downloadListShowsLatestKeptFirstAndDownloadsInRequestOrder() {
		KeepVideoDao dao = DaoProvider.getDao(KeepVideoDao.class);
		dao.addVideo(keep("a", 100));
		dao.addVideo(keep("b", 300));
		dao.addVideo(keep("c", 200));

		final List<Object> shown = new ArrayList<Object>();
		// The callback only collects the items it is shown; the topic and empty callbacks are not
		// checked here.
		new KeepVideoLoader().load(new ListCallback<Object>() {
			@Override
			public void showItems(List<Object> items, boolean isLast) {
				shown.addAll(items);
			}

			@Override
			public void showTopics(List<Topic> items) {
			}

			@Override
			public void showEmpty() {
			}
		});
		// The expected order is b (300), c (200), a (100): the newest keep time comes first.
		assertEquals(Arrays.asList("b", "c", "a"), wids(shown));

		KeepVideo done = dao.load("a");
		done.downloadStatus = 3;
		dao.update(done);
		KeepVideo paused = dao.load("b");
		paused.downloadStatus = 2;
		dao.update(paused);
		// a is set to status 3 and b to status 2, so only c, still at the status it was kept with,
		// comes back from getUnfinishedVideos(false).
		assertEquals(Arrays.asList("c"), wids(dao.getUnfinishedVideos(false)));

		// keeping a finished video again keeps it finished
		dao.addVideo(keep("a", 400));
		assertEquals(3, dao.load("a").downloadStatus);
		// The new keep time of 400 puts a at the head of getAll.
		assertEquals("a", dao.getAll().get(0).wid);
	}

	@Test
	public void watchHistoryKeepsProgressAndMergesByTime() {
		HisVideoDao dao = DaoProvider.getDao(HisVideoDao.class);
		HisVideo watched = new HisVideo(video("a"));
		watched.msec = 5000;
		watched.setUpdateTime(1000);
		dao.save(watched);
		HisVideo other = new HisVideo(video("b"));
		other.setUpdateTime(2000);
		dao.save(other);

		// watching "a" again from a fresh record moves it up and keeps where it was left
		dao.save(new HisVideo(video("a")));
		// The fresh record has msec 0, yet the stored progress of 5000 survives, and a now ranks
		// ahead of b, whose time is 2000.
		List<HisVideo> history = dao.getHisVideos();
		assertEquals(Arrays.asList("a", "b"), wids(history));
		assertEquals(5000, history.get(0).msec);

		// an older record of "b" (from the server or another profile) does not replace the newer one
		HisVideo older = new HisVideo(video("b"));
		older.msec = 9000;
		older.setUpdateTime(1500);
		HisVideo unseen = new HisVideo(video("c"));
		unseen.setUpdateTime(500);
		// The older b has time 1500, which is below the stored 2000, so its msec of 9000 is
		// dropped. c, at 500, is new and is added.
		dao.saveVideos(Arrays.asList(older, unseen));
		assertEquals(0, dao.load("b").msec);
		assertEquals(2000, dao.load("b").getUpdateTime());
		// With these arguments only c (500) is returned; a and b are both later than 1000.
		assertEquals(Arrays.asList("c"), wids(dao.getByTimeRange(1000, -1)));
		assertEquals(2, dao.getLatest(2).size());
	}

	@Test
	public void searchHistoryKeepsEachWordOnceLatestFirst() throws Exception {
		SearchHistoryDao dao = DaoProvider.getDao(SearchHistoryDao.class);
		dao.saveHistory("dance");
		// The sleeps give each save its own timestamp, so the re-search of dance sorts first.
		Thread.sleep(2);
		dao.saveHistory("opera");
		Thread.sleep(2);
		dao.saveHistory(" dance ");
		dao.saveHistory("");

		List<SearchHistory> recent = dao.getRecentHistory(15);
		// " dance " is trimmed into the existing dance entry, and the empty word is not stored,
		// which leaves two entries.
		assertEquals(2, recent.size());
		assertEquals("dance", recent.get(0).keyword);
		assertEquals("opera", recent.get(1).keyword);
		// Keywords match by substring: "per" finds "opera".
		assertEquals(1, dao.queryByKeyword("per").size());
	}

	@Test
	public void upgradeKeepsTheUserAndAddsTheNewColumnsAndTables() {
		String name = "upgrade_test.db";
		// The tables are created with the current schema and then cut down to the older one. Rows
		// are inserted only after the cut, because recreating a table drops its rows.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null);
		UserInfoDao.createTable(old, false);
		HisVideoDao.createTable(old, false);
		// the schema of version 63200: the user table without starLevel and bindMobile, the history
		// without audio, and no snap table
		recreateWithout(old, "user", ",'starLevel' INTEGER", ",'bindMobile' TEXT");
		recreateWithout(old, "v_his", ",'audio' INTEGER");
		old.execSQL("INSERT INTO user (sid, uid, profile, level) VALUES (?, ?, ?, ?)",
				new Object[] {"sid", "u1", "general_adult", 3});
		old.execSQL("INSERT INTO v_his (wid, title, msec) VALUES (?, ?, ?)", new Object[] {"w1", "old", 7000});
		old.setVersion(63200);
		// The database is closed so that the helper reopens it and sees version 63200 below its
		// own 65001, which runs the upgrade listener.
		old.close();

		DaoMaster.DatabaseOpenHelper helper = new DaoMaster.DatabaseOpenHelper(RuntimeEnvironment.getApplication(), name, 65001);
		helper.setUpgradeListener(new DaoMaster.UpgradeListener() {
			@Override
			public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
				AppUpgrader.upgradeDatabase(db, oldVersion, newVersion);
			}
		});
		DaoSession session = new DaoMaster(helper.getWritableDatabase(), 65001).createSession();

		UserInfo user = session.getUserInfoDao().getUser();
		assertEquals("u1", user.uid);
		assertEquals(3, user.level);
		// Writing bindMobile and starLevel shows the upgrade added these columns.
		user.bindMobile = "13800000000";
		user.starLevel = 2;
		session.getUserInfoDao().update(user);
		assertEquals("13800000000", session.getUserInfoDao().getUser().bindMobile);

		assertEquals(7000, session.getHisVideoDao().load("w1").msec);
		HisVideo audio = new HisVideo(video("w2"));
		audio.audio = 1;
		session.getHisVideoDao().save(audio);
		assertEquals(1, session.getHisVideoDao().load("w2").audio);

		assertNotNull(session.getSnapDao().listSnapsByCreatedDesc());
		assertTrue(session.getKeepVideoDao().getAll().isEmpty());
		helper.close();
	}

	@Test
	public void upgradeRegisteredOnTheApplicationRunsWhenTheStoreOpens() {
		// The database is reopened through DbManager, so the older stored version has to reach the
		// listener registered on the application.
		DbManager.closeAll();
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("wq_general.db", 0, null);
		old.setVersion(63200);
		old.close();

		AppUpgrader.registerDbUpgrade();
		DbManager.getSession(new UserInfo());
		// The version the database was upgraded from is recorded in the preferences.
		assertEquals(63200, PrefsHelper.getPrefInt("flag_old_version_code", 0));
	}

	private static void recreateWithout(SQLiteDatabase db, String table, String... columns) {
		// The CREATE statement is read back from sqlite_master. Each column text must match it
		// exactly, or replace leaves that column in place.
		Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[] {table});
		cursor.moveToFirst();
		String sql = cursor.getString(0);
		cursor.close();
		for (String column : columns) {
			sql = sql.replace(column, "");
		}
		db.execSQL("DROP TABLE '" + table + "'");
		db.execSQL(sql);
	}

	/**
	 * Every item must be a Video, or the cast throws a ClassCastException.
	 */
	private static List<String> wids(List<?> videos) {
		List<String> wids = new ArrayList<String>();
		for (Object video : videos) {
			wids.add(((Video) video).wid);
		}
		return wids;
	}
}
