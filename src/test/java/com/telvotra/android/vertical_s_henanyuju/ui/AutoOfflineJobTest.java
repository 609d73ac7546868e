package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.ZeromDownloadService;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo2;
import unnamed.DaoProvider;
import unnamed.TimeFormatter;

/** Auto-offline: switched on in its screen, the queue takes today's videos of the followed playlists and starts downloading. */
@RunWith(RobolectricTestRunner.class)
public class AutoOfflineJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void switchedOnItQueuesTheFollowedPlaylistsVideos() throws Exception {
        Screens.prepareDownloads();
        // This device follows "周末看大戏" (v013, v014).
        new URL(stub.server.getBaseUrl() + "v4/user/addQD.json?pidArray=p04&sid=" + AppInfo2.getSid()).openStream().close();
        Application app = RuntimeEnvironment.getApplication();
        // Its ways in are hidden in the app: it is opened as they open it, from a screen of the app.
        ZeroFlowActivity.startZeroFlow(AppRun.handOver(AppRun.startLauncher()));
        while (shadowOf(app).getNextStartedService() != null) {
            // only the services started below are run here
        }
        ZeroFlowActivity screen = Robolectric.buildActivity(ZeroFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.shownView(screen.findViewById(R.id.page_indicator), TextView.class, "离线管理").performClick();
        AppRun.settle(2000);
        // The switch keeps to its row: the row of 清除视频 below it starts within the screen.
        int[] at = new int[2];
        screen.findViewById(R.id.rl_clear_video).getLocationOnScreen(at);
        assertTrue(at[1] < screen.getWindow().getDecorView().getHeight());
        Screens.tap(screen.findViewById(R.id.offline_auto));

        Intent queue = shadowOf(app).getNextStartedService();
        assertEquals(ZeromLoadQueueService.class.getName(), queue.getComponent().getClassName());
        Robolectric.buildService(ZeromLoadQueueService.class, queue).create().startCommand(0, 1);
        Intent download = null;
        for (int i = 0; i < 100 && download == null; i++) {
            AppRun.settle(100);
            download = shadowOf(app).getNextStartedService();
        }
        List<String> queued = new ArrayList<String>();
        for (ZeromVideo video : DaoProvider.getDao(ZeromVideoDao.class).queryByDate(TimeFormatter.getToday())) {
            queued.add(video.wid);
        }
        assertEquals("[v013, v014]", queued.toString());
        assertEquals(ZeromDownloadService.class.getName(), download.getComponent().getClassName());

        // Downloaded, a video is listed on 已离线 when the screen is opened again; pulled down, that list reloads
        // and its header closes again.
        Robolectric.buildService(ZeromDownloadService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 300 && DaoProvider.getDao(ZeromVideoDao.class).getZeromVideos(true).isEmpty(); i++) {
            AppRun.settle(100);
        }
        screen.finish();
        screen = Robolectric.buildActivity(ZeroFlowActivity.class, new Intent(app, ZeroFlowActivity.class)).setup().get();
        AppRun.settle(500);
        ListView cached = (ListView) screen.findViewById(R.id.home_list);
        assertTrue(cached.isShown());
        Screens.pullDown(cached);
        AppRun.settle(2000);
        View header = (View) cached.findViewById(R.id.head_contentLayout).getParent();
        assertTrue("header still open", header.getPaddingTop() < 0);
    }
}
