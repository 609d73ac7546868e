/*
 * Covers the playlist detail screen against the stub server. The first test starts at the
 * launcher, taps the first recommended banner and checks the header texts, the list titles and
 * that the name sits below the action bar. It follows the playlist and accepts the update-notice
 * dialog so the pin icon shows. It then picks two videos in batch mode, runs their downloads and
 * finds them in the download tab. The second test opens a playlist by id alone, follows and
 * unfollows it, and checks that the server's follow list is empty again. No user signs in, so
 * follows are looked up on the server under "sid:" plus AppInfo2.getSid().
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.BannerItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppInfo2;
import unnamed.CommentAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFollowJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void bannerOpensPlaylistToFollowPinAndBatchDownload() throws Exception {
        // Download setup is prepared before the app starts, since the batch download and the
        // download tab depend on it.
        Screens.prepareDownloads();
        // The user taps, as on a phone: in touch mode no list row is selected, which the list would keep in place
        // (and so scroll the header up) when the playlist's data comes in.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        UserRecommendActivity home = (UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity();
        // The recommended page opens first, under its banners: the first one is a playlist.
        Screens.shownView(Screens.currentPage(home), BannerItemView.class, "豫剧名家名段精选").performClick();
        // The banner's start is read from the application's queue, and its target must be the
        // playlist detail screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), intent.getComponent().getClassName());

        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
        // A fixed two seconds lets the playlist's data arrive before the texts are read.
        AppRun.settle(2000);
        assertEquals("豫剧名家名段精选", text(detail, R.id.tv_playlist_name));
        assertEquals("4", text(detail, R.id.tv_video_count));
        // Played as often as its four videos together (83990 times).
        assertEquals("8.4万", text(detail, R.id.tv_play_count));
        ListView list = (ListView) detail.findViewById(R.id.slv_playlist_detail);
        // titles reads the adapter's cards rather than the views, so rows off screen count too.
        assertEquals(Arrays.asList("花木兰·刘大哥讲话理太偏", "穆桂英挂帅·辕门外三声炮", "秦香莲·见皇姑", "红娘·叫张生"), titles(list));
        // The header and the first card are on screen, below the action bar.
        List<String> shown = new ArrayList<String>();
        Screens.collectTexts(list, shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("豫剧名家名段精选", "关注", "花木兰·刘大哥讲话理太偏")));
        View bar = detail.findViewById(R.id.fad_action_bar);
        View name = detail.findViewById(R.id.tv_playlist_name);
        int[] barAt = new int[2];
        int[] nameAt = new int[2];
        bar.getLocationInWindow(barAt);
        name.getLocationInWindow(nameAt);
        // getLocationInWindow fills x and y, so index 1 is the top edge. The name must start at or
        // below the bar's bottom edge and end within the window's height, which fails if the
        // header has scrolled under the bar or off the screen.
        assertTrue(nameAt[1] >= barAt[1] + bar.getHeight()
                && nameAt[1] + name.getHeight() <= detail.getWindow().getDecorView().getHeight());

        // Follow, and "需要" notices of its updates: the playlist is pinned.
        detail.findViewById(R.id.tv_attend_btn).performClick();
        AppRun.settle(2000);
        // The follow is checked on the server before the dialog is answered.
        assertTrue(stub.server.followedPlaylists("sid:" + AppInfo2.getSid()).contains("p01"));
        // The positive button is the choice that asks for update notices.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(2000);
        ImageButton pin = (ImageButton) detail.findViewById(R.id.ib_pl_pinned);
        assertTrue(pin.isShown());
        // getCreatedFromResId identifies the icon by its resource, so the check fails if the pin
        // shows any other drawable.
        assertEquals(R.drawable.ic_bell_sel, shadowOf(pin.getDrawable()).getCreatedFromResId());

        // Batch download: pick two videos.
        View batchButton = detail.findViewById(R.id.imgbtn_fisrt_action);
        assertTrue(batchButton.isShown());
        batchButton.performClick();
        intent = shadowOf(detail).getNextStartedActivity();
        PlaylistBatchActionActivity batch = Robolectric.buildActivity(PlaylistBatchActionActivity.class, intent).setup().get();
        AppRun.settle(2000);
        ListView videos = (ListView) batch.findViewById(R.id.lv_my_kept);
        for (int i : new int[] {1, 2}) {
            // List positions count header views, so item i sits at headers + i. getChildAt takes
            // an index among the rows on screen, hence the first visible position is subtracted:
            // with one header and the list at its top, item 1 is child 2.
            int position = videos.getHeaderViewsCount() + i;
            videos.performItemClick(videos.getChildAt(position - videos.getFirstVisiblePosition()), position, 0);
        }
        // tv_delete serves as the confirm button on this screen, and its label carries the number
        // of picked videos.
        assertEquals("确定(2)", text(batch, R.id.tv_delete));
        batch.findViewById(R.id.tv_delete).performClick();
        // Both picked videos must have a started download, which is run here and must end with
        // status 3.
        assertEquals(3, Screens.runStartedDownload("v002").downloadStatus);
        assertEquals(3, Screens.runStartedDownload("v003").downloadStatus);
        // Both screens are finished before the tab switch, so the download tab is read on its own.
        batch.finish();
        detail.finish();

        main.findViewById(R.id.rb_download_bar).performClick();
        AppRun.settle(2000);
        ListView downloads = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_my_kept);
        List<String> downloaded = new ArrayList<String>();
        // The adapter can hold entries other than videos, and only Video titles are collected.
        for (int i = 0; i < downloads.getAdapter().getCount(); i++) {
            if (downloads.getAdapter().getItem(i) instanceof Video) {
                downloaded.add(((Video) downloads.getAdapter().getItem(i)).title);
            }
        }
        assertEquals(Arrays.asList("穆桂英挂帅·辕门外三声炮", "秦香莲·见皇姑"), downloaded);
    }

    @Test
    public void playlistOpenedByIdTakesTheServersDataAndCanBeUnfollowed() throws Exception {
        // Only the id is given, so the name and the count must come from the server.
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
        // After the unfollow the follower count is back to 0, and the server's list is empty too.
        assertEquals("0", text(detail, R.id.tv_attend_count));
        assertTrue(stub.server.followedPlaylists("sid:" + AppInfo2.getSid()).isEmpty());
    }

    private static String text(Object parent, int id) {
        // Takes either a View or an Activity; any other type fails the cast.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> titles(ListView list) {
        // The header wraps the list's adapter in a HeaderViewListAdapter, and unwrapping it yields
        // the CommentAdapter whose cards hold the videos.
        CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (Card card : adapter.getList()) {
            titles.add(card.video.title);
        }
        return titles;
    }
}
