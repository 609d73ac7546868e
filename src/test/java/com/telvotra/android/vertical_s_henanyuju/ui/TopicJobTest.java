package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.TopicApis;
import unnamed.AppInfo2;
import unnamed.CommentAdapter;
import unnamed.DbManager;

/** Tab 1: browse the channels, open a topic, like it (and cancel); the server keeps the like, the liked list shows it. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    private StubServer server;
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        data = JsonParser.parseReader(new FileReader(StubServer.DATA_FILE)).getAsJsonObject();
    }

    @After
    public void tearDown() {
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void browseOpenAndLikeATopic() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_topic_bar).performClick();
        UserTopicActivity tab = (UserTopicActivity) main.getLocalActivityManager().getCurrentActivity();
        AbsListView nav = (AbsListView) tab.findViewById(R.id.lv_left_navigation_topic);
        AbsListView hot = shownList(tab, R.id.gv_topic_view, 4);
        List<String> groups = new ArrayList<String>();
        groups.add("我的");
        for (JsonElement group : data.getAsJsonArray("topicNav")) {
            groups.add(group.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(groups, texts(nav, R.id.tv_topic_name));
        // The hot channels, the most liked first; nothing liked yet.
        assertEquals("[豫剧新秀, 豫剧教学, 经典全场, 名家名段]", texts(hot, R.id.tv_name).toString());
        assertEquals("关注   0", ((TextView) tab.findViewById(R.id.tv_liked_count)).getText().toString());

        hot.getChildAt(0).findViewById(R.id.sdv_img_share).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, next).setup().get();
        AbsListView feed = (AbsListView) detail.findViewById(R.id.home_list);
        // Its home tab: the channel's playlist, then its videos, its snap and its picture post.
        List<String> cards = new ArrayList<String>();
        cards.add("新秀擂台");
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if ("yj_xinxiu".equals(video.getAsJsonObject().get("cid").getAsString())) {
                cards.add(video.getAsJsonObject().get("title").getAsString());
            }
        }
        cards.add("新秀擂台 后台花絮");
        cards.add("新秀擂台复赛结束，谢谢大家投票");
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            AppRun.settle(100);
        }
        List<String> titles = new ArrayList<String>();
        for (Card card : adapter.getList()) {
            titles.add(card.playlist != null ? card.playlist.name : card.video != null ? card.video.title
                    : card.qudian != null ? card.qudian.title : card.trend.tuwen.desc);
        }
        assertEquals(cards, titles);
        List<String> shown = new ArrayList<String>();
        collectTexts(feed, shown);
        assertTrue(shown.toString(), shown.contains(cards.get(0)));
        assertEquals("豫剧新秀", detail.mTitleBar.titleText.getText().toString());
        assertEquals("关注", detail.mTitleBar.attentionActionText.getText().toString());

        detail.mTitleBar.attentionActionText.performClick();
        TextView likedCount = (TextView) tab.findViewById(R.id.tv_liked_count);
        for (int i = 0; i < 100 && !"关注   1".equals(likedCount.getText().toString()); i++) {
            AppRun.settle(100);
        }
        String user = "sid:" + AppInfo2.getSid();
        assertEquals("[yj_xinxiu]", TopicApis.likedTopics(server, user).toString());
        assertEquals("已关注", detail.mTitleBar.attentionActionText.getText().toString());
        assertEquals("关注   1", likedCount.getText().toString());
        assertEquals("[豫剧新秀]", texts((AbsListView) tab.findViewById(R.id.gv_liked_topic_view), R.id.tv_name).toString());

        // Pressed again, the button cancels the like.
        detail.mTitleBar.attentionActionText.performClick();
        for (int i = 0; i < 100 && !TopicApis.likedTopics(server, user).isEmpty(); i++) {
            AppRun.settle(100);
        }
        assertTrue(TopicApis.likedTopics(server, user).isEmpty());
        assertEquals("关注", detail.mTitleBar.attentionActionText.getText().toString());
        assertEquals("关注   0", likedCount.getText().toString());
    }

    /** Lets the request threads and the main looper run until the list is there with the given rows (10 s at most). */
    private static AbsListView shownList(Activity activity, int id, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && (activity.findViewById(id) == null
                || ((AbsListView) activity.findViewById(id)).getChildCount() < rows); i++) {
            AppRun.settle(100);
        }
        return (AbsListView) activity.findViewById(id);
    }

    /** The texts of the given view in each shown row of a list. */
    private static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

}
