package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.ChooseImgDialog;
import unnamed.DbManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {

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
    public void phoneCodeLogsInShowsNicknameAndLogoutReturnsToLoginPrompt() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_user_center_bar).performClick();
        AppRun.settle(1000);
        UserCenterActivity center = (UserCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView name = (TextView) center.findViewById(R.id.tv_user_name);
        assertEquals("点击登录", name.getText().toString());

        center.findViewById(R.id.my_header_view).performClick();
        LoginControllerActivity login = (LoginControllerActivity) start(LoginControllerActivity.class);
        login.findViewById(R.id.ll_login_phone).performClick();
        Intent phoneIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        MobilePhoneLoginActivity phoneLogin = (MobilePhoneLoginActivity) start(MobilePhoneLoginActivity.class);

        String phone = "13800000001";
        ((EditText) phoneLogin.findViewById(R.id.tv_phone_number)).setText(phone);
        phoneLogin.findViewById(R.id.tv_get_num).performClick();
        for (int i = 0; i < 50 && server.smsCodeFor(phone) == null; i++) {
            AppRun.settle(100);
        }
        ((EditText) phoneLogin.findViewById(R.id.tv_auth_code)).setText(server.smsCodeFor(phone));
        phoneLogin.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 50 && !phoneLogin.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue(phoneLogin.isFinishing());
        shadowOf(login).receiveResult(phoneIntent, shadowOf(phoneLogin).getResultCode(), shadowOf(phoneLogin).getResultIntent());

        // The account switch takes two seconds; a first login then asks for the gender, which the user skips.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ChooseImgDialog); i++) {
            AppRun.settle(100);
        }
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        assertTrue(genderDialog.isShowing());
        genderDialog.cancel();
        AppRun.settle(500);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Session.getInstance().isLogined());
        assertEquals("u10001", Session.getInstance().getCurUserInfo().uid);
        assertEquals("老戏迷", name.getText().toString());

        // Logout from the settings the title bar opens.
        center.findViewById(R.id.img_action).performClick();
        SettingsActivity settings = (SettingsActivity) start(SettingsActivity.class);
        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        for (int i = 0; i < 200 && !settings.isFinishing(); i++) {
            AppRun.settle(100);
        }
        AppRun.settle(500);
        assertFalse(Session.getInstance().isLogined());
        assertEquals("点击登录", name.getText().toString());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        MobilePhoneLoginActivity phoneLogin = Robolectric.buildActivity(MobilePhoneLoginActivity.class).setup().get();
        String phone = "13800000002";
        ((EditText) phoneLogin.findViewById(R.id.tv_phone_number)).setText(phone);
        phoneLogin.findViewById(R.id.tv_get_num).performClick();
        for (int i = 0; i < 50 && server.smsCodeFor(phone) == null; i++) {
            AppRun.settle(100);
        }
        assertNotNull(server.smsCodeFor(phone));
        // Codes have six digits from 100000 on.
        ((EditText) phoneLogin.findViewById(R.id.tv_auth_code)).setText("000000");
        phoneLogin.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 50 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneLogin.isFinishing());
        assertFalse(Session.getInstance().isLogined());
    }

    /** Builds the activity of the next started Intent, which must be of the given class. */
    private static Activity start(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
