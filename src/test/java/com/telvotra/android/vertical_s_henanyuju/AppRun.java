package com.telvotra.android.vertical_s_henanyuju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (no test; run it with `mvn -B -q test -Dtest=AppRun`). It does the host's part only:
 * the server stand-in on 127.0.0.1 with the app's host preferences pointed at it, the manifest's launcher
 * activity left to hand over to the main tabs by itself, each tab opened from the bottom bar, and a
 * screenshot of each screen written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Not a check: it drives the app and leaves screenshots, and fails only if the splash never
     * hands over.
     */
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            Activity launcher = startLauncher();
            screenshot(launcher, "0-launch");
            MainTabActivity main = handOver(launcher);
            // bar and names pair by index and must stay the same length.
            int[] bar = {R.id.rb_recom_bar, R.id.rb_topic_bar, R.id.rb_download_bar, R.id.rb_user_center_bar};
            String[] names = {"1-home", "2-topics", "3-downloads", "4-user-center"};
            for (int i = 0; i < bar.length; i++) {
                main.findViewById(bar[i]).performClick();
                // 3000 ms of looper time for each tab to load before its screenshot.
                settle(3000);
                screenshot(main, names[i]);
            }
        } finally {
            server.stop();
        }
    }

    /** Builds the activity that the manifest names as launcher, as the home screen starts it. */
    public static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher activity, and then getComponent throws
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Waits (30 s at most) for the splash to start the main tabs, and builds them from its intent. */
    public static MainTabActivity handOver(Activity launcher) throws InterruptedException {
        // 60 rounds of settle(500) give the splash 30 000 ms of looper time.
        for (int i = 0; i < 60; i++) {
            settle(500);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
                settle(3000);
                return main;
            }
        }
        throw new AssertionError("the splash did not hand over to the main tabs");
    }

    /** Lets the request threads work and the main looper run for the given time, in steps of 100 ms. */
    public static void settle(long millis) throws InterruptedException {
        // Each step sleeps 20 ms of real time so request threads can post their results, then
        // moves the main looper's clock 100 ms; settle(3000) is 30 steps and about 600 ms of wall
        // time. A value that is not a multiple of 100 rounds up: settle(150) runs two steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
