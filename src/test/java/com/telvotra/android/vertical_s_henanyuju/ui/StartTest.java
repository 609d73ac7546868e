/*
 * Launches the app against the stub server and checks the home screen in three cases: feed paging,
 * a second start with the server stopped, and a cached ad config whose splash source the app does
 * not know. setUp parses the stub server's data file into data, which supplies the expected
 * category names and the ad config. setUp also clears the ad singleton so that no test inherits
 * another's ads. homeTab reaches the tab activity under MainTabActivity. cardTitles turns the
 * adapter's cards into one string each. dragUp feeds the list a synthetic finger drag to trigger
 * the next page.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import unnamed.AdManager;
import unnamed.CommentAdapter;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppServer stub = new AppServer(false);
    /**
     * The parsed data file, shared by the tests of this instance for expected values and the ad
     * config.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        FileReader reader = new FileReader(StubServer.DATA_FILE);
        data = JsonParser.parseReader(reader).getAsJsonObject();
        reader.close();
        // A new install: no ad config or SDK ads left in the app's singleton by an earlier test's sign-in.
        AdManager.getInstance().reset();
    }

    @Test
    public void launcherOpensHomeFeedAndScrollLoadsNextPage() throws Exception {
        UserRecommendActivity home = homeTab(AppRun.handOver(AppRun.startLauncher()));
        // The recommend category ("2") holds every video, snap and picture post of the data, the most watched
        // (a post: seen) first, with the own ad card of the ad data in fourth place, 20 cards to a page.
        List<String> titles = Arrays.asList("大祭桩·晒被子", "卷席筒(全场)", "豫剧板式讲解 慢板", "wqad 豫剧票友大赛 报名开始",
                "戏曲进校园 小戏迷专场", "拷红·在绣房", "五世请缨(全场)", "豫剧板式讲解 二八板", "新秀擂台 穆桂英挂帅选段", "红娘·叫张生",
                "抬花轿(全场)", "花木兰·谁说女子不如男 排练片段", "豫剧唱腔入门 第二课", "新秀擂台 朝阳沟选段", "秦香莲·见皇姑",
                "程婴救孤(全场)", "豫剧唱腔入门 第一课", "新秀擂台 花木兰选段", "穆桂英挂帅·辕门外三声炮", "后台扮上穆桂英，这身靠真沉！",
                "朝阳沟·亲家母你坐下", "李豁子离婚(全场)", "豫剧念白要领", "花木兰·刘大哥讲话理太偏", "新秀擂台 后台花絮",
                "七品芝麻官·当官不为民做主", "三哭殿(全场)", "豫剧身段 台步练习", "豫剧身段 水袖功", "新秀擂台复赛结束，谢谢大家投票");
        assertEquals("2", home.getCurrentCid());
        ListView feed = currentFeed(home);
        // Only the first page of 20 cards is loaded at launch.
        assertEquals(titles.subList(0, 20), cardTitles(feed));
        List<String> shown = new ArrayList<String>();
        collectTexts(feed, shown);
        assertTrue(shown.toString(), shown.contains(titles.get(0)));

        // Up to 30 drags with 500 ms each; the loop stops as soon as the card count leaves 20, and
        // the full list of 30 then means the second page added the last 10.
        for (int i = 0; i < 30 && cardTitles(feed).size() == 20; i++) {
            dragUp(feed);
            AppRun.settle(500);
        }
        assertEquals(titles, cardTitles(feed));
    }

    @Test
    public void unreachableServerOnNextStartKeepsCachedCategories() throws Exception {
        // A first start, with the server up, leaves the categories cached for the next start.
        AppRun.handOver(AppRun.startLauncher());
        stub.server.stop();
        // This second start finds the server stopped, so the pager can only be built from the
        // cached categories.
        UserRecommendActivity home = homeTab(AppRun.handOver(AppRun.startLauncher()));
        ViewPager pager = (ViewPager) home.findViewById(R.id.v_view_pager);
        List<String> names = new ArrayList<String>();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            names.add(category.getAsJsonObject().get("name").getAsString());
        }
        // The page count must match the number of categories in the data file, proving the cache
        // was used.
        assertEquals(names.size(), pager.getAdapter().getCount());
        assertEquals(names.get(pager.getCurrentItem()), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals("2", home.getCurrentCid());
        LoadStatusView status = (LoadStatusView) currentPage(home).findViewById(R.id.lsv_context);
        // The current page cannot load its feed, so its status view shows EMPTY instead of cards.
        assertEquals(LoadStatusView.StatusCode.EMPTY, status.status);
    }

    /** A splash source of the server's ad config that the app does not know still hands over to the main tabs. */
    @Test
    public void unknownSplashSourceStillOpensMainTabs() throws Exception {
        // An install that has started before, keeping the server's ad config with a splash of another source.
        JsonObject config = data.getAsJsonObject("ads").getAsJsonObject("config").deepCopy();
        // deepCopy keeps data's own ad config unchanged for the other tests in this instance.
        JsonObject splash = config.getAsJsonObject("adConfig").getAsJsonObject("splash");
        splash.addProperty("source", "other");
        splash.addProperty("adId", "splash01");
        PrefsHelper.putPrefBoolean("first_launch", false);
        // The modified config is stored as the saved server response, and first_launch false marks
        // the install as started before, so the launcher takes the path that reads this config.
        PrefsHelper.putPrefString("ad_controller_response", config.toString());
        assertEquals("2", homeTab(AppRun.handOver(AppRun.startLauncher())).getCurrentCid());
        // The app's singleton keeps this config; later tests start without it.
        AdManager.getInstance().reset();
    }

    private static UserRecommendActivity homeTab(MainTabActivity main) {
        return (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
    }


    private static List<String> cardTitles(ListView feed) {
        // The feed has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // reaches the cards without the headers.
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        // Each card gives the video title, else the snap title, else the picture post's text, else
        // its ct and the ad title joined by a space; an ad card with ct "wqad" thus gives "wqad
        // 豫剧票友大赛 报名开始".
        for (Card card : adapter.getList()) {
            titles.add(card.video != null ? card.video.title : card.qudian != null ? card.qudian.title
                    : card.trend != null ? card.trend.tuwen.desc : card.ct + " " + card.waquAdvert.title);
        }
        return titles;
    }

    /** A finger drawn up the list, from near its bottom to near its top. */
    private static void dragUp(View view) {
        // A 1000 px tall list is dragged from y 800 to 200 in 10 moves 30 ms apart (move 5 at y
        // 500), released at 330 ms, slow enough to scroll rather than fling.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.8f;
        float to = view.getHeight() * 0.2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 330, MotionEvent.ACTION_UP, x, to, 0));
    }

}
