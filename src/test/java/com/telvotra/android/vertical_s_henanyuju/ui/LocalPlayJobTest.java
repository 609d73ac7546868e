/*
 * Checks, under Robolectric, that a video file handed over by another app reaches the app's own
 * player. The test writes a small file in the cache directory and resolves an ACTION_VIEW intent
 * for it through the package manager. It then builds the resolved activity with that intent and
 * waits for the video view to receive the file's URI. It checks that playback was started and the
 * screen did not finish, then taps the window's centre and expects the controller's texts to
 * include the file name.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Play a local file: another app opens a video file, and the built-in player plays it. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayJobTest {

    @Test
    public void videoFileFromAnotherAppIsPlayed() throws Exception {
        // The name clip.mp4 is what the controller is expected to show at the end, and the file:
        // URI built from this File is what the video view must receive.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The stream is closed before the intent is built, so the bytes are on disk when the
        // player opens the URI.
        out.close();

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), "video/mp4");
        // Flags 0 resolve through the manifest's intent filters; a null result means no activity
        // accepts video/mp4 for a file URI.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no screen opens a video file", target);
        assertEquals(NativePlayerActivity.class.getName(), target.activityInfo.name);
        // Setting the class name makes the intent explicit, so buildActivity receives the same
        // data, type and component.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);

        NativePlayerActivity player = Robolectric.buildActivity(NativePlayerActivity.class, view).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // Up to 50 rounds of 100 ms (about 5 s); the condition is checked before each settle, so
        // the wait ends as soon as the shadow records a URI.
        for (int i = 0; i < 50 && video.getVideoURIString() == null; i++) {
            AppRun.settle(100);
        }
        assertFalse(player.isFinishing());
        assertEquals(Uri.fromFile(file).toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A tap on the picture shows the controls with the file's name.
        View screen = player.getWindow().getDecorView();
        // Only an ACTION_DOWN is dispatched, with down time, event time and meta state 0, at half
        // the decor view's width and height.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        List<String> texts = new ArrayList<String>();
        collectTexts(player.findViewById(R.id.ijk_video_controller), texts);
        // Passing the collected list as the message shows what the controller held when the name
        // is missing.
        assertTrue(texts.toString(), texts.contains("clip.mp4"));
    }

}
