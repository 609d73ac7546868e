package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.store.model.Video;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import unnamed.AppInfo2;
import unnamed.AttentionPlaylistDialog;
import unnamed.PrefsHelper;

/** Share a video to WeChat friends from the player's action bar; the share page then offers the video's playlist. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoJobTest {

    /**
     * The rule's server field is the stub server whose follow records the last checks read.
     */
    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void wechatFriendsGetTheVideoPageAndTheShareSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView feed = currentFeed(home);
        // Written before the card is tapped, so the preference is already stored when the player
        // is built from the resulting intent.
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        // ListView child indexes count header views, so with one header, child 1 is the first
        // card.
        View card = feed.getChildAt(feed.getHeaderViewsCount());
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        // Under Robolectric the click only records the start intent; the test builds PlayActivity
        // from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Video video = (Video) intent.getSerializableExtra("extra_video");
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view_ijk);
        // At most 50 rounds of 200 ms (10 s) until the VideoView has been given a path, which
        // shows the player has its source before full screen is requested.
        for (int i = 0; i < 50 && shadowOf(videoView).getVideoPath() == null; i++) {
            AppRun.settle(200);
        }

        // Full screen shows the action bar; its share button opens the share page with the video.
        player.findViewById(R.id.mediacontroller_to_screen).performClick();
        player.findViewById(R.id.btn_share).performClick();
        // The share page is started for a result, so it is read from the for-result queue and not
        // from getNextStartedActivity.
        Intent shareIntent = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(BlutoothShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        BlutoothShareActivity share = Robolectric.buildActivity(BlutoothShareActivity.class, shareIntent).setup().get();
        // The page asks the server which playlist to offer once the share is done.
        for (int i = 0; i < 50 && ReflectionHelpers.getField(share, "currentPlaylist") == null; i++) {
            AppRun.settle(100);
        }
        GridView grid = (GridView) share.findViewById(R.id.gv_share_view);
        List<String> labels = new ArrayList<String>();
        collectTexts(grid, labels);
        assertTrue(labels.toString(), labels.contains("微信好友"));
        // The index in the collected texts is used as the grid position, which holds only while
        // each cell yields exactly one text, in grid order.
        int position = labels.indexOf("微信好友");
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));

        // The stand-in WeChat got the video's page for a chat, and answers through the app's entry activity.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertNotNull(req);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(video.title, req.message.title);
        // The wid must sit between fixed parameters; a video with wid 42 needs
        // "&wid=42&appfrom=0&" in the page URL.
        assertTrue(req.message.mediaObject.webpageUrl, req.message.mediaObject.webpageUrl.contains("&wid=" + video.wid + "&appfrom=0&"));
        assertTrue(req.message.thumbData.length > 0);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity handles the answer during setup and finishes at once.
        assertTrue(entry.isFinishing());
        boolean success = false;
        // With |= the check passes if any recorded broadcast carries the success action, whatever
        // its place in the list.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            success |= "action_share_success".equals(sent.getAction());
        }
        assertTrue(success);
        assertEquals(BlutoothShareActivity.SHARE_TYPE_VIDEO, PrefsHelper.getPrefInt("flag_share_type", -1));

        // The sheet slides away and the video's playlist is offered to follow; following it reaches the server.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AttentionPlaylistDialog); i++) {
            AppRun.settle(100);
        }
        AttentionPlaylistDialog dialog = (AttentionPlaylistDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no playlist offered", dialog);
        assertEquals(View.GONE, share.findViewById(R.id.layout_share_grid).getVisibility());
        assertEquals(playlistName(video.playlist), ((TextView) dialog.findViewById(R.id.tv_pl_title)).getText().toString());
        dialog.findViewById(R.id.tv_pl_attention).performClick();
        String userKey = "sid:" + AppInfo2.getSid();
        // Keeps settling while the follow has not reached the server or the share page has not yet
        // finished; 5 s at most.
        for (int i = 0; i < 50 && (stub.server.followedPlaylists(userKey).isEmpty() || !share.isFinishing()); i++) {
            AppRun.settle(100);
        }
        assertTrue(stub.server.followedPlaylists(userKey).contains(video.playlist));
        assertTrue(share.isFinishing());
    }

    /**
     * Looks up the playlist name by id in the data file's "playlists" array, or null when no id
     * matches, which would fail the title check.
     */
    private static String playlistName(String pid) throws Exception {
        FileReader reader = new FileReader(StubServer.DATA_FILE);
        try {
            for (JsonElement playlist : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("playlists")) {
                if (playlist.getAsJsonObject().get("id").getAsString().equals(pid)) {
                    return playlist.getAsJsonObject().get("name").getAsString();
                }
            }
        } finally {
            reader.close();
        }
        return null;
    }


}
