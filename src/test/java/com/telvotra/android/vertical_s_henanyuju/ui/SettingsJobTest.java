/*
 * Robolectric tests that drive the settings screen the way the user centre opens it, against the
 * stub server held by the rule. Each test gets its intent from settingsIntent, which builds
 * UserCenterActivity and taps its title-bar action. Results that arrive later are awaited by loops
 * that call AppRun.settle in 100 ms steps, at most 50 times, and then assert. The tests cover
 * switch states that must survive a rebuilt activity, binding a phone against the server's SMS
 * codes, and the update check both when the installed version matches the server's release and
 * when it is lowered below it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Message;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.pgc.activity.PgcUserIdentiActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.SlipButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;

/** The user centre's settings: playing and downloading over the phone network, binding a phone, the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The tests read stub.server for the base URL that links are compared with and for the SMS
     * code sent to each number.
     */
    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void mobileNetworkSwitchesAreKeptAndHonoured() throws Exception {
        Intent intent = settingsIntent();
        // setup() runs create, start and resume, so the switches show their stored states; a fresh
        // install starts with play over the phone network off.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertFalse(((SlipButton) settings.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
        // Robolectric's network is the phone network: nothing may be downloaded over it yet.
        assertTrue(NetworkUtils.isMobileConnected());
        // Downloads over the phone network are refused until the switch below is turned on.
        assertFalse(NetworkUtils.isMobileDownloadAllowed());

        // The clicks go to the rows, not to the SlipButtons, and each click flips its row's
        // switch.
        settings.findViewById(R.id.rl_mobile_play_video).performClick();
        settings.findViewById(R.id.rl_mobile_download_video).performClick();
        // The auto-download switch is flipped by a tap on it.
        Screens.tap(settings.findViewById(R.id.sv_auto_zerom));
        // Lets the main looper and request threads run for 200 ms so the taps' effects are stored
        // before they are read.
        AppRun.settle(200);
        // What the player (PlayView) and the downloads (DownloadManager) check.
        assertTrue(PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false));
        assertTrue(NetworkUtils.isMobileDownloadAllowed());

        settings.finish();
        // A second activity built from the same intent shows that all three states come from
        // storage and not from the finished activity's views.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(((SlipButton) again.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
        assertTrue(((SlipButton) again.findViewById(R.id.sv_mobile_download_video)).getCurrentState());
        assertTrue(((SlipButton) again.findViewById(R.id.sv_auto_zerom)).getCurrentState());

        // A second tap turns playing over the phone network off again.
        again.findViewById(R.id.rl_mobile_play_video).performClick();
        // The default here is true, so a false result proves that false was written and did not
        // come from a missing key.
        assertFalse(PrefsHelper.getPrefBoolean("flag_switch_mobile_play", true));
        assertFalse(((SlipButton) again.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
    }

    /** A guest binds a phone number with an SMS code; the gift wheel the binding offers opens. */
    @Test
    public void guestBindsAPhoneWithItsCode() throws Exception {
        // The guest that the app's start makes.
        Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent()).setup().get();
        settings.findViewById(R.id.rl_bind_phone).performClick();
        // The binding row starts its screen for a result, so the intent is taken from the
        // for-result queue.
        PgcUserIdentiActivity bind = Robolectric.buildActivity(PgcUserIdentiActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("手机验证", bind.mTitleBar.titleText.getText().toString());

        // The agreement link opens the live user licence that its words name.
        bind.findViewById(R.id.tv_waqu_agreement).performClick();
        Message agreement = (Message) shadowOf(bind).getNextStartedActivity().getSerializableExtra("extra_message");
        assertEquals(stub.server.getBaseUrl() + "live/app/argeement/argeement.html", agreement.url);

        // A number of another account gets no code.
        EditText phone = (EditText) bind.findViewById(R.id.tv_phone_number);
        phone.setText("13800000001");
        bind.findViewById(R.id.tv_get_num).performClick();
        awaitToast("手机号已经被注册");
        // A null code means the server sent nothing to the number that belongs to another account.
        assertNull(stub.server.smsCodeFor("13800000001"));

        phone.setText("13700000005");
        bind.findViewById(R.id.tv_get_num).performClick();
        awaitToast("验证码发送中");
        ((EditText) bind.findViewById(R.id.tv_identification_number)).setText(stub.server.smsCodeFor("13700000005"));
        // Submits the code that the stub recorded for 13700000005, so the bind goes through on its
        // first try.
        bind.findViewById(R.id.submit).performClick();
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("13700000005", Session.getInstance().getCurUserInfo().bindMobile);

        // After a successful bind, the binding activity itself starts the gift wheel.
        Intent wheel = shadowOf(bind).getNextStartedActivity();
        assertEquals(TurnTableWebviewActivity.class.getName(), wheel.getComponent().getClassName());
        TurnTableWebviewActivity page = Robolectric.buildActivity(TurnTableWebviewActivity.class, wheel).setup().get();
        assertFalse(page.isFinishing());
        String loaded = shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl();
        // Only the page path is fixed; anything the activity appends after it is accepted.
        assertTrue(loaded, loaded.startsWith(stub.server.getBaseUrl() + "static/live/game/zhuanpan4.html"));

        // Bound now: the row opens nothing more.
        shadowOf(settings).clearNextStartedActivities();
        // Once bindMobile is set, the same row starts nothing, which the cleared queue lets the
        // test tell apart from the earlier start.
        settings.findViewById(R.id.rl_bind_phone).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** The release on the server is the app's own version: the check says so. */
    @Test
    public void checkUpdateSaysTheAppIsTheLatest() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent()).setup().get();
        settings.findViewById(R.id.rl_check_update).performClick();
        awaitToast("当前已经是最新版本");
    }

    /** The app is older than the server's release: 确定 downloads the release and starts its install. */
    @Test
    public void checkUpdateDownloadsAndInstallsANewerRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed versionCode to 65054 makes the server's release newer, so the
        // check offers an upgrade instead of the latest-version toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 65054;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent()).setup().get();
        settings.findViewById(R.id.rl_check_update).performClick();
        // The prompt comes after the server answers; waits up to 50 steps of 100 ms for it to
        // appear.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppRun.settle(100);
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = null;
        // The install is started from the application context, so the test polls the application's
        // queue and not the activity's.
        for (int i = 0; i < 50 && install == null; i++) {
            AppRun.settle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no install started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded file is named with the release code 65055, one above the faked 65054, and
        // is kept in the app's files directory.
        assertEquals(new File(app.getFilesDir(), "vertical_s_henanyuju_65055.apk"), apk);
        assertTrue(apk.length() > 0);
        // The download notification is posted under the id R.id.down_pb; inflating its content
        // view reads the final status text.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.down_pb);
        View shown = done.contentView.apply(app, null);
        assertEquals(app.getString(R.string.update_success), ((TextView) shown.findViewById(R.id.down_tv)).getText().toString());
    }

    /** The intent the user centre's settings icon sends. */
    private static Intent settingsIntent() throws InterruptedException {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Gives the user centre 500 ms to finish loading before its action button is tapped.
        AppRun.settle(500);
        center.mTitleBar.actionButton.performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertNotNull("the settings icon opened nothing", intent);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only the latest toast's text is compared, so the loop ends as soon as it matches; the assert
     * afterwards reports the last text seen when 50 steps pass without a match.
     */
    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
