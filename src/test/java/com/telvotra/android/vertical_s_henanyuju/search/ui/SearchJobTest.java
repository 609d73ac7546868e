/*
 * Checks search from the home screen through to the results against the stub server. openSearch
 * taps the home title's search icon and builds SearchActivity from the intent it started. submit
 * types a keyword and builds SearchResultActivity the same way, with nextStarted skipping any
 * other started screens. Results come from the SearchHomeFragment of a tab: cardTitles reads each
 * card's title in adapter order, while collectTexts gathers what is drawn. The second test opens
 * the results directly with a keyword nothing matches.
 */
package com.telvotra.android.vertical_s_henanyuju.search.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.search.fragment.SearchHomeFragment;
import com.telvotra.android.vertical_s_henanyuju.search.view.SearchTitleView;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CommentAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void typedKeywordShowsMatchingTitlesAndIsKeptOnceInHistory() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        // The home screen is the current activity of MainTabActivity's local activity manager; its
        // decor view holds the search icon that openSearch clicks.
        View home = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();

        SearchActivity search = openSearch(home);
        SearchResultActivity results = submit(search, "新秀");
        // The topic, the playlist, the videos (the most watched first), the snap and the picture post whose
        // titles (the post: text) hold the keyword.
        List<String> found = Arrays.asList("豫剧新秀", "新秀擂台", "新秀擂台 穆桂英挂帅选段", "新秀擂台 朝阳沟选段", "新秀擂台 花木兰选段",
                "新秀擂台 后台花絮", "新秀擂台复赛结束，谢谢大家投票");
        // Compares adapter order, so the order of the expected titles is checked as well as their
        // presence.
        assertEquals(found, cardTitles(results));
        List<String> shown = new ArrayList<String>();
        collectTexts(resultList(results), shown);
        // Only the first five titles must be drawn without scrolling; the failure message lists
        // what was seen.
        assertTrue(shown.toString(), shown.containsAll(found.subList(0, 5)));
        // The snap and the post are further down the list.
        for (int i = 5; i < found.size(); i++) {
            // Card i sits after the list's header views, so with one header the sixth card (i = 5)
            // is selected at position 6.
            resultList(results).setSelection(resultList(results).getHeaderViewsCount() + i);
            AppRun.settle(500);
            shown.clear();
            collectTexts(resultList(results), shown);
            assertTrue(shown.toString(), shown.contains(found.get(i)));
        }

        // The same keyword again, then another one, from the result screen's own search box.
        submitOnResults(results, "新秀");
        submitOnResults(results, "花木兰");
        assertEquals(Arrays.asList("新秀擂台 花木兰选段", "花木兰·刘大哥讲话理太偏", "花木兰·谁说女子不如男 排练片段", "《花木兰》的台前幕后"),
                cardTitles(results));
        // The article tab finds the article.
        Screens.shownView(results.findViewById(R.id.page_indicator), TextView.class, "文章").performClick();
        AppRun.settle(2000);
        assertEquals(Arrays.asList("《花木兰》的台前幕后"), cardTitles(results, SearchResultActivity.TAB_ARTICLE));
        results.finish();

        List<String> history = new ArrayList<String>();
        // A new search screen lists the history with the last keyword first, and each keyword
        // once.
        collectTexts(openSearch(home).findViewById(R.id.flayout_search_history), history);
        assertEquals(Arrays.asList("花木兰", "新秀"), history);
    }

    @Test
    public void keywordNothingMatchesShowsTheNoResultHintNamingIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        // The results screen is started directly with the keyword extra, without going through the
        // search screen.
        intent.putExtra("keyword", "越调");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        AppRun.settle(2000);
        // The load-status hint is looked up in the list's parent view.
        View status = (View) resultList(results).getParent();
        assertEquals(0, cardTitles(results).size());
        assertEquals("没有找到“越调”相关的视频？告诉我们",
                ((TextView) status.findViewById(R.id.tv_load_status_des)).getText().toString());
        assertTrue(status.findViewById(R.id.tv_load_status_des).isShown());
    }

    private static SearchActivity openSearch(View home) throws InterruptedException {
        home.findViewById(R.id.iv_title_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(SearchActivity.class)).setup().get();
        AppRun.settle(1000);
        return search;
    }

    /** Types the keyword into the search box and taps the action button ("搜索"). */
    private static SearchResultActivity submit(SearchActivity search, String keyword) throws InterruptedException {
        SearchTitleView title = (SearchTitleView) search.findViewById(R.id.v_search_title);
        title.keywordInput.setText(keyword);
        AppRun.settle(500);
        title.actionButton.performClick();
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, nextStarted(SearchResultActivity.class)).setup().get();
        AppRun.settle(2000);
        return results;
    }

    private static void submitOnResults(SearchResultActivity results, String keyword) throws InterruptedException {
        SearchTitleView title = (SearchTitleView) results.findViewById(R.id.v_search_title);
        title.keywordInput.setText(keyword);
        AppRun.settle(500);
        title.actionButton.performClick();
        AppRun.settle(2000);
    }

    /**
     * Pops started activity intents one by one, discarding those for other screens, until one
     * names the wanted class; running out raises an AssertionError. Discarded intents are gone for
     * later calls.
     */
    private static Intent nextStarted(Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return intent;
    }

    /** The list of the "all" tab. */
    private static ListView resultList(SearchResultActivity results) {
        return resultList(results, SearchResultActivity.TAB_ALL);
    }

    /**
     * Scans the results screen's fragments for the SearchHomeFragment whose tabType matches the
     * requested tab.
     */
    private static ListView resultList(SearchResultActivity results, int tab) {
        for (Fragment fragment : results.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchHomeFragment && ((SearchHomeFragment) fragment).tabType == tab) {
                return (ListView) fragment.getView().findViewById(R.id.v_search_list);
            }
        }
        throw new AssertionError("no result list");
    }

    private static List<String> cardTitles(SearchResultActivity results) {
        return cardTitles(results, SearchResultActivity.TAB_ALL);
    }

    private static List<String> cardTitles(SearchResultActivity results, int tab) {
        // The list's adapter is a HeaderViewListAdapter wrapping the CommentAdapter that holds the
        // cards.
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) resultList(results, tab).getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (Card card : adapter.getList()) {
            // The first set field wins, in the order topic, playlist, article, video, qudian, and
            // otherwise the picture post's text. For example, a card with both a playlist and a
            // video yields the playlist's name.
            titles.add(card.topic != null ? card.topic.name : card.playlist != null ? card.playlist.name
                    : card.article != null ? card.article.title : card.video != null ? card.video.title
                    : card.qudian != null ? card.qudian.title : card.trend.tuwen.desc);
        }
        return titles;
    }

}
