package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.PlayerApis;
import stubserver.StubServer;
import unnamed.AppInfo2;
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
    public void feedCardPlaysResolvedAddressShowsRelatedVideosAndFavours() throws Exception {
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView feed = currentFeed(home);
        // Playing over the phone network (Robolectric's network) is allowed in the settings.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        View card = feed.getChildAt(feed.getHeaderViewsCount());
        String title = ((TextView) card.findViewById(R.id.video_title)).getText().toString();
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the card opened nothing", intent);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        Video video = (Video) intent.getSerializableExtra("extra_video");
        assertEquals(title, video.title);

        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        for (int i = 0; i < 50 && shadowVideo.getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        assertEquals(server.getBaseUrl() + "media/" + video.wid + ".mp4", shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        // Below the player: the video's title, then the related videos the server gives.
        ListView list = findList(player.findViewById(R.id.frame_relate_video));
        List<Video> related = new ArrayList<Video>();
        for (int i = 0; i < 50 && related.isEmpty(); i++) {
            AppRun.settle(200);
            for (CardContent.Card c : ((CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList()) {
                if ("v".equals(c.ct)) {
                    related.add(c.video);
                }
            }
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(video.title));
        list.setSelection(list.getHeaderViewsCount());
        AppRun.settle(500);
        texts.clear();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(related.get(0).title));
        assertNotEquals(video.wid, related.get(0).wid);

        // Full screen shows the favourite button of the action bar; the server keeps the favourite.
        player.findViewById(R.id.mediacontroller_to_screen).performClick();
        View favor = player.findViewById(R.id.btn_favor);
        assertEquals(View.VISIBLE, favor.getVisibility());
        favor.performClick();
        String userKey = "sid:" + AppInfo2.getSid();
        for (int i = 0; i < 50 && PlayerApis.favoredVideos(server, userKey).isEmpty(); i++) {
            AppRun.settle(200);
        }
        assertEquals(Collections.singletonList(video.wid), PlayerApis.favoredVideos(server, userKey));
        AppRun.settle(500);
        assertTrue(player.getCurrentVideo().saved);
    }

    @Test
    public void addressTheServerCannotResolveShowsItsMessageInsteadOfPlaying() throws Exception {
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        Video gone = new Video();
        gone.wid = "v999";
        gone.title = "已下线的视频";
        PlayActivity.startWithVideoRefer(RuntimeEnvironment.getApplication(), gone, 0, "phome");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            AppRun.settle(200);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("视频不存在"));
        assertNull(shadowOf((VideoView) player.findViewById(R.id.video_view_ijk)).getVideoPath());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }


}
