package com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadService;

import org.junit.After;
import org.junit.Before;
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

import stubserver.StubServer;
import stubserver.UploadApis;
import unnamed.DaoProvider;
import unnamed.DbManager;
import unnamed.ProfileKeyUtils;

/** A signed-in creator picks a video of the phone, titles it, and the upload service puts it on the server. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoJobTest {

    private StubServer server;
    private Application app;
    private static File video;

    /** The phone's media store: it lists the one video the test wrote. */
    public static class PhoneMediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(new String[] {MediaStore.Video.Thumbnails.DATA});
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.TITLE,
                    MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATE_TAKEN});
            if (selection == null || video.getPath().equals(args[0])) {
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
        server = StubServer.start();
        StubServer.pointAppAt(app, server.getBaseUrl());
        // The phone is on Wi-Fi and holds a recorded video.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        video = new File(app.getExternalFilesDir(null), "VID_0001.mp4");
        byte[] bytes = new byte[150 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(video.toPath(), bytes);
        PhoneMediaStore store = new PhoneMediaStore();
        store.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    @After
    public void tearDown() {
        Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void pickedAndTitledVideoIsUploadedToTheServer() throws Exception {
        // A creator (identified for uploads) signed in with a phone code.
        Screens.signIn(server, "13800000009");

        // The upload management screen, as the "ac_upload" push opens it.
        UploadControlActivity control = Robolectric.buildActivity(UploadControlActivity.class,
                new Intent(app, UploadControlActivity.class)).setup().get();
        AppRun.settle(500);
        control.findViewById(R.id.btn_action).performClick();
        Intent chooseIntent = shadowOf(control).getNextStartedActivityForResult().intent;
        ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class, chooseIntent).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.local_video_views);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            AppRun.settle(100);
        }
        ((AdapterView<?>) list.getChildAt(0).findViewById(R.id.gv_local_video_view)).performItemClick(null, 0, 0);
        EditText title = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_msg_content);
        assertEquals("VID_0001", title.getText().toString());
        title.setText("  朝阳沟·亲家母 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(control).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        // The host's part: it runs the service the app started, and lists it as running meanwhile.
        ServiceController<UploadService> service = Screens.runStartedService(UploadService.class);
        UploadingVideoDao dao = DaoProvider.getDao(UploadingVideoDao.class);
        UploadingVideo record = null;
        for (int i = 0; i < 100 && (record == null || record.status != 101); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            record = dao.queryBuilder().where(UploadingVideoDao.Properties.VideoPath.eq(video.getPath())).unique();
        }
        service.destroy();

        assertEquals(101, record.status);
        assertEquals("朝阳沟·亲家母", record.title);
        assertNotNull(UploadApis.storedFile(server, record.wid));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(UploadApis.storedFile(server, record.wid).toPath()));
    }
}
