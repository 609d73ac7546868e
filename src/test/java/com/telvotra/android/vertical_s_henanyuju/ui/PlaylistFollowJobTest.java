package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSmallPlayListView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.UserAttentionPlFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import unnamed.AppInfo2;
import unnamed.CommentAdapter;
import unnamed.DbManager;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFollowJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void playlistCardOpensDetailAndFollowingItFillsTheFollowedFeed() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ViewPager pager = (ViewPager) home.findViewById(R.id.v_view_pager);
        // The "名家名段" channel shows its playlists first. Pages are switched without the scroll
        // animation: no frames are drawn here, so a smooth page scroll would never end.
        pager.setCurrentItem(2, false);
        AppRun.settle(3000);
        assertEquals("yj_mingjia", home.getCurrentCid());
        View card = cardOf(feed(home, HomeRecomFragment.class), "常香玉唱腔专辑");
        assertNotNull("no card of the playlist in the feed", card);
        card.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), intent.getComponent().getClassName());

        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
        AppRun.settle(2000);
        assertEquals("常香玉唱腔专辑", text(detail, R.id.tv_playlist_name));
        assertEquals("4", text(detail, R.id.tv_video_count));
        assertEquals(Arrays.asList("拷红·在绣房", "大祭桩·晒被子", "七品芝麻官·当官不为民做主", "朝阳沟·亲家母你坐下"),
                titles((ListView) detail.findViewById(R.id.slv_playlist_detail)));
        assertEquals("关注", text(detail, R.id.tv_attend_btn));

        detail.findViewById(R.id.tv_attend_btn).performClick();
        AppRun.settle(2000);
        assertEquals("已关注", text(detail, R.id.tv_attend_btn));
        assertEquals("1", text(detail, R.id.tv_attend_count));
        assertTrue(server.followedPlaylists("sid:" + AppInfo2.getSid()).contains("p02"));

        detail.onBackPressed();
        pager.setCurrentItem(0, false);
        AppRun.settle(3000);
        ListView followed = feed(home, UserAttentionPlFragment.class);
        assertNotNull("the followed feed does not list the playlist", cardOf(followed, "常香玉唱腔专辑"));
    }

    @Test
    public void playlistOpenedByIdTakesTheServersDataAndCanBeUnfollowed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListDetailActivity.class);
        intent.putExtra("extra_playlist", new PlayList("p04"));
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
        AppRun.settle(2000);
        assertEquals("周末看大戏", text(detail, R.id.tv_playlist_name));
        assertEquals("2", text(detail, R.id.tv_video_count));

        detail.findViewById(R.id.tv_attend_btn).performClick();
        AppRun.settle(2000);
        assertEquals("已关注", text(detail, R.id.tv_attend_btn));
        detail.findViewById(R.id.tv_attend_btn).performClick();
        AppRun.settle(2000);
        assertEquals("关注", text(detail, R.id.tv_attend_btn));
        assertEquals("0", text(detail, R.id.tv_attend_count));
        assertTrue(server.followedPlaylists("sid:" + AppInfo2.getSid()).isEmpty());
    }

    private static ListView feed(UserRecommendActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.getUserVisibleHint()
                    && (!(fragment instanceof HomeRecomFragment) || ((HomeRecomFragment) fragment).category.cid.equals(home.getCurrentCid()))) {
                return (ListView) fragment.getView().findViewById(R.id.home_list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The playlist card on screen whose title is the given name, or null. */
    private static View cardOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof CardSmallPlayListView && name.equals(text(child, R.id.tv_pl_title)) && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> titles(ListView list) {
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (Card card : adapter.getList()) {
            titles.add(card.video.title);
        }
        return titles;
    }
}
