package com.telvotra.android.vertical_s_henanyuju.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.PrefsHelper;

/**
 * My messages: a friend's reply to and praise of the user's comment, counted by the status poll with the friend's
 * chat message, listed, then read; the system notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMessagesJobTest {

    @Rule
    public final AppServer stub = new AppServer(true);

    @After
    public void tearDown() {
        // Removes the chat delivered below, so another test in the same run does not start with it
        // already counted as unread.
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, "u10002");
    }

    @Test
    public void repliesPraisesAndChatsOfFriendsShowInMyMessagesAndTheCountClearsAfterReading() throws Exception {
        // u10001 comments on a video (after the six comments of the data: c1007); u10002, whom u10001 follows,
        // replies to it, praises it, and follows u10001 back: they are friends.
        JsonObject me = signIn("13800000001");
        // The text is URL-encoded as UTF-8 because it travels in the query string. The friend's
        // reply and praise below find this comment only through mid=c1007.
        call(me, "comment/opinion.json?rid=v003&type=video&context=" + URLEncoder.encode("这段见皇姑唱得真好", "UTF-8"));
        JsonObject friend = signIn("13800000009");
        call(friend, "comment/opinion/respond.json?rid=v003&type=video&mid=c1007&context=" + URLEncoder.encode("同感，韵味十足", "UTF-8"));
        call(friend, "comment/opinion/praise.json?mid=c1007");
        call(friend, "live/user/followUser.json?anchorId=u10001");
        // The app's session is set to u10001 only after the server calls, so the app started next
        // shows the messages made for this user.
        Session.getInstance().login(JsonUtils.fromJson(me.toString(), UserInfo.class));

        // The app loads the friends at its start; a chat message from a friend counts as unread.
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        TIMMessage chat = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("周末一起去听戏");
        chat.addElement(text);
        // Delivered after the app is running. The expected count of 3 is this chat plus the reply
        // and the praise.
        TIMManager.getInstance().deliverMessage(TIMConversationType.C2C, "u10002", chat);

        // The main tabs poll the status (first after 10 s); the user centre shows the unread count.
        main.findViewById(R.id.rb_user_center_bar).performClick();
        UserCenterActivity center = (UserCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView count = (TextView) center.findViewById(R.id.tv_msg_count);
        // Waits up to 200 × 100 ms = 20 s of app time, which is past the first poll at 10 s. It
        // stops as soon as the count reads 3.
        for (int i = 0; i < 200 && !"3".equals(count.getText().toString()); i++) {
            AppRun.settle(100);
        }
        assertEquals("3", count.getText().toString());

        center.findViewById(R.id.tv_my_msg).performClick();
        // Robolectric only records the started intent, so the test builds MyMsgActivity from that
        // intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MyMsgActivity.class.getName(), intent.getComponent().getClassName());
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) messages.findViewById(R.id.v_view_pager);
        // Received comments: who replied, the reply, the user's comment and its video; the reply box waits for a reply.
        assertEquals(Arrays.asList("豫剧小生: 同感，韵味十足 | 这段见皇姑唱得真好 | 秦香莲·见皇姑"), awaitRows(pager, 0));
        assertEquals(View.GONE, tab(pager, 0).findViewById(R.id.view_comment_send).getVisibility());
        // Received praise: who praised which comment.
        pager.setCurrentItem(MyMsgActivity.TAB_PRAISE);
        assertEquals(Arrays.asList("豫剧小生: (hidden) | 这段见皇姑唱得真好 | 秦香莲·见皇姑"), awaitRows(pager, 1));

        // Read: the comment and praise badges go, and the next poll (60 s later) finds nothing unread on the server
        // either; the chat message stays unread.
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_comment_msg_count", -1));
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_praise_msg_count", -1));
        // 61 s is past the next poll, which comes 60 s after the first. The count falls from 3 to
        // 1, leaving only the unread chat.
        AppRun.settle(61000);
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_comment_msg_count", -1));
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_praise_msg_count", -1));
        assertEquals("1", count.getText().toString());

        // The title's icon opens the system notices, the newest first: from whom, the notice, when.
        center.findViewById(R.id.img_search).performClick();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MySysMsgActivity.class.getName(), intent.getComponent().getClassName());
        pager = (ViewPager) Robolectric.buildActivity(MySysMsgActivity.class, intent).setup().get().findViewById(R.id.v_view_pager);
        List<String> notices = new ArrayList<String>();
        // This is the same wait as awaitRows, on the system tab's lv_my_kept list: up to 10 s,
        // with null items left out.
        for (int i = 0; i < 100 && notices.isEmpty(); i++) {
            AppRun.settle(100);
            ListView list = tab(pager, MySysMsgActivity.SYSTEM_TAB) == null ? null : (ListView) tab(pager, MySysMsgActivity.SYSTEM_TAB).findViewById(R.id.lv_my_kept);
            for (int position = 0; list != null && position < list.getAdapter().getCount(); position++) {
                if (list.getAdapter().getItem(position) != null) {
                    View row = list.getAdapter().getView(position, null, list);
                    notices.add(shownText(row, R.id.tv_replay_user_name) + ": " + shownText(row, R.id.tv_reply_content) + " " + shownText(row, R.id.tv_reply_create_time));
                }
            }
        }
        assertEquals(Arrays.asList("戏曲频道: 周末豫剧名家专场已上线，快去看看 2026-11-20 18:30", "老伴小助手: 欢迎来到戏曲天地，每天都有新戏上架 2026-11-01 09:00"), notices);
    }

    /** The rows the tab's list shows (10 s at most for the first): name: text | commented | video, "(hidden)" for what is not shown. */
    private static List<String> awaitRows(ViewPager pager, int tab) throws InterruptedException {
        List<String> rows = new ArrayList<String>();
        // A tab whose view is not made yet gives null and is tried again on the next round. Only
        // Card items become rows.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            AppRun.settle(100);
            ListView list = tab(pager, tab) == null ? null : (ListView) tab(pager, tab).findViewById(R.id.v_list_view);
            for (int position = 0; list != null && position < list.getAdapter().getCount(); position++) {
                if (list.getAdapter().getItem(position) instanceof Card) {
                    View row = list.getAdapter().getView(position, null, list);
                    rows.add(shownText(row, R.id.tv_replay_user_name) + ": " + shownText(row, R.id.tv_reply_comment)
                            + " | " + shownText(row, R.id.tv_first_floor_comment_content) + " | " + shownText(row, R.id.tv_comment_source));
                }
            }
        }
        return rows;
    }

    /** The view of the pager's tab, null before it is made. */
    private static View tab(ViewPager pager, int tab) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Signs in with the code the server sends to the phone: the user with the session token. */
    private JsonObject signIn(String phone) throws Exception {
        // The first call makes the server issue a code for this phone. smsCodeFor reads that code
        // back for the login.
        call(null, "v4/user/sendUserPhoneLogin.json?phone=" + phone);
        return call(null, "v4/user/userPhoneLogin.json?phone=" + phone + "&code=" + stub.server.smsCodeFor(phone)).getAsJsonObject("user");
    }

    private JsonObject call(JsonObject user, String path) throws Exception {
        URLConnection connection = new URL(stub.server.getBaseUrl() + path).openConnection();
        if (user != null) {
            // The server knows the user by this header. A null user sends no token, as the sign-in
            // calls need.
            connection.setRequestProperty("token", user.get("token").getAsString());
        }
        // Read as UTF-8 so the Chinese texts compare exactly. The reader is closed even if parsing
        // throws.
        InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }
}
