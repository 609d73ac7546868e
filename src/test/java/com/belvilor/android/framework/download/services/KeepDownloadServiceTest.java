package com.belvilor.android.framework.download.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;
import unnamed.DaoProvider;
import unnamed.DbManager;
import unnamed.FileUtils2;
import unnamed.KeepVideoHelper;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.StorageUtils;

/**
 * A kept video is downloaded by KeepDownloadService from the server stand-in; when it is done the
 * next queued one starts.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepDownloadServiceTest {

	private StubServer server;
	private WaquApplication app;

	@Before
	public void setUp() throws Exception {
		app = WaquApplication.getInstance();
		server = StubServer.start();
		StubServer.pointAppAt(app, server.getBaseUrl());
		// The host's network is mobile data; the user allows downloads over it.
		PrefsHelper.putPrefBoolean(NetworkUtils.SWITCH_MOBILE_DOWNLOAD_KEY, true);
		// The device's storage card (the host has none the app finds itself) holds the app's folder.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Session.getInstance().saveRootPath(Environment.getExternalStorageDirectory() + StorageUtils.getStorageSubDir(true));
		FileUtils2.clearCache();
	}

	@After
	public void tearDown() {
		server.stop();
		DbManager.closeAll();
	}

	private static Video video(String wid) {
		Video video = new Video();
		video.wid = wid;
		video.title = "title " + wid;
		video.duration = 60;
		return video;
	}

	/** The host's part: runs the service the app started until the video is done (30 s at most). */
	private KeepVideo runStartedService(String wid) throws InterruptedException {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no download started", intent);
		assertEquals(KeepDownloadService.class.getName(), intent.getComponent().getClassName());
		ServiceController<KeepDownloadService> service = Robolectric.buildService(KeepDownloadService.class, intent)
				.create().startCommand(0, 1);
		KeepVideoDao dao = DaoProvider.getDao(KeepVideoDao.class);
		for (int i = 0; i < 300 && dao.load(wid).downloadStatus != 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (shadowOf(app).getNextStoppedService() != null) {
			service.destroy();
		}
		return dao.load(wid);
	}

	/** Videos are kept from a screen: the app shows its follow-the-playlist prompt over it. */
	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void keptVideoDownloadsToCompletion() throws Exception {
		KeepVideoHelper.keepVideo(screen(), null, video("v001"), "pmym_f", false);

		KeepVideo kept = runStartedService("v001");
		assertEquals(3, kept.downloadStatus);
		File file = new File(FileUtils2.getLocalVideoPath("v001"), "v001.0");
		assertEquals(318 * 1024, file.length());
		assertEquals(file.length(), kept.fileSize);
	}

	@Test
	public void nextQueuedVideoStartsWhenOneIsDone() throws Exception {
		KeepVideoHelper.keepVideos(screen(), null, Arrays.asList(video("v003"), video("v009")), "pmym_f");

		assertEquals(3, runStartedService("v003").downloadStatus);
		assertEquals(3, runStartedService("v009").downloadStatus);
		assertEquals(245 * 1024, new File(FileUtils2.getLocalVideoPath("v009"), "v009.0").length());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
