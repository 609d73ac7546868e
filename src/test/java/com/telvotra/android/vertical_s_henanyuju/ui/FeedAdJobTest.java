/*
 * Checks that the recommend feed shows the app's own big ad card with the server's title and
 * description at the fourth place of the feed. A tap on the card must start CommonWebviewActivity
 * carrying a Message whose URL is the ad page on the stub server. The card is searched for among
 * the feed's on-screen children after scrolling. It therefore only needs to be visible, not at a
 * fixed child index.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardWaquBigAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommend feed shows the app's own ad card from the server, and a tap on it opens the ad's page in the app. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void ownAdCardOfTheFeedOpensItsPage() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        ListView feed = currentFeed((UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity());
        // The own ad holds the fourth place of the feed.
        feed.setSelection(feed.getHeaderViewsCount() + 3);
        // Gives the list time to lay out its rows after the scroll.
        AppRun.settle(500);
        View card = null;
        // Scans every on-screen child; if several ad cards were shown, the last one is kept.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i) instanceof CardWaquBigAdView) {
                card = feed.getChildAt(i);
            }
        }
        assertNotNull("no own ad card on screen", card);
        assertEquals("豫剧票友大赛 报名开始", ((TextView) card.findViewById(R.id.tv_title_ad)).getText().toString());
        assertEquals("唱一段，上大舞台", ((TextView) card.findViewById(R.id.tv_des_ad)).getText().toString());

        card.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), intent.getComponent().getClassName());
        Message page = (Message) intent.getSerializableExtra("extra_message");
        // The expected URL follows the stub server's base URL, so the check holds on whatever
        // address the server got.
        assertEquals(stub.server.getBaseUrl() + "static/ad11.html", page.url);
        assertEquals("豫剧票友大赛 报名开始", page.title);
    }
}
