/*
 * Drives casting to a TV under Robolectric. setUp builds the UPnP service and registers its
 * binder, so the app's binds to AndroidUpnpServiceImpl connect to it. The test then taps the first
 * feed card, builds PlayActivity from the recorded intent and waits for the video view's media
 * address. It opens the device list with the TV button and picks the first renderer listed. The
 * MediaRenderer singleton must then hold that same address and be playing, and must go to paused
 * after the cast pause button.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dlna.cling.android.AndroidUpnpServiceImpl;

import org.fourthline.cling.standin.MediaRenderer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceListDialog;
import unnamed.PrefsHelper;

/** Cast the playing video to a TV: the player's TV button lists the renderers, the one picked plays the video. */
@RunWith(RobolectricTestRunner.class)
public class CastVideoJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Before
    public void setUp() throws Exception {
        // The host's part: a bind to the UPnP service gets the binder of the service Robolectric builds.
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate before the binder is taken from the service, and get() returns
        // that instance.
        AndroidUpnpServiceImpl upnp = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get();
        // Registering here, before any activity is built, means a later bind to this component
        // receives this binder instead of going unanswered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class),
                upnp.onBind(new Intent(app, AndroidUpnpServiceImpl.class)));
    }

    @Test
    public void pickedRendererPlaysTheVideoAndPausesWithTheApp() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView feed = currentFeed(home);
        // Set after the launcher is up but before the card tap, so PlayActivity sees it when it is
        // set up.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // getChildAt counts header views, so the first card sits at the header count; with one
        // header it is child 1.
        View card = feed.getChildAt(feed.getHeaderViewsCount());
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        // The tap only records the start intent; the test builds the activity from it itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Video video = (Video) intent.getSerializableExtra("extra_video");
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity player = controller.get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        // Polls up to 50 times at 200 ms, about 10 s, until the video view has been given a path.
        for (int i = 0; i < 50 && shadowOf(videoView).getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        // Built from the stub server's base URL and the video id, e.g. an id of v016 gives
        // "<base>media/v016.mp4".
        String address = stub.server.getBaseUrl() + "media/" + video.wid + ".mp4";
        assertEquals(address, shadowOf(videoView).getVideoPath());

        // The TV button opens the device list, where the renderer found on the network shows up.
        View tv = player.findViewById(R.id.btn_tv);
        assertEquals(View.VISIBLE, tv.getVisibility());
        tv.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeviceListDialog);
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_listview);
        // A count equal to headers plus footers means no device row yet; this waits up to about 5
        // s for one to appear.
        for (int i = 0; i < 50 && devices.getCount() == devices.getHeaderViewsCount() + devices.getFooterViewsCount(); i++) {
            AppRun.settle(100);
        }
        int position = devices.getHeaderViewsCount();
        // Child indexes are relative to the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition.
        View item = devices.getChildAt(position - devices.getFirstVisiblePosition());
        assertNotNull("no device listed", item);
        String name = ((TextView) item.findViewById(R.id.dmr_name_tv)).getText().toString();
        assertEquals("Stand-in Renderer", name);

        // Picking it sends the video's address to the renderer, which then plays.
        devices.performItemClick(item, position, devices.getItemIdAtPosition(position));
        // Waits up to 100 × 200 ms, about 20 s, for the renderer to report PLAYING.
        for (int i = 0; i < 100 && !"PLAYING".equals(MediaRenderer.getInstance().getState()); i++) {
            AppRun.settle(200);
        }
        assertEquals(address, MediaRenderer.getInstance().getUri());
        assertEquals("PLAYING", MediaRenderer.getInstance().getState());
        // The player's cast bar names the renderer that was picked.
        assertEquals(name, ((TextView) player.findViewById(R.id.tv_dlna_name)).getText().toString());

        // Pause on the cast controls pauses the renderer.
        player.findViewById(R.id.imgbtn_pause).performClick();
        // Loops while the state is still PLAYING; the check below then requires exactly
        // PAUSED_PLAYBACK.
        for (int i = 0; i < 50 && "PLAYING".equals(MediaRenderer.getInstance().getState()); i++) {
            AppRun.settle(100);
        }
        assertEquals("PAUSED_PLAYBACK", MediaRenderer.getInstance().getState());
        controller.pause().stop().destroy();
    }

}
