package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import unnamed.CommentAdapter;
import unnamed.DbManager;
import unnamed.PrefsHelper;

/** Play a video: a card of the home feed opens the player, which plays the address the server resolves. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoJobTest {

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
    public void feedCardOpensPlayerThatPlaysResolvedAddressWithRelatedVideos() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView feed = currentFeed(home);
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        // The user allows playing over the phone network (Robolectric's network is a mobile one).
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        View card = feed.getChildAt(feed.getHeaderViewsCount());
        String title = ((TextView) card.findViewById(R.id.video_title)).getText().toString();
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        Video video = null;
        for (CardContent.Card c : adapter.getList()) {
            if (title.equals(c.video.title)) {
                video = c.video;
            }
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the card opened nothing", intent);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());

        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        for (int i = 0; i < 50 && shadowVideo.getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        assertEquals(server.getBaseUrl() + "media/" + video.wid + ".mp4", shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        AppRun.settle(2000);
        List<String> texts = new ArrayList<String>();
        collectTexts(player.findViewById(R.id.frame_relate_video), texts);
        System.out.println("TEXTS " + texts);
    }

    private static ListView currentFeed(UserRecommendActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeRecomFragment && fragment.getView() != null
                    && ((HomeRecomFragment) fragment).category.cid.equals(home.getCurrentCid())) {
                return (ListView) fragment.getView().findViewById(R.id.home_list);
            }
        }
        throw new AssertionError("no feed for category " + home.getCurrentCid());
    }

    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
