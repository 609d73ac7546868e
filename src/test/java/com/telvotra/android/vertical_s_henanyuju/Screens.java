package com.telvotra.android.vertical_s_henanyuju;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

import unnamed.DaoProvider;

/** What several job tests share: the texts a screen shows, the home tab's feed, a download the app started, a sign-in. */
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

    /** The user signed in with a phone code (the server's stand-in inbox holds it): the app keeps the user the server answered. */
    public static void signIn(StubServer server, String phone) throws Exception {
        get(server, "v4/user/sendUserPhoneLogin.json?phone=" + phone);
        JsonObject login = get(server, "v4/user/userPhoneLogin.json?phone=" + phone + "&code=" + server.smsCodeFor(phone));
        Session.getInstance().login(new Gson().fromJson(login.get("user"), UserInfo.class));
    }

    private static JsonObject get(StubServer server, String path) throws Exception {
        Reader reader = new InputStreamReader(new URL(server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }
}
