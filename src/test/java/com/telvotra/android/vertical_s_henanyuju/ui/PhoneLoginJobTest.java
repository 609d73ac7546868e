/*
 * Runs the phone sign-in flows against the stub server. The first test starts from the launcher,
 * opens the user centre tab and goes through the login chooser to the phone screen, where it signs
 * up a number the server does not know. It hands the phone screen's result back to the chooser by
 * hand, answers the gender dialog and checks the session and the header. It then logs out from
 * settings. The second test enters a wrong code and checks that the server's message is toasted
 * while the screen stays open and the user stays signed out. Every wait is a bounded poll on
 * AppRun.settle, because requests, dialogs and screen ends arrive later.
 */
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
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.content.UserInfoContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChooseImgDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {

    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void newNumberSignsInAnswersTheGenderPromptAndLogsOut() throws Exception {
        // startLauncher starts the app's entry screen, and handOver yields the main tabs activity
        // the test drives.
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_user_center_bar).performClick();
        AppRun.settle(1000);
        // The tabs host their screens through LocalActivityManager, so after the tab click the
        // current activity there is the user centre.
        UserCenterActivity center = (UserCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView name = (TextView) center.findViewById(R.id.tv_user_name);
        assertEquals("点击登录", name.getText().toString());

        center.findViewById(R.id.my_header_view).performClick();
        LoginControllerActivity login = Screens.startNext(LoginControllerActivity.class);
        login.findViewById(R.id.ll_login_phone).performClick();
        // Peeking leaves the request in the queue for Screens.startNext to build the phone screen.
        // The same intent is kept for receiveResult, which needs it to match the result to the
        // request.
        Intent phoneIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        MobilePhoneLoginActivity phoneLogin = Screens.startNext(MobilePhoneLoginActivity.class);

        // A number the server does not know yet: the sign-in registers it.
        String phone = "13900000123";
        ((EditText) phoneLogin.findViewById(R.id.tv_phone_number)).setText(phone);
        phoneLogin.findViewById(R.id.tv_get_num).performClick();
        // Up to 5 s for the server to have issued a code for this number; the code is then copied
        // into the field as a user would type it.
        for (int i = 0; i < 50 && stub.server.smsCodeFor(phone) == null; i++) {
            AppRun.settle(100);
        }
        ((EditText) phoneLogin.findViewById(R.id.tv_auth_code)).setText(stub.server.smsCodeFor(phone));
        phoneLogin.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 50 && !phoneLogin.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue(phoneLogin.isFinishing());
        UserInfoContent answer = (UserInfoContent) shadowOf(phoneLogin).getResultIntent().getSerializableExtra("user_content");
        // The result intent carries the server's answer under "user_content", and isRegister is
        // set because the number was new.
        assertTrue(answer.isRegister);
        // Robolectric does not pass results between activities built by hand, so the phone
        // screen's result code and intent are fed into the chooser here.
        shadowOf(login).receiveResult(phoneIntent, shadowOf(phoneLogin).getResultCode(), shadowOf(phoneLogin).getResultIntent());

        // The account switch takes two seconds; a first login then asks for the gender, which is saved.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ChooseImgDialog); i++) {
            AppRun.settle(100);
        }
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        assertTrue(genderDialog.isShowing());
        // The left image is the choice that ends up saved as "man" in the session, as checked
        // below.
        genderDialog.findViewById(R.id.iv_left_img).performClick();
        for (int i = 0; i < 50 && genderDialog.isShowing(); i++) {
            AppRun.settle(100);
        }
        assertFalse(genderDialog.isShowing());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Session.getInstance().isLogined());
        // The uid and the picture URL are the values the stub server gives the new account.
        assertEquals("u10003", Session.getInstance().getCurUserInfo().uid);
        assertEquals("man", Session.getInstance().getCurUserInfo().gender);
        assertEquals(stub.server.getBaseUrl() + "img/u10003.jpg", Session.getInstance().getCurUserInfo().picAddress);
        // The name shown ends with 0123, the last four digits of 13900000123.
        assertEquals("戏迷0123", name.getText().toString());

        // Logout from the settings the title bar opens.
        center.findViewById(R.id.img_action).performClick();
        SettingsActivity settings = Screens.startNext(SettingsActivity.class);
        settings.findViewById(R.id.rl_logout).performClick();
        // The latest dialog is the logout confirmation, and btn_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Up to 20 s for the settings screen to finish. The extra half second after it lets
        // pending work run before the session and the header are read.
        for (int i = 0; i < 200 && !settings.isFinishing(); i++) {
            AppRun.settle(100);
        }
        AppRun.settle(500);
        assertFalse(Session.getInstance().isLogined());
        assertEquals("点击登录", name.getText().toString());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        // Built directly, without the chooser, because only this screen's own handling of a
        // rejected code is checked.
        MobilePhoneLoginActivity phoneLogin = Robolectric.buildActivity(MobilePhoneLoginActivity.class).setup().get();
        String phone = "13800000002";
        ((EditText) phoneLogin.findViewById(R.id.tv_phone_number)).setText(phone);
        phoneLogin.findViewById(R.id.tv_get_num).performClick();
        for (int i = 0; i < 50 && stub.server.smsCodeFor(phone) == null; i++) {
            AppRun.settle(100);
        }
        // A code must exist first, so the failure comes from the wrong value and not from a code
        // never requested.
        assertNotNull(stub.server.smsCodeFor(phone));
        // Codes have six digits from 100000 on.
        ((EditText) phoneLogin.findViewById(R.id.tv_auth_code)).setText("000000");
        phoneLogin.findViewById(R.id.tv_submit).performClick();
        // The wait ends only on this exact toast text, not on any toast.
        for (int i = 0; i < 50 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneLogin.isFinishing());
        assertFalse(Session.getInstance().isLogined());
    }
}
