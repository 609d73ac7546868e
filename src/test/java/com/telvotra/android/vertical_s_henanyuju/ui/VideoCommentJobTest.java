package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.ui.CommentDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The comments of a video on the play page: listed from the server; a signed-in user posts, praises, replies and
 * deletes their own; a long thread opens in the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentJobTest {

    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void signedInUserPostsPraisesRepliesAndDeletesComments() throws Exception {
        // The user signed in with a phone code; the app keeps the user the server answered in its Session.
        String phone = "13800000001";
        get("v4/user/sendUserPhoneLogin.json?phone=" + phone);
        JsonObject login = get("v4/user/userPhoneLogin.json?phone=" + phone + "&code=" + stub.server.smsCodeFor(phone));
        Session.getInstance().login(new Gson().fromJson(login.get("user"), UserInfo.class));

        PlayActivity player = openVideo(0);
        ListView list = (ListView) player.findViewById(R.id.slv_comment);

        // The most praised comment heads the list as "hot", then all of them, the newest first.
        List<String> shown = Arrays.asList("热门评论 豫东老票友: 刘大哥讲话理太偏，这段百听不厌！ 15",
                "最新评论 梆子腔: 常派唱腔就是有味道 3", "豫东老票友: 刘大哥讲话理太偏，这段百听不厌！ 15");
        // The most praised comment shows twice: once with the "hot" label and once in its place
        // among all comments.
        assertEquals(shown, awaitComments(list, 3));

        // The entry below the related videos opens the input; the comment goes to the server and the list reloads.
        awaitRows(list, "comment_entrance").get(0).performClick();
        ((EditText) player.findViewById(R.id.et_comment)).setText("  常派的韵味学不来  ");
        player.findViewById(R.id.tv_send_comment).performClick();
        // The "newest" label moves to the new comment, and 梆子腔 loses it.
        assertEquals(Arrays.asList(shown.get(0), "最新评论 老戏迷: 常派的韵味学不来 ", "梆子腔: 常派唱腔就是有味道 3", shown.get(2)),
                awaitComments(list, 4));

        // Praising another's comment counts on the server: pulling the list down reloads it with the new count.
        rows(list, "comment").get(2).findViewById(R.id.tv_replay_comment_praise).performClick();
        // (the list is pulled again until the praise has reached the server, 5 s at most)
        for (int i = 0; i < 20 && !"梆子腔: 常派唱腔就是有味道 4".equals(awaitComments(list, 4).get(2)); i++) {
            AppRun.settle(250);
            ((CommentListView) player.findViewById(R.id.v_comment_list)).onRefresh();
        }
        assertEquals("梆子腔: 常派唱腔就是有味道 4", awaitComments(list, 4).get(2));

        // A tap on another's comment opens its menu; "回复" opens the input for a reply, which then shows under
        // the comment it answers.
        rows(list, "comment").get(2).performClick();
        menuItem("回复").performClick();
        ((EditText) player.findViewById(R.id.et_comment)).setText("唱得好");
        player.findViewById(R.id.tv_send_comment).performClick();
        // The reply is now the newest comment, at row 1. Row 2 becomes the user's first comment,
        // which the delete below acts on.
        assertEquals("最新评论 老戏迷: 唱得好 ", awaitComments(list, 5).get(1));
        View reply = rows(list, "comment").get(1);
        // The reply row quotes the comment it answers in its first-floor fields.
        assertEquals("梆子腔: 常派唱腔就是有味道", shownText(reply, R.id.tv_first_comment_user_nickname) + ": " + shownText(reply, R.id.tv_first_floor_comment_content));

        // The user's own comment offers "删除"; once confirmed the server keeps it only as deleted.
        rows(list, "comment").get(2).performClick();
        menuItem("删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && !"老戏迷: 此评论已删除 ".equals(awaitComments(list, 5).get(2)); i++) {
            AppRun.settle(250);
            ((CommentListView) player.findViewById(R.id.v_comment_list)).onRefresh();
        }
        assertEquals("老戏迷: 此评论已删除 ", awaitComments(list, 5).get(2));
    }

    @Test
    public void longThreadOpensInTheDetailScreen() throws Exception {
        // The newest comment of the second video answers the third floor of a thread of four: the first and the
        // answered comment are quoted, with a link to all of it.
        PlayActivity player = openVideo(1);
        View reply = awaitRows((ListView) player.findViewById(R.id.slv_comment), "comment").get(0);
        assertEquals(Arrays.asList("豫东老票友: 辕门外三声炮，气势足！", "查看全部4条回复", "豫东老票友: 老将出征，唱出了精气神", "豫剧小生: 跟着学了三遍还没学会"),
                Arrays.asList(shownText(reply, R.id.tv_end_comment_user_nickname) + ": " + shownText(reply, R.id.tv_end_floor_comment),
                        shownText(reply, R.id.tv_all_replay_comment),
                        shownText(reply, R.id.tv_first_comment_user_nickname) + ": " + shownText(reply, R.id.tv_first_floor_comment_content),
                        shownText(reply, R.id.tv_replay_user_name) + ": " + shownText(reply, R.id.tv_reply_comment)));

        // The link opens the comment above the other floors of its thread, the first first.
        reply.findViewById(R.id.llayout_comment_count).performClick();
        // PlayActivity starts the detail screen through the application context, so the intent is
        // recorded there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.slv_comment);
        List<String> floors = new ArrayList<String>();
        for (View row : awaitRows(list, "comment")) {
            floors.add(shownText(row, R.id.tv_replay_user_name) + " " + shownText(row, R.id.tv_reply_comment_floor) + ": " + shownText(row, R.id.tv_reply_comment));
        }
        assertEquals(Arrays.asList("豫东老票友 1楼: 辕门外三声炮，气势足！", "梆子腔 2楼: 马派的穆桂英最提气", "豫东老票友 3楼: 老将出征，唱出了精气神"), floors);
        View header = null;
        // This loop has no bound: the adapter must hold a CardCommentView, or getView runs past
        // its end.
        for (int position = 0; header == null; position++) {
            View view = list.getAdapter().getView(position, null, list);
            header = view instanceof CardCommentView ? view : null;
        }
        // The title counts 4 replies while the list shows 3 floors. The fourth is the header
        // comment itself.
        assertEquals("详情(4条回复) 豫剧小生: 跟着学了三遍还没学会", ((TextView) detail.findViewById(R.id.tv_title_content)).getText() + " "
                + shownText(header, R.id.tv_replay_user_name) + ": " + shownText(header, R.id.tv_reply_comment));
    }

    @Test
    public void guestIsSentToLoginInsteadOfTheInput() throws Exception {
        PlayActivity player = openVideo(1);
        awaitRows((ListView) player.findViewById(R.id.slv_comment), "comment_entrance").get(0).performClick();
        // No one signs in here, so the tap is a guest's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginControllerActivity.class.getName(), next.getComponent().getClassName());
        // The send bar stays hidden for a guest.
        assertEquals(View.GONE, player.findViewById(R.id.view_comment_send).getVisibility());
    }

    /** Opened to show the comments: once they are loaded, the list has gone past the related videos to the first. */
    @Test
    public void openedToItsCommentsThePageJumpsToTheFirstComment() throws Exception {
        PlayActivity player = openVideo(0, true);
        ListView list = (ListView) player.findViewById(R.id.slv_comment);
        awaitRows(list, "comment");
        // The jump to the comments happens after they load, so the test gives it time before
        // reading the position.
        AppRun.settle(1000);
        int first = 0;
        // Some items are not Cards, so the type is checked before ct. awaitRows has already made
        // sure a comment row exists.
        while (!(list.getAdapter().getItem(first) instanceof Card) || !"comment".equals(((Card) list.getAdapter().getItem(first)).ct)) {
            first++;
        }
        assertEquals(first, list.getFirstVisiblePosition());
    }

    /** Opens the player on a video of the data, as a video card does. */
    private PlayActivity openVideo(int index) throws Exception {
        return openVideo(index, false);
    }

    /** Opens the player on a video of the data, to its comments if showComment (as a playback card of the dynamics does). */
    private PlayActivity openVideo(int index, boolean showComment) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject data = JsonParser.parseReader(new FileReader(StubServer.DATA_FILE)).getAsJsonObject();
        // The data's "{base}" marks are replaced with the running server's address, so the video's
        // URLs reach it.
        String video = data.getAsJsonArray("videos").get(index).toString().replace("{base}", stub.server.getBaseUrl());
        PlayActivity.startWithVideo(app, new Gson().fromJson(video, Video.class), 0, "test", showComment);
        // The start is only recorded; the player is built from that intent.
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The item of the comment menu that the app shows last with the given text. */
    private static View menuItem(String text) {
        // The menu is the latest popup window. Its items are TextViews directly under
        // v_menu_container.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.v_menu_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static List<View> awaitRows(ListView list, String ct) throws InterruptedException {
        // This waits 50 × 100 ms at most and then returns whatever rows there are, possibly none.
        // A later get(0) would then throw.
        for (int i = 0; i < 50 && rows(list, ct).isEmpty(); i++) {
            AppRun.settle(100);
        }
        return rows(list, ct);
    }

    /** The comments the list shows once it holds the given number (5 s at most): label, name, text, praises. */
    private static List<String> awaitComments(ListView list, int count) throws InterruptedException {
        List<String> comments = new ArrayList<String>();
        // i == 0 forces at least one settle and read. Otherwise, with a count of 0, the empty list
        // would end the loop before anything was read.
        for (int i = 0; i < 50 && (i == 0 || comments.size() != count); i++) {
            AppRun.settle(100);
            comments.clear();
            for (View row : rows(list, "comment")) {
                TextView label = (TextView) row.findViewById(R.id.tv_comment_label);
                // The label is prefixed only when its layout is visible. An empty praise count
                // leaves a trailing space.
                comments.add((row.findViewById(R.id.llayout_comment_label).getVisibility() == View.VISIBLE ? label.getText() + " " : "")
                        + text(row, R.id.tv_replay_user_name) + ": " + text(row, R.id.tv_reply_comment) + " " + text(row, R.id.tv_replay_comment_praise));
            }
        }
        return comments;
    }

    /** The views the list shows for its cards of the given type ("ct"). */
    private static List<View> rows(ListView list, String ct) {
        List<View> rows = new ArrayList<View>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (item instanceof Card && ct.equals(((Card) item).ct)) {
                // getView with no view to reuse builds a fresh row, not the one attached to the
                // list. Clicks on it still run its listeners.
                rows.add(list.getAdapter().getView(position, null, list));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject get(String path) throws Exception {
        // The server's JSON holds Chinese text, so it is read as UTF-8 whatever the platform
        // default.
        Reader reader = new InputStreamReader(new URL(stub.server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }
}
