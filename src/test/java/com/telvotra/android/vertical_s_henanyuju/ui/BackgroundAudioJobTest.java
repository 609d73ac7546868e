package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.audio.player.AudioService;
import com.telvotra.android.vertical_s_henanyuju.audio.widget.FloatWindowAudioSmallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import unnamed.AudioServiceHolder;
import unnamed.PrefsHelper;

/** Listen in the background: the play page's listen icon hands the video to the audio service, which plays on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);
    private ServiceController<AudioService> service;

    @Before
    public void setUp() throws Exception {
        // Set before any screen of the test is built.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // The device: its media player opens any address, and the user lets the app draw over others.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Null when the test stopped before the service was built.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void listenIconPlaysInTheBackgroundDrivenByTheNotificationAndTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Video video = new Video();
        video.wid = "v016";
        video.title = "豫剧唱腔入门 第二课";
        video.playlist = "p05";
        video.audio = 1;
        video.duration = 520;
        PlayActivity.startWithVideoRefer(app, video, 0, "phome");
        ActivityController<PlayActivity> page = Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PlayActivity player = page.get();
        // Up to 50 × 100 ms = 5 s for the listen icon to appear.
        for (int i = 0; i < 50 && player.findViewById(R.id.iv_play_audio) == null; i++) {
            AppRun.settle(100);
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // only the audio service started below is run here
        }

        // The listen icon starts the audio service; the host creates it and lets the page bind to it.
        player.findViewById(R.id.iv_play_audio).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // Start id 1; the notification commands later run on this same controller with start id 2.
        service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1);
        // Without this, the page's bind to AudioService would get no binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.get().onBind(started));
        awaitPlaying();
        assertEquals("v016", service.get().getCurrentVideo().wid);
        assertTrue(service.get().isPlaying());

        // The notification's buttons: pause, then the next video of the playlist.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification is read once; every later tap goes through this same one's buttons.
        runCommand(tap(notification, R.id.image_view_play_toggle));
        assertFalse(service.get().isPlaying());
        runCommand(tap(notification, R.id.image_view_play_next));
        awaitPlaying();
        assertEquals("v017", service.get().getCurrentVideo().wid);
        assertTrue(service.get().isPlaying());

        // Leaving the play page leaves the audio playing; the main tabs show the float window.
        player.onBackPressed();
        // The page goes through its whole teardown while the service lives on, which is what the
        // next assertion checks.
        page.pause().stop().destroy();
        assertTrue(service.get().isPlaying());
        AppRun.handOver(AppRun.startLauncher());
        WindowManager windows = (WindowManager) app.getSystemService(WindowManager.class);
        boolean floating = false;
        // True if any view added to the window manager is the float window, wherever it sits in
        // the list.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            floating |= window instanceof FloatWindowAudioSmallView;
        }
        assertTrue(floating);
        assertEquals("v017", service.get().getCurrentVideo().wid);
        assertTrue(service.get().isPlaying());

        // On to the playlist's last video, whose end is the end of the list.
        for (int i = 0; i < 3; i++) {
            runCommand(tap(notification, R.id.image_view_play_next));
            awaitPlaying();
        }
        assertEquals("v020", service.get().getCurrentVideo().wid);
        // 11 minutes is past the 10 minutes every source reports, so v020 plays to its end: the
        // service stays on it and stops rather than moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("v020", service.get().getCurrentVideo().wid);
        assertFalse(service.get().isPlaying());
    }

    /** The notification shade's part: the intent that a tap on one of the notification's buttons sends. */
    private static Intent tap(Notification notification, int button) {
        // A one-slot array, so the anonymous context below can hand the intent back.
        final Intent[] sent = new Intent[1];
        Context shade = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startIntentSender(IntentSender sender, Intent fillIn, int mask, int values, int flags, Bundle options) {
                // The intent is caught here, not sent; the cast holds only for the senders
                // Robolectric creates.
                sent[0] = shadowOf(((RoboIntentSender) sender).getPendingIntent()).getSavedIntent();
            }
        };
        // The layout is inflated into a throwaway parent with the catching context, so the
        // button's click goes through startIntentSender above.
        notification.contentView.apply(shade, new FrameLayout(shade)).findViewById(button).performClick();
        assertNotNull("the button sends nothing", sent[0]);
        return sent[0];
    }

    /** The system's part: the command reaches the service that the manifest names for it. */
    private void runCommand(Intent command) throws InterruptedException {
        // Resolving through the package manager checks that the manifest sends this command to
        // AudioService; a missing filter makes target null.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveService(command, 0);
        assertEquals(AudioService.class.getName(), target.serviceInfo.name);
        // Made explicit only after resolving, so the check above still goes by action and filter.
        command.setClassName(target.serviceInfo.packageName, target.serviceInfo.name);
        service.withIntent(command).startCommand(0, 2);
    }

    /** Waits (5 s at most) for the service to have found the address of the video and to be playing it. */
    private void awaitPlaying() throws InterruptedException {
        // After 5 s it returns without failing; the caller's assertions decide.
        for (int i = 0; i < 50 && !service.get().isPlaying(); i++) {
            AppRun.settle(100);
        }
    }
}
