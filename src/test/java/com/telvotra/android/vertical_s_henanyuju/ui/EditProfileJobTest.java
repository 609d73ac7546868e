package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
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
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoEditActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoInputActivity;

import unnamed.ProfileKeyUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.StubServer;
import unnamed.ChooseImgDialog;
import unnamed.DbManager;

@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void tearDown() {
        Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void genderAndNewNicknameAreSavedAndShownInTheUserCentre() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_user_center_bar).performClick();
        AppRun.settle(1000);
        UserCenterActivity center = (UserCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView name = (TextView) center.findViewById(R.id.tv_user_name);
        signIn(center, "13800000001");
        assertEquals("老戏迷", name.getText().toString());

        // The header opens the own profile; its title bar's edit button opens the edit screen.
        center.findViewById(R.id.my_header_view).performClick();
        PersonalCenterActivity profile = (PersonalCenterActivity) start(PersonalCenterActivity.class);
        profile.findViewById(R.id.btn_action).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(profile).getNextStartedActivityForResult();
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, editIntent.intent).setup().get();
        for (int i = 0; i < 50 && edit.findViewById(R.id.rlayout_anchor_nickname) == null; i++) {
            AppRun.settle(100);
        }
        TextView editNick = (TextView) edit.findViewById(R.id.tv_anchor_nickname);
        assertEquals("老戏迷", editNick.getText().toString());
        // The gender chosen at sign-in came back from the server.
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_anchor_gender)).getText().toString());

        edit.findViewById(R.id.rlayout_anchor_nickname).performClick();
        ShadowActivity.IntentForResult inputIntent = shadowOf(edit).getNextStartedActivityForResult();
        PersonalInfoInputActivity input = Robolectric.buildActivity(PersonalInfoInputActivity.class, inputIntent.intent).setup().get();
        EditText field = (EditText) input.findViewById(R.id.edit_user_desc);
        assertEquals("老戏迷", field.getText().toString());
        field.setText("豫剧票友");
        input.findViewById(R.id.btn_action).performClick();
        for (int i = 0; i < 50 && !input.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue(input.isFinishing());
        assertEquals("豫剧票友", Session.getInstance().getCurUserInfo().nickName);
        shadowOf(edit).receiveResult(inputIntent.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("豫剧票友", editNick.getText().toString());

        // Back to the profile, then to the user centre, whose header reads the session again.
        edit.finish();
        shadowOf(profile).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        profile.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        AppRun.settle(500);
        assertEquals("豫剧票友", name.getText().toString());

        // The server stored it: the profile page, opened again, shows the new nickname.
        center.findViewById(R.id.my_header_view).performClick();
        PersonalCenterActivity again = (PersonalCenterActivity) start(PersonalCenterActivity.class);
        TextView againTitle = (TextView) again.findViewById(R.id.tv_title_content);
        for (int i = 0; i < 50 && !"豫剧票友".equals(againTitle.getText().toString()); i++) {
            AppRun.settle(100);
        }
        assertEquals("豫剧票友", againTitle.getText().toString());
    }

    /** Signs in by phone code from the user centre's header, answering the first login's gender prompt. */
    private void signIn(UserCenterActivity center, String phone) throws Exception {
        center.findViewById(R.id.my_header_view).performClick();
        LoginControllerActivity login = (LoginControllerActivity) start(LoginControllerActivity.class);
        login.findViewById(R.id.ll_login_phone).performClick();
        Intent phoneIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        MobilePhoneLoginActivity phoneLogin = (MobilePhoneLoginActivity) start(MobilePhoneLoginActivity.class);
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
        shadowOf(login).receiveResult(phoneIntent, shadowOf(phoneLogin).getResultCode(), shadowOf(phoneLogin).getResultIntent());
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ChooseImgDialog); i++) {
            AppRun.settle(100);
        }
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        genderDialog.findViewById(R.id.iv_right_img).performClick();
        for (int i = 0; i < 50 && genderDialog.isShowing(); i++) {
            AppRun.settle(100);
        }
        assertTrue(login.isFinishing());
        assertEquals("lady", Session.getInstance().getCurUserInfo().gender);
    }

    /** Builds the activity of the next started Intent, which must be of the given class. */
    private static Activity start(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
