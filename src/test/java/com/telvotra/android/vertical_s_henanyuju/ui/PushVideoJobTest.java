/*
 * Follows a video push from delivery to playback. The pushed video is taken from the stub server's
 * data file, so its wid and title match what the server serves. The test starts the app, drains
 * the intents that start produced, then delivers a JSON push through the push SDK's deliverMessage
 * and checks the single notification's title. It builds the launch screen with the notification's
 * saved intent and walks the started intents to the player. The player must start the server's
 * media file for that wid and show the title among the related videos.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;
import unnamed.PrefsHelper;

/** A video push: its notification, tapped, opens the app on the player of the pushed video. */
@RunWith(RobolectricTestRunner.class)
public class PushVideoJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void tappedVideoPushOpensThePlayerOfItsVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // get(4) takes the fifth entry of the data file's "videos" array.
        JsonObject video = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("videos").get(4).getAsJsonObject();
        String wid = video.get("wid").getAsString();
        String title = video.get("title").getAsString();
        AppRun.handOver(AppRun.startLauncher());
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // The empty loop takes one queued intent per call, so it ends with the queue empty and
        // later reads see only what the tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the first start opened is behind us.
        }

        JsonObject push = new JsonObject();
        push.addProperty("pushId", "push-" + wid);
        push.addProperty("type", 1);
        push.addProperty("wid", wid);
        push.addProperty("title", title);
        push.addProperty("imageUrl", stub.server.getBaseUrl() + "img/" + wid + ".jpg");
        push.addProperty("ts", String.valueOf(System.currentTimeMillis()));
        // The push body is UTF-8 JSON, with its wid and title taken from the data file.
        PushManager.getInstance().deliverMessage("task1", "msg1", push.toString().getBytes(StandardCharsets.UTF_8));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Up to 50 rounds of 200 ms (10 s) for the notification to be posted.
        for (int i = 0; i < 50 && notifications.getAllNotifications().isEmpty(); i++) {
            AppRun.settle(200);
        }
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap: the system starts what the notification's PendingIntent holds.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        AppRun.handOver(Robolectric.buildActivity(LaunchActivity.class, tap).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents for other screens are skipped until one targets PlayActivity; the loop ends with
        // null if none does.
        while (intent != null && !PlayActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main tabs opened no player", intent);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        ShadowVideoView shadowVideo = shadowOf((VideoView) player.findViewById(R.id.video_view_ijk));
        for (int i = 0; i < 50 && shadowVideo.getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        // The expected path is the base URL plus "media/", the wid and ".mp4".
        assertEquals(stub.server.getBaseUrl() + "media/" + wid + ".mp4", shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // Above the related videos: the title the server gave, after the name of its topic.
        assertTrue(showsTextEndingWith(player.findViewById(R.id.frame_relate_video), title));
    }

    /**
     * A depth-first search that returns true at the first shown TextView whose text ends with the
     * given string. isShown also requires every ancestor to be visible, and views that are neither
     * TextView nor ViewGroup return false.
     */
    private static boolean showsTextEndingWith(View view, String end) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().toString().endsWith(end);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsTextEndingWith(((ViewGroup) view).getChildAt(i), end)) {
                    return true;
                }
            }
        }
        return false;
    }
}
