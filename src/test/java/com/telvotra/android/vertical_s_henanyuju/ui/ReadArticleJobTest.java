/*
 * Checks the article screens under Robolectric against the stub server. The tests read and favour
 * an article from a topic's article tab, remove a favourite while My Favourites is open, list and
 * delete read history, and favour from a card's popup menu. Views are found by walking the
 * hierarchy for shown title views and climbing to their list rows. Waits repeat AppRun.settle for
 * at most 100 passes until the screen or ArticleApis shows the expected state. The stub keys each
 * user's favourites and history by "sid:" plus AppInfo2.getSid(), which is how the tests read back
 * what the app sent.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ArticleApis;
import unnamed.AppInfo2;

/** A topic's article tab: open an article, read it, favourite it; the server keeps it and My Favourites lists it. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleJobTest {

    /**
     * Each test gets the stub server through this rule; ArticleApis reads its stored favourites
     * and history.
     */
    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void readAndFavouriteAnArticle() throws Exception {
        TopicDetailActivity detail = topicArticles("yj_jiaoxue", "豫剧教学");
        List<String> titles = Arrays.asList("豫剧常派唱腔的三个特点", "学唱豫剧从哪里开始");
        // awaitTitles returns the last titles it read, so on timeout the failure shows what the
        // screen actually listed.
        assertEquals(titles, awaitTitles(detail.getWindow().getDecorView(), titles));

        // row climbs from the title to its list item, and clicking that opens the article.
        row(detail.getWindow().getDecorView(), titles.get(1)).performClick();
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waits for the web view, then for loadDataWithBaseURL to have been called, so the body
        // text can be checked.
        WebView content = (WebView) await(article, R.id.wv_article_detail);
        for (int i = 0; i < 100 && shadowOf(content).getLastLoadDataWithBaseURL() == null; i++) {
            AppRun.settle(100);
        }
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("从二八板入手最稳妥"));
        assertEquals(titles.get(1), ((TextView) article.findViewById(R.id.tv_article_title)).getText().toString());
        assertTrue(((TextView) article.findViewById(R.id.tv_article_author)).getText().toString().startsWith("梨园笔记"));
        // The read count is shown with two spaces after the label.
        assertEquals("阅读  860", ((TextView) article.findViewById(R.id.tv_amount_read)).getText().toString());

        ImageView favorite = (ImageView) article.findViewById(R.id.img_article_favorite);
        // The icon turns to the selected resource only after the server answers, and the stub then
        // holds a003, the id of the second article of yj_jiaoxue.
        favorite.performClick();
        assertEquals(R.drawable.ic_favorite_article_sel, awaitImage(favorite, R.drawable.ic_favorite_article_sel));
        assertEquals("[a003]", ArticleApis.favoriteArticles(stub.server, "sid:" + AppInfo2.getSid()).toString());

        // My Favourites, its article tab.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_my_fav).performClick();
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        List<String> favourites = Arrays.asList(titles.get(1));
        assertEquals(favourites, awaitTitles(articleTab(fav), favourites));
    }

    /** Pressed on an article the user has favourited, the button takes it off the server and out of the open My Favourites. */
    @Test
    public void unfavouriteFromTheArticle() throws Exception {
        // Seeds the favourite by calling the stub's favArticle.json with a002 and the sid before
        // any screen is built, so My Favourites opens with that article listed.
        new URL(stub.server.getBaseUrl() + "v4/article/favArticle.json?articleId=a002&sid=" + AppInfo2.getSid()).openStream().close();
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        View tab = articleTab(fav);
        List<String> favourites = Arrays.asList("《花木兰》的台前幕后");
        assertEquals(favourites, awaitTitles(tab, favourites));

        row(tab, favourites.get(0)).performClick();
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(fav).getNextStartedActivity()).setup().get();
        ImageView favorite = (ImageView) await(article, R.id.img_article_favorite);
        // The article opens with the selected icon because it is already favoured; pressing it
        // turns to the normal icon once the server removes it.
        assertEquals(R.drawable.ic_favorite_article_sel, awaitImage(favorite, R.drawable.ic_favorite_article_sel));
        favorite.performClick();
        assertEquals(R.drawable.ic_favorite_article_nor, awaitImage(favorite, R.drawable.ic_favorite_article_nor));
        assertEquals("[]", ArticleApis.favoriteArticles(stub.server, "sid:" + AppInfo2.getSid()).toString());
        // The list is left empty: its empty page covers it.
        LoadStatusView status = (LoadStatusView) tab.findViewById(R.id.lsv_status);
        for (int i = 0; i < 100 && status.status != LoadStatusView.StatusCode.EMPTY; i++) {
            AppRun.settle(100);
        }
        assertEquals(LoadStatusView.StatusCode.EMPTY, status.status);
        assertTrue(status.isShown());
        assertEquals(0, fav.fragments[MyFavActivity.ARTICLE_TAB].getAdapter().getCount());
    }

    /** Read articles are listed in My History's article tab, the latest first; one ticked and deleted there leaves the server and the list. */
    @Test
    public void articleHistory() throws Exception {
        // Each article opens with only its id, and the stub records the read. Waiting for each id
        // before opening the next fixes the order a001 then a002. With latest first, history lists
        // a002 ("《花木兰》的台前幕后") above a001.
        for (String id : new String[] {"a001", "a002"}) {
            Article read = new Article();
            read.articleId = id;
            Robolectric.buildActivity(ArticleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ArticleDetailActivity.class).putExtra("extra_article", read)).setup();
            for (int i = 0; i < 100 && !ArticleApis.watchedArticles(stub.server, "sid:" + AppInfo2.getSid()).contains(id); i++) {
                AppRun.settle(100);
            }
        }
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The horizontal title layout in the user centre opens My History.
        center.findViewById(R.id.layout_horizontal_title).performClick();
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        View tab = articleTab(history, MyHistoryActivity.ARTICLE_TAB);
        List<String> titles = Arrays.asList("《花木兰》的台前幕后", "豫剧常派唱腔的三个特点");
        assertEquals(titles, awaitTitles(tab, titles));

        // Edit, tick the first card, delete.
        history.findViewById(R.id.btn_action).performClick();
        row(tab, titles.get(0)).findViewById(R.id.rl_edit_root).performClick();
        history.findViewById(R.id.tv_delete).performClick();
        List<String> left = Arrays.asList(titles.get(1));
        assertEquals(left, awaitTitles(tab, left));
        assertEquals("[a001]", ArticleApis.watchedArticles(stub.server, "sid:" + AppInfo2.getSid()).toString());
    }

    /** On a one-picture article card the action icon opens the menu; its favour item (我的收藏) favourites the article on the server. */
    @Test
    public void favouriteFromTheCardMenu() throws Exception {
        TopicDetailActivity detail = topicArticles("yj_mingjia", "名家名段");
        List<String> titles = Arrays.asList("豫剧常派唱腔的三个特点", "《花木兰》的台前幕后");
        assertEquals(titles, awaitTitles(detail.getWindow().getDecorView(), titles));
        // a002 has one picture: its card is the one-picture card.
        View card = row(detail.getWindow().getDecorView(), titles.get(1));
        // The card's class is checked, so the action icon below belongs to the one-picture layout.
        assertTrue(card instanceof CardArticleOnePicView);

        card.findViewById(R.id.iv_article_action).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu shown", menu != null && menu.isShowing());
        // The favour item is taken as the first child of the menu container and checked by its
        // text before clicking.
        TextView favour = (TextView) ((ViewGroup) menu.getContentView().findViewById(R.id.v_menu_container)).getChildAt(0);
        assertEquals("我的收藏", favour.getText().toString());
        favour.performClick();
        for (int i = 0; i < 100 && ArticleApis.favoriteArticles(stub.server, "sid:" + AppInfo2.getSid()).isEmpty(); i++) {
            AppRun.settle(100);
        }
        assertEquals("[a002]", ArticleApis.favoriteArticles(stub.server, "sid:" + AppInfo2.getSid()).toString());
        // Favouring also dismisses the menu.
        assertFalse(menu.isShowing());
        // Shown again, the menu still takes the keys, so back closes it.
        card.findViewById(R.id.iv_article_action).performClick();
        assertTrue(menu.isShowing());
        // The same popup is shown again; with FLAG_NOT_FOCUSABLE cleared in its window flags it
        // takes key events, so back reaches it.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams();
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** A topic's page opened on its fourth tab, "文章": the topic's articles (data.json), in their order. */
    private static TopicDetailActivity topicArticles(String cid, String name) {
        // The topic is built from its cid alone with a name, then passed as "extra_topic".
        Topic topic = new Topic(cid);
        topic.name = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("extra_topic", topic);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The indicator's first child holds the tab views; index 3 is the fourth tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.page_indicator)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        return detail;
    }

    /** The article tab of My Favourites or My History, opened from its title bar. */
    private static View articleTab(MyFavActivity fav) throws InterruptedException {
        return articleTab(fav, MyFavActivity.ARTICLE_TAB);
    }

    /**
     * Clicks the tab in the title bar's indicator and waits until that fragment has a view. It
     * returns that view, or null after 100 passes.
     */
    private static View articleTab(BaseViewPageActivity page, int index) throws InterruptedException {
        ((ViewGroup) page.mTitleBar.getPageIndicator().getChildAt(0)).getChildAt(index).performClick();
        for (int i = 0; i < 100 && page.fragments[index].getView() == null; i++) {
            AppRun.settle(100);
        }
        return page.fragments[index].getView();
    }

    /** The resource the image shows, once it is the expected one (10 s at most). */
    private static int awaitImage(ImageView image, int expected) throws InterruptedException {
        // Compares the resource id the drawable was created from. The result is 0 when there is no
        // drawable, so the caller's assertEquals reports the value found.
        for (int i = 0; i < 100 && (image.getDrawable() == null || shadowOf(image.getDrawable()).getCreatedFromResId() != expected); i++) {
            AppRun.settle(100);
        }
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the view once it exists, or null after 100 passes.
     */
    private static View await(Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
            AppRun.settle(100);
        }
        return activity.findViewById(id);
    }

    /** The article titles shown under the root, once they are the expected ones (10 s at most). */
    private static List<String> awaitTitles(View root, List<String> expected) throws InterruptedException {
        // titles starts as null so the loop runs at least once. Each pass builds a fresh list, and
        // the last one is returned even when it does not match.
        List<String> titles = null;
        for (int i = 0; i < 100 && !expected.equals(titles); i++) {
            AppRun.settle(100);
            titles = new ArrayList<String>();
            for (TextView title : titleViews(root, new ArrayList<TextView>())) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Collects shown tv_article_title views in child order and does not search inside a match.
     * isShown leaves out titles in hidden tabs or rows, so only what the user sees is compared.
     */
    private static List<TextView> titleViews(View view, List<TextView> into) {
        if (view.getId() == R.id.tv_article_title && view.isShown()) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titleViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The card (list row) that shows the title. */
    private static View row(View root, String title) {
        // Uses the first shown title that equals the text. It climbs parents until the parent is
        // an AbsListView, so the returned view is the whole list row; an AssertionError names the
        // missing title.
        for (TextView view : titleViews(root, new ArrayList<TextView>())) {
            if (title.equals(view.getText().toString())) {
                View row = view;
                while (!(row.getParent() instanceof android.widget.AbsListView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no card " + title);
    }
}
