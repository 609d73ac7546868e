package com.belvilor.android.framework.download.services;

import static com.telvotra.android.vertical_s_henanyuju.Screens.runStartedDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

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
}
