package com.telvotra.android.vertical_s_henanyuju;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.FileUtils2;
import unnamed.StorageUtils;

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

    /** The host's part: runs the download service the app started until the video is done (30 s at most). */
    public static KeepVideo runStartedDownload(String wid) throws InterruptedException {
        ServiceController<KeepDownloadService> service = startDownload();
        KeepVideoDao dao = DaoProvider.getDao(KeepVideoDao.class);
        for (int i = 0; i < 300 && dao.load(wid).downloadStatus != 3; i++) {
            AppRun.settle(100);
        }
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            service.destroy();
        }
        return dao.load(wid);
    }
}
