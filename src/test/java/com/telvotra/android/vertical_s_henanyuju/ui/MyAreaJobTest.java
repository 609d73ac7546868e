/*
 * Drives the user centre under Robolectric against the stub server the AppServer rule provides.
 * One test signs a user in through the server's phone-code endpoints and opens the favourites. It
 * deletes one favourite in edit mode, proves the server kept the deletion by rebuilding the list,
 * and then opens the watch history. The other test stays signed out and checks that a history
 * record saved in the local DAO is what the centre counts and lists. No screen is launched by the
 * system: after each click the next started intent is taken from the centre's shadow and that
 * activity is built by hand. Lists and counts arrive later, so the helpers poll with AppRun.settle
 * until the expected values appear.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardHisFavItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.JsonUtils;

/** The user centre of a signed-in user: the favourites, removing one, and the watch history. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaJobTest {

    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void favouritesAndHistoryOfTheSignedInUser() throws Exception {
        // u10001 (data.json) signs in with the code the server sent to the phone.
        get("v4/user/sendUserPhoneLogin.json?phone=13800000001");
        // The code is read from the stub server rather than typed, so this call only works after
        // the send request above has made the server issue one.
        JsonObject login = get("v4/user/userPhoneLogin.json?phone=13800000001&code=" + stub.server.smsCodeFor("13800000001"));
        // Only the response's "user" object becomes the UserInfo stored in the Session singleton,
        // and this happens before the user centre is built, so the centre starts signed in.
        Session.getInstance().login(JsonUtils.fromJson(login.get("user").toString(), UserInfo.class));

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The count is empty until loaded, hence awaitText; it matches the two titles the history
        // list shows later.
        assertEquals("2", awaitText((TextView) center.findViewById(R.id.tv_horizontal_videos_count)));

        center.findViewById(R.id.tv_my_fav).performClick();
        // nextStarted consumes the intent the click queued, so the favourites screen is built from
        // exactly what the centre started.
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, nextStarted(center)).setup().get();
        List<String> favourites = Arrays.asList("七品芝麻官·当官不为民做主", "卷席筒(全场)", "豫剧唱腔入门 第二课");
        // awaitTitles returns the last titles it saw, so a failure here shows what the list held
        // instead of the expected three.
        assertEquals(favourites, awaitTitles(fav, favourites));

        // Edit, tick the second card, delete.
        fav.findViewById(R.id.btn_action).performClick();
        // The card is found by its title, not its position, and edit mode must already be on for
        // the tap to tick it.
        cardRow(fav, "卷席筒(全场)").performClick();
        fav.findViewById(R.id.tv_delete).performClick();
        List<String> left = Arrays.asList(favourites.get(0), favourites.get(2));
        assertEquals(left, awaitTitles(fav, left));
        // The server no longer holds it: a new visit shows the same two.
        center.findViewById(R.id.tv_my_fav).performClick();
        // A freshly built MyFavActivity loads the list again, so a deletion kept only in the old
        // screen would bring the third title back.
        assertEquals(left, awaitTitles(Robolectric.buildActivity(MyFavActivity.class, nextStarted(center)).setup().get(), left));

        center.findViewById(R.id.layout_horizontal_title).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, nextStarted(center)).setup().get();
        List<String> watched = Arrays.asList("穆桂英挂帅·辕门外三声炮", "抬花轿(全场)");
        assertEquals(watched, awaitTitles(history, watched));
    }

    @Test
    public void signedOutUserSeesTheHistoryOfThisDevice() throws Exception {
        // What the player records when a video is watched.
        HisVideo watched = new HisVideo();
        watched.wid = "v009";
        watched.title = "程婴救孤(全场)";
        watched.imgUrl = stub.server.getBaseUrl() + "img/v009.jpg";
        watched.duration = 5400;
        // The record goes straight into the local DAO before the centre is built, with no
        // signed-in user, so the count of "1" can only come from this device's history.
        DaoProvider.getDao(HisVideoDao.class).save(watched);

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("1", awaitText((TextView) center.findViewById(R.id.tv_horizontal_videos_count)));
        center.findViewById(R.id.layout_horizontal_title).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, nextStarted(center)).setup().get();
        assertEquals(Arrays.asList(watched.title), awaitTitles(history, Arrays.asList(watched.title)));
        // The adapter's first entry is a Card used as a group label, not the video; a record saved
        // during the test falls under the label 今天.
        assertEquals("今天", ((Card) history.fragments[MyHistoryActivity.VIDEO_TAB].getAdapter().getList().get(0)).title);
    }

    private JsonObject get(String path) throws Exception {
        // The response is read as UTF-8 JSON, and the reader is closed in finally even when
        // parsing fails.
        InputStreamReader in = new InputStreamReader(new URL(stub.server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private static Intent nextStarted(UserCenterActivity center) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start; null means the click started nothing.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    /** The text once it is there (10 s at most). */
    private static String awaitText(TextView view) throws InterruptedException {
        // Up to 100 rounds of 100 ms; after the limit the text is returned as it is, possibly
        // empty, and the caller's assertEquals reports it.
        for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
            AppRun.settle(100);
        }
        return view.getText().toString();
    }

    /** The video titles the first tab's list shows, once they are the expected ones (10 s at most). */
    private static List<String> awaitTitles(BaseViewPageActivity page, List<String> expected) throws InterruptedException {
        List<String> titles = new ArrayList<String>();
        // The titles are re-read from the rows in each round, so a list still loading is simply
        // read again. If expected is empty it equals the empty titles at once, and the loop
        // returns without settling.
        for (int i = 0; i < 100 && !expected.equals(titles); i++) {
            AppRun.settle(100);
            titles.clear();
            for (CardHisFavItemView row : rows(page)) {
                titles.add(row.titleText.getText().toString());
            }
        }
        return titles;
    }

    private static List<CardHisFavItemView> rows(BaseViewPageActivity page) {
        List<CardHisFavItemView> rows = new ArrayList<CardHisFavItemView>();
        // Only the first tab's fragment is read; its view is null before the fragment is created,
        // and then no rows are returned.
        View root = page.fragments[0].getView();
        ViewGroup list = root == null ? null : (ViewGroup) root.findViewById(R.id.lv_my_kept);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Only CardHisFavItemView children that are shown count; hidden rows and children of
            // other types are skipped.
            if (list.getChildAt(i) instanceof CardHisFavItemView && list.getChildAt(i).isShown()) {
                rows.add((CardHisFavItemView) list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View cardRow(BaseViewPageActivity page, String title) {
        for (CardHisFavItemView row : rows(page)) {
            if (title.equals(row.titleText.getText().toString())) {
                return row;
            }
        }
        // An AssertionError makes a missing card fail the test with the title it looked for.
        throw new AssertionError("no card " + title);
    }
}
