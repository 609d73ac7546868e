/*
 * Drives the own-profile flow end to end under Robolectric against the stub server. The test signs
 * in, opens the user centre, then the profile and its edit screen, and saves a new nickname
 * through the input screen. A second edit is dropped, and a picked picture goes through the crop
 * screen and the upload service into the album. It then reopens the profile and the photo viewer
 * to check what the server kept. Each screen is built by hand from the intent its opener recorded,
 * and each result is handed back with receiveResult, so the steps must run in this order. Loops
 * around AppRun.settle wait for server answers, each up to a fixed number of passes.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoEditActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoInputActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.service.UploadLiveService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;

/** The own profile: its info block, a new nickname, and a photo added to the album through the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileJobTest {

    /**
     * The rule supplies stub.server, which sign-in uses and which holds the profile, nickname and
     * album the assertions read back.
     */
    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void newNicknameAndAlbumPhotoAreSavedAndShown() throws Exception {
        // Sign-in comes before any screen is built, so the user centre below reads the signed-in
        // user's name on its first load.
        Screens.signIn(stub.server, "13800000001");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Gives the centre's server answer time to fill the name before it is read.
        AppRun.settle(500);
        TextView name = (TextView) center.findViewById(R.id.tv_user_name);
        assertEquals("老戏迷", name.getText().toString());

        // The header opens the own profile: its info block comes from the server.
        center.findViewById(R.id.my_header_view).performClick();
        // Screens.startNext builds the activity that the header click just started.
        PersonalCenterActivity profile = Screens.startNext(PersonalCenterActivity.class);
        // The info view exists only after the profile's server answer, so this polls for it for up
        // to 50 passes. If it never appears, the next line fails on null.
        for (int i = 0; i < 50 && profile.findViewById(R.id.tv_account_info) == null; i++) {
            AppRun.settle(100);
        }
        String info = ((TextView) profile.findViewById(R.id.tv_account_info)).getText().toString();
        // Years are matched as \d+ rather than a fixed number, so the check does not depend on the
        // day the test runs; the actual text is the failure message.
        assertTrue(info, info.matches("老伴号：10001\n伴龄：\\d+年\n账号等级：Lv.5"));

        // Its title bar's edit button opens the edit screen.
        profile.findViewById(R.id.btn_action).performClick();
        // The edit screen is started for a result, so it is built from the recorded intent and its
        // result is later passed back to the profile by hand.
        ShadowActivity.IntentForResult editIntent = shadowOf(profile).getNextStartedActivityForResult();
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, editIntent.intent).setup().get();
        TextView editNick = (TextView) edit.findViewById(R.id.tv_anchor_nickname);
        assertEquals("老戏迷", editNick.getText().toString());

        // The nickname row opens the input screen for a result, prefilled with the current name,
        // as the next assert checks.
        edit.findViewById(R.id.rlayout_anchor_nickname).performClick();
        ShadowActivity.IntentForResult inputIntent = shadowOf(edit).getNextStartedActivityForResult();
        PersonalInfoInputActivity input = Robolectric.buildActivity(PersonalInfoInputActivity.class, inputIntent.intent).setup().get();
        EditText field = (EditText) input.findViewById(R.id.edit_user_desc);
        assertEquals("老戏迷", field.getText().toString());
        field.setText("豫剧票友");
        // The action button saves. The screen finishes only after the save succeeds, so this polls
        // isFinishing for up to 50 passes before asserting it.
        input.findViewById(R.id.btn_action).performClick();
        for (int i = 0; i < 50 && !input.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue(input.isFinishing());
        // The session already holds the new name before the edit screen gets any result.
        assertEquals("豫剧票友", Session.getInstance().getCurUserInfo().nickName);
        // Separately built activities do not pass results to each other here, so the input
        // screen's code and intent go to the edit screen by hand; only then does its nickname text
        // change.
        shadowOf(edit).receiveResult(inputIntent.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("豫剧票友", editNick.getText().toString());

        // Changed again, then back and 不保存: the screen closes and the name stays.
        edit.findViewById(R.id.rlayout_anchor_nickname).performClick();
        // A fresh input screen is built for each edit from the edit screen's next recorded intent.
        PersonalInfoInputActivity unsaved = Robolectric.buildActivity(PersonalInfoInputActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) unsaved.findViewById(R.id.edit_user_desc)).setText("别的名字");
        // Back with changed text raises a dialog; its negative button discards the change, so the
        // session keeps the name saved above.
        unsaved.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle(100);
        assertTrue(unsaved.isFinishing());
        assertEquals("豫剧票友", Session.getInstance().getCurUserInfo().nickName);

        // The album: the avatar, then the add tile, which offers the phone's pictures.
        GridView album = (GridView) edit.findViewById(R.id.gv_photo_album);
        // The album shows two tiles, the avatar and the add tile, so position 1 below clicks the
        // add tile.
        assertEquals(2, album.getAdapter().getCount());
        album.performItemClick(null, 1, 1);
        // The add tile's choices appear in a popup window, found as the application's latest one.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.v_menu_container);
        clickText(menu, "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Returns the generated file's URI as the picked image; the edit screen answers by
        // starting the crop screen, read next.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        // The crop screen shows the picture; 确认 hands the crop back for upload.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop screen is still open while it shows the picture, before 确认 is pressed.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        assertFalse(cropper.isFinishing());
        cropper.findViewById(R.id.btn_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop result goes back to the edit screen, which starts the upload service.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Runs the service the edit screen started, then polls up to 100 passes until the album
        // holds three tiles: avatar, new photo and add tile.
        ServiceController<UploadLiveService> upload = Screens.runStartedService(UploadLiveService.class);
        for (int i = 0; i < 100 && album.getAdapter().getCount() < 3; i++) {
            AppRun.settle(100);
        }
        upload.destroy();
        // The new photo takes position 1, with the id the stub server gave it, and pushes the add
        // tile to position 2.
        PhotoAlbum photo = (PhotoAlbum) album.getAdapter().getItem(1);
        assertEquals("photo", photo.type);
        assertEquals("pic1001", photo.id);
        assertEquals("add", ((PhotoAlbum) album.getAdapter().getItem(2)).type);

        // Back on the profile, then again from the user centre: the server keeps name and album.
        edit.finish();
        shadowOf(profile).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        profile.finish();
        // Pausing then resuming the centre makes it load the user again, so the same name view
        // shows the saved nickname.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(center);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(center);
        AppRun.settle(500);
        assertEquals("豫剧票友", name.getText().toString());
        center.findViewById(R.id.my_header_view).performClick();
        PersonalCenterActivity again = Screens.startNext(PersonalCenterActivity.class);
        GridView shown = (GridView) again.findViewById(R.id.gv_photo_album);
        // The reopened profile loads its album from the server, so this waits for two items; the
        // second must be the uploaded photo.
        for (int i = 0; i < 50 && shown.getAdapter().getCount() < 2; i++) {
            AppRun.settle(100);
        }
        assertEquals("豫剧票友", ((TextView) again.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals("pic1001", ((PhotoAlbum) shown.getAdapter().getItem(1)).id);

        // The photo opens full screen, loaded from the server.
        shown.performItemClick(null, 1, 1);
        PhotoViewActivity viewer = Screens.startNext(PhotoViewActivity.class);
        ImageView full = (ImageView) viewer.findViewById(R.id.photo_view);
        // Polls until the viewer's drawable is a BitmapDrawable, meaning the server image has been
        // set; after 50 passes the cast below fails instead.
        for (int i = 0; i < 50 && !(full.getDrawable() instanceof BitmapDrawable); i++) {
            AppRun.settle(100);
        }
        // The square the crop screen cut from the middle of the 400 x 300 picture: nine tenths of its height.
        Bitmap loaded = ((BitmapDrawable) full.getDrawable()).getBitmap();
        // Worked through: 300 × 0.9 = 270, and the crop is square, so both sides are 270.
        assertEquals(270, loaded.getWidth());
        assertEquals(270, loaded.getHeight());
    }

    /** The phone's picture: a plain 400 x 300 JPEG. */
    private static File picture() throws Exception {
        // Writes into the app's external files directory so that Uri.fromFile gives a path the app
        // can open. The bitmap is filled with one colour before compressing, and the stream is
        // closed in finally so the file is complete, or the error is raised, before the URI is
        // returned.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Clicks the first direct child TextView whose text equals the given one; nested views are not
     * searched. An AssertionError names the missing text when there is none.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
