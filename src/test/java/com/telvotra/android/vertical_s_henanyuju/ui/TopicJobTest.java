package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TopicApis;
import unnamed.AppInfo2;
import unnamed.CommentAdapter;

/**
 * Tab 1: browse the channels, open a topic, like it (and cancel); the server keeps the like, the liked list shows it.
 * Then three liked topics are reordered in the edit screen, and the order stays after the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void browseOpenAndLikeATopic() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_topic_bar).performClick();
        UserTopicActivity tab = (UserTopicActivity) main.getLocalActivityManager().getCurrentActivity();
        AbsListView nav = (AbsListView) tab.findViewById(R.id.lv_left_navigation_topic);
        AbsListView hot = shownList(tab, R.id.gv_topic_view, 4);
        assertEquals(Arrays.asList("我的", "赏戏", "学戏"), texts(nav, R.id.tv_topic_name));
        // The hot channels, the most liked first; nothing liked yet.
        assertEquals("[豫剧新秀, 豫剧教学, 经典全场, 名家名段]", texts(hot, R.id.tv_name).toString());
        assertEquals("关注   0", ((TextView) tab.findViewById(R.id.tv_liked_count)).getText().toString());

        hot.getChildAt(0).findViewById(R.id.sdv_img_share).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, next).setup().get();
        AbsListView feed = (AbsListView) detail.findViewById(R.id.home_list);
        // Its home tab: the channel's playlist, then its videos, its snap and its picture post.
        List<String> cards = Arrays.asList("新秀擂台", "新秀擂台 花木兰选段", "新秀擂台 朝阳沟选段", "新秀擂台 穆桂英挂帅选段",
                "戏曲进校园 小戏迷专场", "新秀擂台 后台花絮", "新秀擂台复赛结束，谢谢大家投票");
        CommentAdapter adapter = shownFeed(detail);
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
        assertEquals("[yj_xinxiu]", TopicApis.likedTopics(stub.server, user).toString());
        assertEquals("已关注", detail.mTitleBar.attentionActionText.getText().toString());
        assertEquals("关注   1", likedCount.getText().toString());
        assertEquals("[豫剧新秀]", texts((AbsListView) tab.findViewById(R.id.gv_liked_topic_view), R.id.tv_name).toString());

        // Pressed again, the button cancels the like.
        detail.mTitleBar.attentionActionText.performClick();
        for (int i = 0; i < 100 && !(TopicApis.likedTopics(stub.server, user).isEmpty()
                && "关注".equals(detail.mTitleBar.attentionActionText.getText().toString())
                && "关注   0".equals(likedCount.getText().toString())); i++) {
            AppRun.settle(100);
        }
        assertTrue(TopicApis.likedTopics(stub.server, user).isEmpty());
        assertEquals("关注", detail.mTitleBar.attentionActionText.getText().toString());
        assertEquals("关注   0", likedCount.getText().toString());

        // Three more liked, the latest first; the edit screen (as its hidden button opens it) moves the first to the end.
        for (int i = 1; i <= 3; i++) {
            shownList(tab, R.id.gv_topic_view, 4).getChildAt(i).findViewById(R.id.sdv_img_share).performClick();
            detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
            // Tapped once the page shows, as a user does: its feed's answer saves the topic as it stood when asked.
            shownFeed(detail);
            detail.mTitleBar.attentionActionText.performClick();
            for (int j = 0; j < 100 && !("关注   " + i).equals(likedCount.getText().toString()); j++) {
                AppRun.settle(100);
            }
        }
        AbsListView liked = (AbsListView) tab.findViewById(R.id.gv_liked_topic_view);
        assertEquals("[名家名段, 经典全场, 豫剧教学]", texts(liked, R.id.tv_name).toString());
        tab.findViewById(R.id.tv_liked_edit).performClick();
        ActivityController<TopicsEditActivity> edit = Robolectric.buildActivity(TopicsEditActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppRun.settle(1000);
        edit.get().mTitleBar.actionText.performClick();
        AbsListView grid = (AbsListView) edit.get().findViewById(R.id.dgv_topics);
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, from);
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
        AppRun.settle(500);
        assertEquals("[经典全场, 豫剧教学, 名家名段]", texts(grid, R.id.tv_name).toString());
        edit.get().mTitleBar.actionText.performClick();
        edit.get().onBackPressed();
        edit.pause().stop().destroy();
        for (int i = 0; i < 100 && !"[yj_quanchang, yj_jiaoxue, yj_mingjia]".equals(TopicApis.likedTopics(stub.server, user).toString()); i++) {
            AppRun.settle(100);
        }
        assertEquals("[yj_quanchang, yj_jiaoxue, yj_mingjia]", TopicApis.likedTopics(stub.server, user).toString());
        // The sync's answer is stored; the liked list keeps the new order.
        AppRun.settle(1000);
        nav.performItemClick(nav.getChildAt(0), 0, 0);
        AppRun.settle(500);
        assertEquals("[经典全场, 豫剧教学, 名家名段]", texts(liked, R.id.tv_name).toString());
    }

    /** A touch on the topic name of a row of the grid. */
    private static void touch(View grid, int action, View row) {
        View name = row.findViewById(R.id.tv_name);
        MotionEvent event = MotionEvent.obtain(0, 0, action, row.getLeft() + name.getLeft() + name.getWidth() / 2f,
                row.getTop() + name.getTop() + name.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The cards of a topic's home tab, once they are there (10 s at most). */
    private static CommentAdapter shownFeed(TopicDetailActivity detail) throws InterruptedException {
        AbsListView feed = (AbsListView) detail.findViewById(R.id.home_list);
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            AppRun.settle(100);
        }
        return adapter;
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
