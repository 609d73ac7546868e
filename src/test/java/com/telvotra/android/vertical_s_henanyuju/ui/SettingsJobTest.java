package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.DbManager;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;

/** Change a setting: the user centre's settings allow playing and downloading over the phone network. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void mobileNetworkSwitchesAreKeptAndHonoured() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        AppRun.settle(500);
        center.mTitleBar.actionButton.performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertNotNull("the settings icon opened nothing", intent);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertFalse(((SlipButton) settings.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
        // Robolectric's network is the phone network: nothing may be downloaded over it yet.
        assertTrue(NetworkUtils.isMobileConnected());
        assertFalse(NetworkUtils.isMobileDownloadAllowed());

        settings.findViewById(R.id.rl_mobile_play_video).performClick();
        settings.findViewById(R.id.rl_mobile_download_video).performClick();
        AppRun.settle(200);
        // What the player (PlayView) and the downloads (DownloadManager) check.
        assertTrue(PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false));
        assertTrue(NetworkUtils.isMobileDownloadAllowed());

        settings.finish();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(((SlipButton) again.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
        assertTrue(((SlipButton) again.findViewById(R.id.sv_mobile_download_video)).getCurrentState());

        // A second tap turns playing over the phone network off again.
        again.findViewById(R.id.rl_mobile_play_video).performClick();
        assertFalse(PrefsHelper.getPrefBoolean("flag_switch_mobile_play", true));
        assertFalse(((SlipButton) again.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
    }
}
