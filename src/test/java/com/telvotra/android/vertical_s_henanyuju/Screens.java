package com.telvotra.android.vertical_s_henanyuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import unnamed.DaoProvider;
import unnamed.FileUtils2;
import unnamed.StorageUtils;
import unnamed.VideoDownloader;

/** What several job tests share: the texts a screen shows, the home tab's feed, downloads. */
public final class Screens {

    private Screens() {
    }

    /** Adds the text of every shown text view under the view, in drawing order. */
    public static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The text of the text view under root, or "(hidden)" when it or a view between it and root is not visible. */
    public static String shownText(View root, int id) {
        View view = root.findViewById(id);
        for (View at = view; at != root; at = (View) at.getParent()) {
            if (at.getVisibility() != View.VISIBLE) {
                return "(hidden)";
            }
        }
        return ((TextView) view).getText().toString();
    }

    /** The shown view of the given type with a shown text view saying the text, or null. */
    public static View shownView(View root, Class<? extends View> type, String text) {
        if (type.isInstance(root) && root.isShown()) {
            List<String> texts = new ArrayList<String>();
            collectTexts(root, texts);
            if (texts.contains(text)) {
                return root;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownView(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page of the category the home tab shows. */
    public static View currentPage(UserRecommendActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeRecomFragment && fragment.getView() != null
                    && ((HomeRecomFragment) fragment).category.cid.equals(home.getCurrentCid())) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no feed for category " + home.getCurrentCid());
    }

    /** The card list of the category the home tab shows. */
    public static ListView currentFeed(UserRecommendActivity home) {
        return (ListView) currentPage(home).findViewById(R.id.home_list);
    }

    /** The host's part for downloads: Wi-Fi, a storage card with room, and the app's root path on it. */
    public static void prepareDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Session.getInstance().saveRootPath(Environment.getExternalStorageDirectory() + StorageUtils.getStorageSubDir(true));
        FileUtils2.clearCache();
    }

    /** The host's part: creates the download service the app started last. */
    public static ServiceController<KeepDownloadService> startDownload() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no download started", intent);
        return Robolectric.buildService(KeepDownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The host's part: runs the download service the app started until the video is done and the downloader has
     * told the app so (its count message, then its result broadcast; 30 s at most).
     */
    public static KeepVideo runStartedDownload(String wid) throws InterruptedException {
        ServiceController<KeepDownloadService> service = startDownload();
        KeepVideoDao dao = DaoProvider.getDao(KeepVideoDao.class);
        for (int i = 0; i < 300 && !(dao.load(wid).downloadStatus == 3 && resultSent(wid)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The broadcast is on record a moment before its delivery is posted to the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            service.destroy();
        }
        return dao.load(wid);
    }

    private static boolean resultSent(String wid) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        synchronized (sent) { // the downloader's thread adds to it
            for (Intent intent : sent) {
                if (VideoDownloader.ACTION_CHANGE_LOCAL_ADD.equals(intent.getAction())
                        && wid.equals(((Video) intent.getSerializableExtra(VideoDownloader.EXTRA_VIDEO)).wid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger put down on a view near its top left corner and lifted again: a tap that the view's own touch handling sees. */
    public static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger drawn down a list from its top edge: it scrolls the list up, then pulls its header out. */
    public static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 0; y <= 2000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 2000, 0));
    }

    /** Builds the activity of the Intent the app started last, which must be of the given class. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The host's part: creates and starts the service of the given class that the app started last, listed as running. */
    public static <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, type);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** A user signed in beforehand: the phone code sign-in asked of the server directly, its user made the session's. */
    public static UserInfo signIn(StubServer server, String phone) throws IOException {
        get(server, "v4/user/sendUserPhoneLogin.json?phone=" + phone);
        JsonObject login = get(server, "v4/user/userPhoneLogin.json?phone=" + phone + "&code=" + server.smsCodeFor(phone));
        UserInfo user = new Gson().fromJson(login.get("user"), UserInfo.class);
        Session.getInstance().login(user);
        return user;
    }

    private static JsonObject get(StubServer server, String path) throws IOException {
        InputStreamReader in = new InputStreamReader(new URL(server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }
}
