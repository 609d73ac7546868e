/*
 * Checks the video player under Robolectric against the stub server. The first test follows a
 * home-feed card into the player, then checks the resolved address, the related list, the playlist
 * strip, favouring and keeping in full screen, and back handling. The second test gives the player
 * a video the server cannot resolve. The third walks the pre-roll ad, rendering, completion,
 * replay and error paths while the network state changes. Player state is read from
 * ShadowVideoView (path and state), and playback events are fired by calling the view's listeners
 * directly. Each test sets flag_switch_mobile_play before the player is built.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.PlayerApis;
import unnamed.AppInfo2;
import unnamed.CommentAdapter;
import unnamed.DaoProvider;
import unnamed.PrefsHelper;
import unnamed.StorageUtils;

/** Play a video: a card of the home feed opens the player, which plays the address the server resolves. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoJobTest {

    /**
     * Each test gets the stub server through this rule; its base URL builds every expected media
     * address.
     */
    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void feedCardPlaysResolvedAddressShowsRelatedVideosAndFavours() throws Exception {
        // Starts the app from the launcher and takes the main tab activity; the home screen is its
        // current tab activity.
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView feed = currentFeed(home);
        // Playing over the phone network (Robolectric's network) is allowed in the settings.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // Skips the list's header views, so this is the first feed card on screen.
        View card = feed.getChildAt(feed.getHeaderViewsCount());
        String title = ((TextView) card.findViewById(R.id.video_title)).getText().toString();
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the card opened nothing", intent);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The card hands over the whole Video as the serializable "extra_video"; its title must
        // match the card's.
        Video video = (Video) intent.getSerializableExtra("extra_video");
        assertEquals(title, video.title);

        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        // The path is set only once the server has resolved the address, so this polls for up to
        // 50 passes.
        for (int i = 0; i < 50 && shadowVideo.getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        // Expected address: base URL + "media/" + wid + ".mp4". A wid of v010 gives
        // …media/v010.mp4, as in the third test.
        assertEquals(stub.server.getBaseUrl() + "media/" + video.wid + ".mp4", shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // The server's answer marks no logo (selfMark), so the player shows none.
        assertEquals(View.GONE, player.findViewById(R.id.iv_play_logo).getVisibility());

        // Below the player: the video's title, then the related videos the server gives.
        ListView list = findList(player.findViewById(R.id.frame_relate_video));
        List<Video> related = new ArrayList<Video>();
        // Rereads the adapter behind the header wrapper on each pass and keeps only cards whose ct
        // is "v". The loop stops on the first pass that finds any, so the list is not filled
        // twice.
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
        // Scrolls to the first row after the headers so the first related card is laid out before
        // its texts are collected.
        list.setSelection(list.getHeaderViewsCount());
        AppRun.settle(500);
        texts.clear();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(related.get(0).title));
        assertNotEquals(video.wid, related.get(0).wid);
        // The strip of the video's playlist holds each of its videos once.
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.hlv_videos);
        // The strip counts four items for this video's playlist.
        assertEquals(4, strip.getAdapter().getItemCount());

        // Full screen shows the favourite button of the action bar; the server keeps the favourite.
        player.findViewById(R.id.mediacontroller_to_screen).performClick();
        View favor = player.findViewById(R.id.btn_favor);
        assertEquals(View.VISIBLE, favor.getVisibility());
        favor.performClick();
        // The stub keys favourites by "sid:" plus the app's sid. The poll waits for the favour
        // request to reach the server, at most 50 passes.
        String userKey = "sid:" + AppInfo2.getSid();
        for (int i = 0; i < 50 && PlayerApis.favoredVideos(stub.server, userKey).isEmpty(); i++) {
            AppRun.settle(200);
        }
        assertEquals(Collections.singletonList(video.wid), PlayerApis.favoredVideos(stub.server, userKey));
        AppRun.settle(500);
        // After the answer, the player marks its current video as saved.
        assertTrue(player.getCurrentVideo().saved);
        // Its download button keeps the video for the downloads tab (the phone has a storage card).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Session.getInstance().saveRootPath(Environment.getExternalStorageDirectory() + StorageUtils.getStorageSubDir(true));
        player.findViewById(R.id.btn_keep).performClick();
        AppRun.settle(500);
        // The kept video is stored in the KeepVideoDao under its wid.
        assertNotNull(DaoProvider.getDao(KeepVideoDao.class).load(video.wid));

        // Back leaves full screen first, then the page, for the screen it was opened from.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getPlayMode());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // The earlier read took the player's intent, so null here means leaving the page started
        // no new screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void addressTheServerCannotResolveShowsItsMessageInsteadOfPlaying() throws Exception {
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // v999 is a wid the stub does not resolve; only the fields the start call needs are set.
        Video gone = new Video();
        gone.wid = "v999";
        gone.title = "已下线的视频";
        PlayActivity.startWithVideoRefer(RuntimeEnvironment.getApplication(), gone, 0, "phome");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // The dialog appears after the server's answer. Its texts are read from the dialog window,
        // and the video path must stay unset.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            AppRun.settle(200);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("视频不存在"));
        assertNull(shadowOf((VideoView) player.findViewById(R.id.video_view_ijk)).getVideoPath());
    }

    @Test
    public void preRollAdThenRenderingAndErrorsTakeTheirPathsAndTheEndOffersReplay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // The network shadow is kept so later steps can switch between Wi-Fi, offline (null) and
        // mobile.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Video video = new Video();
        video.wid = "v010";
        video.title = "抬花轿(全场)";
        video.playlist = "p03";
        PlayActivity.startWithVideoRefer(app, video, 0, "phome");
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // On Wi-Fi the server's pre-roll picture ad comes first, with the small-window ad beside the video.
        for (int i = 0; i < 50 && player.findViewById(R.id.tv_pre_video_time) == null; i++) {
            AppRun.settle(100);
        }
        TextView skip = (TextView) player.findViewById(R.id.tv_pre_video_time);
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith("跳过  |  "));
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        // The small-window ad is taken as the last child of the content view; its own VideoView
        // plays v015.
        View smallAd = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, smallAd.getVisibility());
        assertEquals(stub.server.getBaseUrl() + "media/v015.mp4", shadowOf((VideoView) smallAd.findViewById(R.id.video_view)).getVideoPath());
        // The player comes back once the ad is skipped.
        assertNull(player.findViewById(R.id.video_view_ijk));
        skip.performClick();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        for (int i = 0; i < 50 && shadowVideo.getVideoPath() == null; i++) {
            AppRun.settle(100);
        }
        assertEquals(stub.server.getBaseUrl() + "media/v010.mp4", shadowVideo.getVideoPath());

        // Offline now: the picture starting to render keeps the video playing.
        network.setActiveNetworkInfo(null);
        // VideoView keeps its info listener in the private field mOnInfoListener, so it is read by
        // reflection and called with the rendering-start code.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AppRun.settle(500);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        // The end with nothing to play next (offline, nothing downloaded) shows the replay view.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        AppRun.settle(500);
        ViewGroup custom = (ViewGroup) player.findViewById(R.id.rlayout_custom_view);
        List<String> texts = new ArrayList<String>();
        collectTexts(custom, texts);
        assertEquals(Collections.singletonList("重播"), texts);
        assertEquals(ShadowVideoView.STOP, shadowVideo.getCurrentVideoState());
        // Back on the phone network, replay plays the video again.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        player.findViewById(R.id.img_replay_no_video).performClick();
        // Replay on a connected mobile network restarts playback; the poll waits for START, and
        // the custom view is emptied.
        for (int i = 0; i < 50 && shadowVideo.getCurrentVideoState() != ShadowVideoView.START; i++) {
            AppRun.settle(100);
        }
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertEquals(0, custom.getChildCount());

        // A media error while offline stops the video and says so.
        network.setActiveNetworkInfo(null);
        // The error listener is fired directly while offline. The player stops and its dialog
        // shows the message checked below.
        shadowVideo.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppRun.settle(500);
        assertEquals(ShadowVideoView.STOP, shadowVideo.getCurrentVideoState());
        texts.clear();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("无法播放此视频"));
    }

    /**
     * Depth-first search in child order: it returns the view itself if it is a ListView, otherwise
     * the first ListView found below it, or null when there is none.
     */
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
