package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.prepareDownloads;
import static com.telvotra.android.vertical_s_henanyuju.Screens.runStartedDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.FileUtils2;
import unnamed.KeepVideoHelper;

/**
 * The download tab: the kept videos with their titles, the in-progress screen behind its header where the
 * downloads are paused and started again, hidden once all are done, and deleting from the tab's edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);
    private WaquApplication app;
    private KeepVideoDao dao;

    @Before
    public void setUp() throws Exception {
        app = WaquApplication.getInstance();
        // Done before the DAO is fetched and before any screen starts.
        prepareDownloads();
        dao = DaoProvider.getDao(KeepVideoDao.class);
    }

    @Test
    public void downloadsAreListedPausedAndDeleted() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        // Drains start-up services, so each download later read is one that keepVideo started.
        while (shadowOf(app).getNextStartedService() != null) {
            // only the downloads started below are run here
        }
        // Two videos kept from a screen of the app; the first downloads to the end.
        KeepVideoHelper.keepVideo(main, null, video("v001", "花木兰·刘大哥讲话理太偏", 318), "pmym_f", false);
        runStartedDownload("v001");
        // In this test 3 follows a finished download, 0 a waiting one and 2 a paused one.
        assertEquals(3, dao.load("v001").downloadStatus);
        // The file is the wid plus ".0" in the video's folder; kept to check that deleting removes
        // it.
        File file = new File(FileUtils2.getLocalVideoPath("v001"), "v001.0");
        assertTrue(file.exists());
        // The second one waits for its download: the host has not run the service yet.
        KeepVideoHelper.keepVideo(main, null, video("v003", "秦香莲·见皇姑", 196), "pmym_f", false);
        // A second of waiting changes nothing: the download service for v003 is never run, so it
        // stays at 0.
        AppRun.settle(1000);
        assertEquals(0, dao.load("v003").downloadStatus);

        main.findViewById(R.id.rb_download_bar).performClick();
        AppRun.settle(1000);
        MyDownloadActivity tab = (MyDownloadActivity) main.getLocalActivityManager().getCurrentActivity();
        List<String> both = Arrays.asList("秦香莲·见皇姑", "花木兰·刘大哥讲话理太偏");
        // The later kept video is listed first.
        assertEquals(both, awaitTitles(tab.fragments[0].getView(), both));
        // The header counts what the in-progress screen behind it lists: the unfinished download alone.
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_count)).getText().toString());

        tab.findViewById(R.id.layer_header_view).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The new screen is built by hand, so the tab's own pause and later resume are driven
        // here.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        assertEquals(DownLoadVideoActivity.class.getName(), intent.getComponent().getClassName());
        DownLoadVideoActivity loading = Robolectric.buildActivity(DownLoadVideoActivity.class, intent).setup().get();
        List<String> waiting = Arrays.asList("秦香莲·见皇姑");
        assertEquals(waiting, awaitTitles(loading.getWindow().getDecorView(), waiting));
        TextView allButton = (TextView) loading.findViewById(R.id.tv_all_down);
        assertEquals("全部暂停", allButton.getText().toString());

        // The rows have no pause of their own (DownloadVideoAdapter's refer names are blank in the code):
        // the user pauses and starts the downloads with the all-downloads button, which leaves the
        // finished download alone.
        loading.findViewById(R.id.layer_all_video_down).performClick();
        AppRun.settle(1000);
        // One press pauses only the unfinished download: v003 goes 0 to 2, v001 stays 3, and the
        // label flips.
        assertEquals(2, dao.load("v003").downloadStatus);
        assertEquals(3, dao.load("v001").downloadStatus);
        assertEquals("全部开始", allButton.getText().toString());
        // The second press puts v003 back to waiting (0) and the label back.
        loading.findViewById(R.id.layer_all_video_down).performClick();
        AppRun.settle(1000);
        assertEquals(0, dao.load("v003").downloadStatus);
        assertEquals(3, dao.load("v001").downloadStatus);
        assertEquals("全部暂停", allButton.getText().toString());
        loading.finish();
        // Resuming the main screen lets the tab refresh before the last download runs.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // Back on the tab, once the second one is done too the tab hides its header.
        runStartedDownload("v003");
        assertEquals(View.GONE, tab.findViewById(R.id.layer_header_view).getVisibility());

        // Back on the tab: edit, select all, delete.
        tab.findViewById(R.id.btn_action).performClick();
        tab.findViewById(R.id.tv_select).performClick();
        tab.findViewById(R.id.tv_delete).performClick();
        List<String> none = new ArrayList<String>();
        assertEquals(none, awaitTitles(tab.fragments[0].getView(), none));
        assertTrue(dao.getAll().isEmpty());
        assertFalse(file.exists());
    }

    private static Video video(String wid, String title, long duration) {
        Video video = new Video();
        video.wid = wid;
        video.title = title;
        video.duration = duration;
        return video;
    }

    /** The video titles the list shows, once they are the expected ones (10 s at most). */
    private static List<String> awaitTitles(View root, List<String> expected) throws InterruptedException {
        List<String> titles = new ArrayList<String>();
        // i == 0 forces one read even when the expected list is empty, which the initially empty
        // titles already equal.
        for (int i = 0; i < 100 && (i == 0 || !expected.equals(titles)); i++) {
            AppRun.settle(100);
            titles.clear();
            // Each row as the list draws it (the list has room for one card at a time here).
            ListView list = (ListView) root.findViewById(R.id.lv_my_kept);
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                // Each row is built fresh from the adapter, since only one card fits on screen and
                // visible children would miss rows.
                View row = list.getAdapter().getView(j, null, list);
                // Rows that are not cards carry no title and are skipped.
                if (row instanceof AbstractCard) {
                    titles.add(((TextView) row.findViewById(R.id.tv_video_title)).getText().toString());
                }
            }
        }
        return titles;
    }
}
