/*
 * Exercises the creator upload screen against the stub server. setUp puts the device on Wi-Fi,
 * writes a video file into the app's external files directory and registers PhoneMediaStore so the
 * chooser can list that file. Each test signs in, opens UploadControlActivity through openControl
 * and picks and titles the video with pickVideo. It then runs UploadService by hand in runUpload,
 * which polls the UploadingVideo table by file path. The static video field is shared between
 * setUp and the provider, so setUp must run before any media store query reaches PhoneMediaStore.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadService;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.view.UploadView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import stubserver.UploadApis;
import unnamed.DaoProvider;

/**
 * A signed-in creator picks a video of the phone, titles it, and the upload service puts it on the server; the
 * screen, reopened, lists it from the server and renames it there; deleted from its menu, it leaves the list and the
 * server, as does a picked video not yet uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoJobTest {

    /**
     * JUnit rule holding the stub server; its server field is passed to sign-in and to the
     * UploadApis stored-file lookups.
     */
    @Rule
    public final AppServer stub = new AppServer(true);
    private Application app;
    /**
     * Static because PhoneMediaStore is a static nested class that reads it in query; setUp
     * reassigns it for every test.
     */
    private static File video;

    /** The phone's media store: it lists the one video the test wrote. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Any URI other than the external video URI gets an empty cursor with only the thumbnail
         * data column; the external video URI gets the columns the chooser reads.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(new String[] {MediaStore.Video.Thumbnails.DATA});
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.TITLE,
                    MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATE_TAKEN});
            // With no selection the single video is listed. With a selection, args[0] is compared
            // to the file path, so a lookup by any other path returns the empty cursor.
            if (selection == null || video.getPath().equals(args[0])) {
                // The title VID_0001 is what pickVideo expects prefilled in the title dialog; size
                // and modification time come from the real file.
                cursor.addRow(new Object[] {1, "VID_0001", video.getPath(), 12000, video.length(), video.lastModified()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone is on Wi-Fi and holds a recorded video.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        video = new File(app.getExternalFilesDir(null), "VID_0001.mp4");
        // The buffer holds 150 × 1024 = 153600 bytes, each being i*31 cut to a byte: index 9 gives
        // 279, which is stored as 23. The upload test compares these exact bytes with the server's
        // copy.
        byte[] bytes = new byte[150 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(video.toPath(), bytes);
        PhoneMediaStore store = new PhoneMediaStore();
        // onCreate is called by hand because the provider is built directly rather than by the
        // framework. Registering it under MediaStore.AUTHORITY sends the content resolver's media
        // store queries to it.
        store.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    @Test
    public void pickedAndTitledVideoIsUploadedToTheServer() throws Exception {
        // A creator (identified for uploads) signed in with a phone code.
        Screens.signIn(stub.server, "13800000009");

        UploadControlActivity control = openControl();
        AppRun.settle(500);
        // The title is given with leading and trailing spaces; the record and the reopened list
        // are checked for it without them.
        pickVideo(control, "  朝阳沟·亲家母 ");

        UploadingVideo record = runUpload();
        // runUpload stops early only once status 101 is reached, so this fails if its ten seconds
        // ran out first.
        assertEquals(101, record.status);
        assertEquals("朝阳沟·亲家母", record.title);
        assertNotNull(UploadApis.storedFile(stub.server, record.wid));
        // The server's copy must equal the local file byte for byte, not merely exist.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(UploadApis.storedFile(stub.server, record.wid).toPath()));

        // Reopened, the screen lists the uploaded video as the server has it, and renames it there from its menu.
        control.finish();
        UploadControlActivity reopened = openControl();
        ListView uploads = (ListView) reopened.findViewById(R.id.upload_control_listview);
        View row = awaitRow(uploads);
        assertEquals("朝阳沟·亲家母", text(row, R.id.video_title));
        row.findViewById(R.id.img_video_action).performClick();
        AppRun.settle(500);
        // The popup's first menu entry is the rename action; its text is asserted before it is
        // clicked.
        TextView rename = (TextView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.v_menu_container)).getChildAt(0);
        assertEquals("修改名称", rename.getText().toString());
        rename.performClick();
        // The rename dialog opens prefilled with the current title.
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_msg_content);
        assertEquals("朝阳沟·亲家母", name.getText().toString());
        name.setText("朝阳沟·亲家母你坐下");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        AppRun.settle(1000);
        // Right after renaming, the row's progress label shows a review text rather than the new
        // title; the new title is checked in a reopened screen.
        assertEquals("名称审核中", text(awaitRow(uploads), R.id.upload_video_progress));
        reopened.finish();
        UploadControlActivity last = openControl();
        ListView rows = (ListView) last.findViewById(R.id.upload_control_listview);
        row = awaitRow(rows);
        assertEquals("朝阳沟·亲家母你坐下", text(row, R.id.video_title));

        // Picked again but not yet uploaded, then both are deleted from their menus: each leaves the list.
        pickVideo(last, "试唱");
        assertEquals("试唱", text(awaitRow(rows), R.id.video_title));
        delete(awaitRow(rows));
        assertEquals("朝阳沟·亲家母你坐下", text(awaitRow(rows), R.id.video_title));
        delete(awaitRow(rows));
        AppRun.settle(1000);
        // Once both rows are deleted, no child of the list may be an UploadView; children of other
        // types are allowed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(rows.getChildAt(i) instanceof UploadView);
        }
        // Deleting the uploaded row must also remove its file on the server.
        assertNull(UploadApis.storedFile(stub.server, record.wid));
    }

    /** A waiting video of the user whose file was since deleted from the phone does not hold back the next one. */
    @Test
    public void waitingVideoWithoutItsFileIsMarkedMissingAndTheNextIsUploaded() throws Exception {
        Screens.signIn(stub.server, "13800000009");
        // Picked earlier and still waiting, but its file is gone.
        String gone = new File(app.getExternalFilesDir(null), "VID_0000.mp4").getPath();
        // The record belongs to the signed-in user and points at VID_0000.mp4, which setUp never
        // writes.
        UploadingVideo stale = new UploadingVideo(Session.getInstance().getUserInfo().uid, "VID_0000", gone, null,
                150 * 1024, 12000, "1000", "1000", 0, true);
        // The record is inserted before the screen opens, so it is already waiting when the new
        // video is picked.
        DaoProvider.getDao(UploadingVideoDao.class).insert(stale);

        UploadControlActivity control = openControl();
        AppRun.settle(500);
        pickVideo(control, "试唱");

        // The picked video still reaches 101 even though the stale record was waiting before it,
        // and the stale one ends at status 8.
        assertEquals(101, runUpload().status);
        assertEquals(8, DaoProvider.getDao(UploadingVideoDao.class).queryBuilder()
                .where(UploadingVideoDao.Properties.VideoPath.eq(gone)).unique().status);
    }

    /** The host's part: it runs the service the app started (10 s at most); the picked video's record afterwards. */
    private static UploadingVideo runUpload() throws InterruptedException {
        // Screens.runStartedService gives a controller for the started UploadService; it is
        // destroyed after polling whatever the outcome.
        ServiceController<UploadService> service = Screens.runStartedService(UploadService.class);
        UploadingVideoDao dao = DaoProvider.getDao(UploadingVideoDao.class);
        UploadingVideo record = null;
        // Up to 100 rounds of about 100 ms, so roughly ten seconds; the loop stops early once the
        // record has status 101. It can return null or a record with another status, which the
        // callers' assertions then reject.
        for (int i = 0; i < 100 && (record == null || record.status != 101); i++) {
            // Idling the main looper runs callbacks posted there before the database is read.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            record = dao.queryBuilder().where(UploadingVideoDao.Properties.VideoPath.eq(video.getPath())).unique();
        }
        service.destroy();
        return record;
    }

    /** Picks the phone's video in the chooser the screen opens, titled as given. */
    private void pickVideo(UploadControlActivity control, String name) throws InterruptedException {
        // The action button starts the chooser for a result; the intent is taken back from the
        // shadow and the chooser is built from it by hand.
        control.findViewById(R.id.btn_action).performClick();
        Intent chooseIntent = shadowOf(control).getNextStartedActivityForResult().intent;
        ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class, chooseIntent).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.local_video_views);
        // Waits up to 50 settles of 100 ms for the chooser's list to fill from the media store
        // query.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            AppRun.settle(100);
        }
        ((AdapterView<?>) list.getChildAt(0).findViewById(R.id.gv_local_video_view)).performItemClick(null, 0, 0);
        EditText title = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_msg_content);
        // The title dialog is prefilled with the media store's title.
        assertEquals("VID_0001", title.getText().toString());
        title.setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // Separately built activities do not pass results to each other, so the chooser's result
        // intent is handed to the upload screen with receiveResult.
        shadowOf(control).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /** ⋯ → 删除 on a row. */
    private void delete(View row) throws InterruptedException {
        row.findViewById(R.id.img_video_action).performClick();
        AppRun.settle(500);
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.v_menu_container);
        // The delete entry is taken as the menu's last child, whatever entries come before it; its
        // text is asserted before the click.
        TextView delete = (TextView) menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
    }

    /** The upload management screen, as the "ac_upload" push opens it. */
    private UploadControlActivity openControl() {
        // setup() takes the new screen through create, start and resume, so each call gives a
        // freshly loaded list.
        return Robolectric.buildActivity(UploadControlActivity.class, new Intent(app, UploadControlActivity.class)).setup().get();
    }

    /** The first video row the list shows, once it shows one (10 s at most). */
    private static View awaitRow(ListView list) throws InterruptedException {
        // Runs 100 rounds of 100 ms settles. Children that are not UploadView are skipped, and the
        // first UploadView found is returned.
        for (int i = 0; i < 100; i++) {
            AppRun.settle(100);
            for (int j = 0; j < list.getChildCount(); j++) {
                if (list.getChildAt(j) instanceof UploadView) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no video listed");
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
