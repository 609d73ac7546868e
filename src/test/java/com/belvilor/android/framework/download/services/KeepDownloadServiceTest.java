package com.belvilor.android.framework.download.services;

import static com.telvotra.android.vertical_s_henanyuju.Screens.runStartedDownload;
import static com.telvotra.android.vertical_s_henanyuju.Screens.startDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import unnamed.DaoProvider;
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

	@Rule
	public final AppServer stub = new AppServer(false);
	private WaquApplication app;

	@Before
	public void setUp() throws Exception {
		app = WaquApplication.getInstance();
		// The host's network is mobile data; the user allows downloads over it.
		PrefsHelper.putPrefBoolean(NetworkUtils.SWITCH_MOBILE_DOWNLOAD_KEY, true);
		// The device's storage card (the host has none the app finds itself) holds the app's folder.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Session.getInstance().saveRootPath(Environment.getExternalStorageDirectory() + StorageUtils.getStorageSubDir(true));
		FileUtils2.clearCache();
	}

	private static Video video(String wid) {
		Video video = new Video();
		video.wid = wid;
		video.title = "title " + wid;
		video.duration = 60;
		return video;
	}

	/** Videos are kept from a screen: the app shows its follow-the-playlist prompt over it. */
	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void nextQueuedVideoStartsWhenOneIsDone() throws Exception {
		KeepVideoHelper.keepVideos(screen(), null, Arrays.asList(video("v003"), video("v009")), "pmym_f");

		assertEquals(3, runStartedDownload("v003").downloadStatus);
		assertEquals(3, runStartedDownload("v009").downloadStatus);
		assertEquals(245 * 1024, new File(FileUtils2.getLocalVideoPath("v009"), "v009.0").length());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A kept video whose download starts once the device is offline fails, and the service ends for the next start. */
	@Test
	public void downloadStartedOfflineEndsTheService() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		KeepVideoHelper.keepVideos(screen(), null, Arrays.asList(video("v003")), "pmym_f");
		// The connection drops before the host runs the download.
		shadowOf(network).setActiveNetworkInfo(null);

		ServiceController<KeepDownloadService> service = startDownload();
		for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue("the download service is still running", shadowOf(service.get()).isStoppedBySelf());
		// Still waiting, to be taken up again at the next start.
		assertEquals(0, DaoProvider.getDao(KeepVideoDao.class).load("v003").downloadStatus);
	}
}
