/*
 * Opens the player for one video three times against the stub server and taps praise in between.
 * Each reopen reads the praise state the server now holds: first not praised, then praised with
 * one vote, then neither. open waits out the player's two-second guard, starts the player through
 * its static starter and builds the started intent. tapPraiseAndAwait waits for the toast that
 * confirms each tap.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/** Praise a video on its play page: the server keeps the praise, and a second tap takes it back. */
@RunWith(RobolectricTestRunner.class)
public class PraiseVideoJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Before
    public void setUp() throws Exception {
        // The flag is set before any player opens.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
    }

    private static PlayActivity open(String wid) throws Exception {
        // The player drops an open that comes within two seconds of the last one.
        Thread.sleep(2100);
        Video video = new Video();
        video.wid = wid;
        PlayActivity.startWithVideoRefer(RuntimeEnvironment.getApplication(), video, 0, "phome");
        // Under Robolectric the starter's intent is only queued on the application, so it is taken
        // from there and the player is built by hand.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppRun.settle(3000);
        return player;
    }

    private static void tapPraiseAndAwait(PlayActivity player, String toast) throws Exception {
        player.findViewById(R.id.imgbtn_praise_comment).performClick();
        // Up to 5 s, ending only on this exact text, so a toast left over from an earlier tap does
        // not end the wait.
        for (int i = 0; i < 50 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseIsKeptAndASecondTapTakesItBack() throws Exception {
        PlayActivity player = open("v001");
        assertFalse(player.getCurrentVideo().isUpvoted);
        tapPraiseAndAwait(player, "点赞成功");

        player = open("v001");
        assertTrue(player.getCurrentVideo().isUpvoted);
        assertEquals(1, player.getCurrentVideo().upvoteNum);
        tapPraiseAndAwait(player, "取消点赞成功");

        player = open("v001");
        assertFalse(player.getCurrentVideo().isUpvoted);
        assertEquals(0, player.getCurrentVideo().upvoteNum);
    }
}
