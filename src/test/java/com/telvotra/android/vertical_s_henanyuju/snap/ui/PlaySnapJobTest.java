package com.telvotra.android.vertical_s_henanyuju.snap.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.SnapApis;
import unnamed.PrefsHelper;

/**
 * A snap: its card in the home feed opens the snap's page, which plays the snap's file; the user upvotes it and follows
 * its maker, whom the reopened page shows as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySnapJobTest {

    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void feedSnapCardPlaysTheSnapAndTheUserUpvotesIt() throws Exception {
        // A user who does not follow the snap's maker yet.
        String uid = Screens.signIn(stub.server, "13800000002").uid;
        PrefsHelper.putPrefBoolean("flag_switch_mobile_play", true);
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        ListView feed = currentFeed((UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity());
        int position = feed.getHeaderViewsCount();
        while (!"qudian".equals(((Card) feed.getAdapter().getItem(position)).ct)) {
            position++;
        }
        feed.setSelection(position);
        AppRun.settle(500);
        View card = feed.getChildAt(position - feed.getFirstVisiblePosition());
        assertEquals("花木兰·谁说女子不如男 排练片段", ((TextView) card.findViewById(R.id.tv_snap_title)).getText().toString());
        card.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SnapPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s001", ((Snap) intent.getSerializableExtra("extra_snap")).qudianId);
        SnapPlayActivity page = Robolectric.buildActivity(SnapPlayActivity.class, intent).setup().get();
        VideoView video = (VideoView) page.findViewById(R.id.video_view_ijk);
        for (int i = 0; i < 50 && shadowOf(video).getVideoPath() == null; i++) {
            AppRun.settle(200);
        }
        assertEquals(stub.server.getBaseUrl() + "media/s001.mp4", shadowOf(video).getVideoPath());
        // Below the player, the snap's title and how often it was watched.
        assertEquals("花木兰·谁说女子不如男 排练片段", ((TextView) page.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("2.9万", ((TextView) page.findViewById(R.id.tv_play_count)).getText().toString());

        // The praise of the comment bar upvotes the snap on the server.
        TextView praise = (TextView) page.findViewById(R.id.view_comment_enter).findViewById(R.id.tv_praise_count);
        assertEquals("120", praise.getText().toString());
        praise.performClick();
        // (Until the app has the answer: its tip would otherwise come after the next one.)
        for (int i = 0; i < 50 && !"点赞成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        assertEquals(Collections.singletonList(uid), SnapApis.upvotersOf(stub.server, "s001"));
        assertEquals("121", praise.getText().toString());

        // The comment bar's input posts a comment to the snap; pulling the list down reloads it, which shows the
        // comment still once.
        page.findViewById(R.id.tv_comment_tip).performClick();
        ((EditText) page.findViewById(R.id.et_comment)).setText("花木兰唱得真提气");
        page.findViewById(R.id.tv_send_comment).performClick();
        ListView comments = (ListView) page.findViewById(R.id.slv_comment);
        for (int i = 0; i < 50 && commentRows(comments) == 0; i++) {
            AppRun.settle(100);
        }
        assertEquals(1, commentRows(comments));
        // (a finger drawn down the list from its top edge: it scrolls the list up, then pulls the header out)
        Screens.pullDown(comments);
        AppRun.settle(2000);
        assertEquals(1, commentRows(comments));

        // 关注 of the title bar follows the maker; the button goes, and stays gone when the snap is opened again.
        View attend = page.findViewById(R.id.tv_like_btn);
        assertTrue(attend.isShown());
        attend.performClick();
        for (int i = 0; i < 50 && attend.getVisibility() == View.VISIBLE; i++) {
            AppRun.settle(100);
        }
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        page.finish();
        page = Robolectric.buildActivity(SnapPlayActivity.class, intent).setup().get();
        AppRun.settle(2000);
        assertEquals(View.GONE, page.findViewById(R.id.tv_like_btn).getVisibility());
    }

    /** How many comments the list shows. */
    private static int commentRows(ListView list) {
        int rows = 0;
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            rows += item instanceof Card && "comment".equals(((Card) item).ct) ? 1 : 0;
        }
        return rows;
    }
}
