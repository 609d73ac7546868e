/*
 * Runs the help flow in the user centre against the stub server. In the first test the feedback
 * centre is opened, the form is sent and the form's result is handed back to the centre by hand. A
 * reply is then posted through FeedbackApis, and a reopened centre must show an unread count of
 * one and a thread of two messages. In the second test the server is stopped before sending, so
 * the feedback is queued in FeedbackDao. A new server and a connectivity broadcast must then empty
 * that queue. Every wait settles in 100 ms steps, at most 100 times.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.belvilor.android.framework.store.model.Feedback;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FeedbackApis;
import stubserver.StubServer;
import unnamed.DaoProvider;

/**
 * Help in the user centre: send a feedback, see it in "my feedback", then the service's reply in its
 * thread; a feedback that cannot go out is kept and sent when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    @Test
    public void sendFeedbackAndReadTheReply() throws Exception {
        UserCenterActivity userCenter = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        FeedbackCenterActivity center = openCenter(userCenter);

        center.findViewById(R.id.view_feedback).performClick();
        Intent formIntent = nextStarted(center);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, formIntent).setup().get();
        ViewGroup presets = (ViewGroup) form.findViewById(R.id.llv_preset_info);
        // The preset reasons arrive after setup; this waits up to 10 s for at least one.
        for (int i = 0; i < 100 && presets.getChildCount() == 0; i++) {
            AppRun.settle(100);
        }
        // presetBox compares the trimmed label and throws an AssertionError when no box matches.
        presetBox(presets, "播放卡顿").performClick();
        ((EditText) form.findViewById(R.id.et_fb_contact)).setText("13800000009");
        ((EditText) form.findViewById(R.id.et_fb_content)).setText("看戏时声音断断续续");
        form.mTitleBar.actionText.performClick();
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue("the form did not close", form.isFinishing());
        // Separately built activities get no results from each other, so the form's result code
        // and data are delivered to the centre here.
        shadowOf(center).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        View row = awaitRow(center, "看戏时声音断断续续");
        assertEquals("播放卡顿", text(row, R.id.tv_msg_info));
        // A feedback without a reply keeps its unread counter hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_tip_size).getVisibility());

        // The service answers; the next visit shows one new reply, and its thread shows both messages.
        FbMessageSession session = (FbMessageSession) sessionList(center).getItemAtPosition(0);
        FeedbackApis.reply(stub.server, session.sessId, "请升级到最新版本再试");
        // A freshly built centre reloads the sessions, so the reply can show on its row.
        center = openCenter(userCenter);
        row = awaitRow(center, "看戏时声音断断续续");
        for (int i = 0; i < 100 && row.findViewById(R.id.tv_tip_size).getVisibility() != View.VISIBLE; i++) {
            AppRun.settle(100);
        }
        assertEquals("1", text(row, R.id.tv_tip_size));
        ListView list = sessionList(center);
        // getPositionForView gives the adapter position including any headers; the id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        FeedbackSessionActivity thread = Robolectric.buildActivity(FeedbackSessionActivity.class, nextStarted(center)).setup().get();
        ListView messages = (ListView) thread.findViewById(R.id.lv_fb_reply_list);
        for (int i = 0; i < 100 && messages.getChildCount() < 2; i++) {
            AppRun.settle(100);
        }
        // The user's own message comes first on the right side and the service's reply second on
        // the left.
        assertEquals(2, messages.getChildCount());
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.rl_right_msg).getVisibility());
        assertEquals("看戏时声音断断续续", text(messages.getChildAt(0), R.id.tv_right_fb_reply_content));
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.rl_left_msg).getVisibility());
        assertEquals("请升级到最新版本再试", text(messages.getChildAt(1), R.id.tv_left_fb_reply_content));
    }

    @Test
    public void feedbackSentOfflineGoesOutWhenTheNetworkReturns() throws Exception {
        // With the server down the send cannot go out, yet the form still has to close.
        stub.server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_fb_contact)).setText("12345678");
        ((EditText) form.findViewById(R.id.et_fb_content)).setText("下载到一半就停了");
        form.mTitleBar.actionText.performClick();
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            AppRun.settle(100);
        }
        assertTrue("the form did not close", form.isFinishing());
        FeedbackDao queue = DaoProvider.getDao(FeedbackDao.class);
        assertEquals(1, queue.loadAllOf(Feedback.class).size());

        // The new server may listen on another address, so the app is pointed at its base URL
        // before the retry.
        stub.server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), stub.server.getBaseUrl());
        // The connectivity broadcast is what the queued feedback is resent on; the loop waits up
        // to 10 s for the queue to empty.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && !queue.loadAllOf(Feedback.class).isEmpty(); i++) {
            AppRun.settle(100);
        }
        UserCenterActivity userCenter = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // awaitRow throws if the sent feedback never appears, which fails the test.
        awaitRow(openCenter(userCenter), "下载到一半就停了");
    }

    private static FeedbackCenterActivity openCenter(UserCenterActivity userCenter) {
        userCenter.findViewById(R.id.tv_help).performClick();
        return Robolectric.buildActivity(FeedbackCenterActivity.class, nextStarted(userCenter)).setup().get();
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static CheckBox presetBox(ViewGroup presets, String label) {
        for (int i = 0; i < presets.getChildCount(); i++) {
            CheckBox box = (CheckBox) presets.getChildAt(i).findViewById(R.id.cb_preset_info);
            if (box.getText().toString().trim().equals(label)) {
                return box;
            }
        }
        throw new AssertionError("no preset " + label);
    }

    private static ListView sessionList(FeedbackCenterActivity center) {
        return (ListView) center.findViewById(R.id.lv_fb_reply_list);
    }

    /** The row of "my feedback" whose title is the given text (10 s at most). */
    private static View awaitRow(FeedbackCenterActivity center, String title) throws InterruptedException {
        // Each pass settles first, so even the first look comes 100 ms after the caller.
        for (int i = 0; i < 100; i++) {
            AppRun.settle(100);
            ListView list = sessionList(center);
            // The list check covers a layout whose list view is not found yet.
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                if (title.equals(text(list.getChildAt(j), R.id.tv_title))) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no feedback row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
