package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;

import org.junit.After;
import org.junit.Before;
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

import stubserver.StubServer;
import unnamed.DbManager;
import unnamed.JsonUtils;
import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;

/** My messages: another user's reply to and praise of the user's comment, counted by the status poll, listed, then read. */
@RunWith(RobolectricTestRunner.class)
public class ReadMessagesJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void tearDown() {
        Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        server.stop();
        DbManager.closeAll();
    }

    @Test
    public void replyAndPraiseShowInMyMessagesAndTheCountClearsAfterReading() throws Exception {
        // u10001 comments on a video (the fourth comment of the data: c1004); a second user replies to it and praises it.
        JsonObject me = signIn("13800000001");
        call(me, "comment/opinion.json?rid=v003&type=video&context=" + URLEncoder.encode("这段见皇姑唱得真好", "UTF-8"));
        JsonObject other = signIn("13800000002");
        call(other, "comment/opinion/respond.json?rid=v003&type=video&mid=c1004&context=" + URLEncoder.encode("同感，韵味十足", "UTF-8"));
        call(other, "comment/opinion/praise.json?mid=c1004");
        Session.getInstance().login(JsonUtils.fromJson(me.toString(), UserInfo.class));

        // The main tabs poll the status (first after 10 s); the user centre shows the unread count.
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        main.findViewById(R.id.rb_user_center_bar).performClick();
        UserCenterActivity center = (UserCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView count = (TextView) center.findViewById(R.id.tv_msg_count);
        for (int i = 0; i < 200 && count.getVisibility() != View.VISIBLE; i++) {
            AppRun.settle(100);
        }
        assertEquals("2", count.getText().toString());

        center.findViewById(R.id.tv_my_msg).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MyMsgActivity.class.getName(), intent.getComponent().getClassName());
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) messages.findViewById(R.id.v_view_pager);
        // Received comments: who replied, the reply, the user's comment and its video.
        assertEquals(Arrays.asList("戏迷0002: 同感，韵味十足 | 这段见皇姑唱得真好 | 秦香莲·见皇姑"), awaitRows(pager, 0, R.id.tv_reply_comment));
        // Received praise: who praised which comment.
        pager.setCurrentItem(MyMsgActivity.TAB_PRAISE);
        assertEquals(Arrays.asList("戏迷0002:  | 这段见皇姑唱得真好 | 秦香莲·见皇姑"), awaitRows(pager, 1, R.id.tv_first_floor_comment_content));

        // Read: the badge goes, and the next poll (60 s later) finds nothing unread on the server either.
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_comment_msg_count", -1) + PrefsHelper.getPrefInt("flag_update_praise_msg_count", -1));
        AppRun.settle(61000);
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_comment_msg_count", -1) + PrefsHelper.getPrefInt("flag_update_praise_msg_count", -1));
        assertEquals(View.GONE, count.getVisibility());
    }

    /** The rows the tab's list shows once one has the given text (10 s at most): name: text | commented | video. */
    private static List<String> awaitRows(ViewPager pager, int tab, int filledId) throws InterruptedException {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 100 && (rows.isEmpty() || rows.get(0).isEmpty()); i++) {
            AppRun.settle(100);
            rows.clear();
            View root = ((MyMsgActivity.MsgPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            ListView list = root == null ? null : (ListView) root.findViewById(R.id.v_list_view);
            for (int position = 0; list != null && position < list.getAdapter().getCount(); position++) {
                if (list.getAdapter().getItem(position) instanceof Card) {
                    View row = list.getAdapter().getView(position, null, list);
                    rows.add(text(row, filledId).isEmpty() ? "" : text(row, R.id.tv_replay_user_name) + ": " + text(row, R.id.tv_reply_comment)
                            + " | " + text(row, R.id.tv_first_floor_comment_content) + " | " + text(row, R.id.tv_comment_source));
                }
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in with the code the server sends to the phone: the user with the session token. */
    private JsonObject signIn(String phone) throws Exception {
        call(null, "v4/user/sendUserPhoneLogin.json?phone=" + phone);
        return call(null, "v4/user/userPhoneLogin.json?phone=" + phone + "&code=" + server.smsCodeFor(phone)).getAsJsonObject("user");
    }

    private JsonObject call(JsonObject user, String path) throws Exception {
        URLConnection connection = new URL(server.getBaseUrl() + path).openConnection();
        if (user != null) {
            connection.setRequestProperty("token", user.get("token").getAsString());
        }
        InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }
}
