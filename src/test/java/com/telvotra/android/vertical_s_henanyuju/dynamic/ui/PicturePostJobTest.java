/*
 * Drives three picture-post flows against the stub server, each as a signed-in user created
 * through Screens.signIn. Each screen is built from the intent the app started last. Server
 * replies arrive asynchronously, so most checks poll with AppRun.settle in 100 ms steps, up to a
 * fixed number of tries, then assert. One test opens a feed post, praises it and comments on it,
 * then reopens it. The second picks, crops, uploads, lists and deletes the user's own post,
 * comparing the stored picture byte for byte. The third has one user praise another's post, then
 * follows the author's message count, tip and message list.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.ui;

import static com.telvotra.android.vertical_s_henanyuju.Screens.collectTexts;
import static com.telvotra.android.vertical_s_henanyuju.Screens.currentFeed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.AppRun;
import com.telvotra.android.vertical_s_henanyuju.AppServer;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.Screens;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.dynamic.service.UploadDynamicService;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserDynamicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.DaoProvider;
import unnamed.PrefsHelper;

/**
 * Picture posts: a feed's post card opens the post, which a user praises and comments on; a user's own post with text
 * and a picture is uploaded, listed and deleted; another's praise reaches the author.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePostJobTest {

    /**
     * With true, the rule logs the default user back in after each test, because these tests sign
     * users in and Session outlives the test; it also stops the server and closes the databases.
     */
    @Rule
    public final AppServer stub = new AppServer(true);

    @Test
    public void feedPostCardOpensThePostWhichTheUserPraisesAndCommentsOn() throws Exception {
        // Signing in before launching means the splash and tabs start as this user.
        Screens.signIn(stub.server, "13800000001");
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        ListView feed = currentFeed((UserRecommendActivity) main.getLocalActivityManager().getCurrentActivity());
        // Adapter positions of items start after the header views; the loop stops at the first
        // card whose type is "trend", so the feed must contain one.
        int position = feed.getHeaderViewsCount();
        while (!"trend".equals(((Card) feed.getAdapter().getItem(position)).ct)) {
            position++;
        }
        // Selecting the card lays it out. Its child index is its adapter position minus the first
        // visible position, so position 5 with first visible 5 gives child 0.
        feed.setSelection(position);
        AppRun.settle(500);
        View card = feed.getChildAt(position - feed.getFirstVisiblePosition());
        assertEquals("后台扮上穆桂英，这身靠真沉！", ((TextView) card.findViewById(R.id.tv_dynamic_desc)).getText().toString());
        card.findViewById(R.id.view_dynamic_pic).performClick();

        // The post on top, seen once more now; its comments below.
        DynamicDetailActivity detail = Screens.startNext(DynamicDetailActivity.class);
        TextView seen = (TextView) detail.findViewById(R.id.tv_scan_count);
        // Polls up to 50 times, about 5 s of looper time, for the view count to load; the assert
        // after it then reports the text actually shown.
        for (int i = 0; i < 50 && !"1.6万人看过".equals(seen.getText().toString()); i++) {
            AppRun.settle(100);
        }
        assertEquals("1.6万人看过", seen.getText().toString());
        assertEquals("豫剧小生", ((TextView) detail.findViewById(R.id.tv_user_nickname)).getText().toString());
        TextView praise = (TextView) detail.findViewById(R.id.dynamic_text_view).findViewById(R.id.tv_praise_count);
        assertEquals("36赞", praise.getText().toString());
        // The count goes from 36 to 37 at once on the click, with no settling in between.
        praise.performClick();
        assertEquals("37赞", praise.getText().toString());

        // The comment bar opens the input; the comment goes to the server and the list reloads with it.
        detail.findViewById(R.id.tv_comment_tip).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("这身靠旗真威风");
        // The loop settles, scrolls near the list's end (count minus 3) and settles again, because
        // collectTexts only sees the rows the ListView has laid out.
        detail.findViewById(R.id.tv_send_comment).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.slv_comment);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 50 && !shown.contains("这身靠旗真威风"); i++) {
            AppRun.settle(100);
            comments.setSelection(comments.getCount() - 3);
            AppRun.settle(100);
            shown.clear();
            collectTexts(comments, shown);
        }
        // The message lists every text gathered, in case the assert fails.
        assertTrue(shown.toString(), shown.contains("这身靠旗真威风") && shown.contains("老戏迷"));

        // Opened again, the post shows what the server keeps: the praise and the comment.
        detail.finish();
        // The reopened screen is new and loads post "t001" again, so the praise and the comment
        // count it shows must come from the server.
        DynamicDetailActivity.invoke(detail, "t001", "test");
        DynamicDetailActivity again = Screens.startNext(DynamicDetailActivity.class);
        praise = (TextView) again.findViewById(R.id.dynamic_text_view).findViewById(R.id.tv_praise_count);
        for (int i = 0; i < 50 && !"37赞".equals(praise.getText().toString()); i++) {
            AppRun.settle(100);
        }
        assertEquals("37赞", praise.getText().toString());
        assertEquals("1条评论,写点什么...", ((TextView) again.findViewById(R.id.tv_comment_tip)).getText().toString());
    }

    @Test
    public void postWithTextAndPictureIsUploadedListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = Screens.signIn(stub.server, "13800000001");
        // The user's own posts, as the profile's dynamics strip opens them (no screen of the app shows that strip).
        Anchor self = new Anchor();
        self.uid = user.uid;
        self.nickName = user.nickName;
        self.picAddress = user.picAddress;
        // A bare activity is enough as the caller of invoke; startNext then builds the list from
        // the intent it started.
        UserDynamicActivity.invoke(Robolectric.buildActivity(Activity.class).setup().get(), "puser_h", self);
        UserDynamicActivity list = Screens.startNext(UserDynamicActivity.class);
        AppRun.settle(500);

        // The post button offers the phone's pictures; the picked one is cropped.
        list.findViewById(R.id.iv_send_dynamic).performClick();
        // The post button opens a popup; the loop clicks the menu child whose label matches.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.v_menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView && "从相册选择".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        // The pick request is answered here with a file URI to the generated JPEG, in place of a
        // picker app's result.
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The picked picture leads to a crop request; the real CropActivity is built from it, and
        // its action button's result intent goes back to the list.
        ShadowActivity.IntentForResult crop = shadowOf(list).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btn_action).performClick();
        shadowOf(list).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The text, then 发布: the upload service takes the post to the server.
        UploadDynamicActivity compose = Screens.startNext(UploadDynamicActivity.class);
        ((EditText) compose.findViewById(R.id.dynamic_desc)).setText("在家练了一段《花木兰》");
        // Publishing finishes the compose screen and starts UploadDynamicService, which
        // runStartedService runs and lists as running.
        compose.findViewById(R.id.btn_action).performClick();
        assertTrue(compose.isFinishing());
        ServiceController<UploadDynamicService> upload = Screens.runStartedService(UploadDynamicService.class);
        // unique() takes the single DynamicPic row; it is reloaded by did up to 100 times until
        // publishStatus is 0, the value asserted below.
        DynamicPic record = DaoProvider.getDao(DynamicPicDao.class).queryBuilder().unique();
        for (int i = 0; i < 100 && record.publishStatus != 0; i++) {
            AppRun.settle(100);
            record = DaoProvider.getDao(DynamicPicDao.class).load(record.did);
        }
        // The service is destroyed whether or not the status reached 0, before the assertion.
        upload.destroy();
        assertEquals(0, record.publishStatus);

        // Pulled down, the list shows the post as the server has it, its picture the one uploaded.
        list.onRefresh();
        ListView shownList = (ListView) list.findViewById(R.id.home_list);
        CommentAdapter adapter = null;
        for (int i = 0; i < 50 && (adapter == null || adapter.getCount() == 0); i++) {
            AppRun.settle(100);
            // The list has headers, so its adapter is a HeaderViewListAdapter; the CommentAdapter
            // wrapped inside holds the cards.
            adapter = (CommentAdapter) ((android.widget.HeaderViewListAdapter) shownList.getAdapter()).getWrappedAdapter();
        }
        assertEquals(1, adapter.getCount());
        Card card = adapter.getList().get(0);
        // The server's trend id equals the did of the local record.
        assertEquals(record.did, card.trend.trId);
        assertEquals("在家练了一段《花木兰》", card.trend.tuwen.desc);
        List<String> shown = new ArrayList<String>();
        collectTexts(shownList, shown);
        assertTrue(shown.toString(), shown.contains("在家练了一段《花木兰》") && shown.contains("老戏迷"));
        String url = card.trend.tuwen.picUrls.get(0);
        assertTrue(url, url.startsWith(stub.server.getBaseUrl() + "pictures/"));
        // The picture is fetched from the stub server and compared with the local file recorded in
        // nativePic, so the upload kept every byte.
        InputStream in = new URL(url).openStream();
        try {
            assertArrayEquals(Files.readAllBytes(new File(record.nativePic).toPath()), in.readAllBytes());
        } finally {
            in.close();
        }

        // Its author deletes it; reloaded from the server, the list is empty.
        shownList.getChildAt(shownList.getHeaderViewsCount() - shownList.getFirstVisiblePosition())
                .findViewById(R.id.iv_dynamic_delete).performClick();
        // The delete icon on the first item's row opens a confirmation dialog, and btn_sure
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Waits up to 5 s for the success toast, then one more second for the list to reload.
        for (int i = 0; i < 50 && !"动态删除成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }
        AppRun.settle(1000);
        assertEquals(0, adapter.getCount());
        // The local DynamicPic row is gone as well.
        assertEquals(null, DaoProvider.getDao(DynamicPicDao.class).load(record.did));
    }

    @Test
    public void othersPraiseOfAPostReachesItsAuthorThroughTheStatusPollAndTheMessageTip() throws Exception {
        Screens.signIn(stub.server, "13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicDetailActivity.invoke(host, "t002", "test");
        DynamicDetailActivity detail = Screens.startNext(DynamicDetailActivity.class);
        TextView praise = (TextView) detail.findViewById(R.id.dynamic_text_view).findViewById(R.id.tv_praise_count);
        // The loop waits until the count "12赞" has loaded, so the tap acts on the count the server
        // sent.
        for (int i = 0; i < 50 && !"12赞".equals(praise.getText().toString()); i++) {
            AppRun.settle(100);
        }
        praise.performClick();
        // The success toast shows the server accepted the praise.
        for (int i = 0; i < 50 && !"点赞成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.settle(100);
        }

        // The author starts the app: the status poll counts the praise as a new message on his posts.
        UserInfo author = Screens.signIn(stub.server, "13800000009");
        // The second signIn made the author the session's user, so the launch runs as the author.
        MainTabActivity main = AppRun.handOver(AppRun.startLauncher());
        // The stored count is set to 0 first, so the 1 read after 12 s of settling can only come
        // from the poll.
        PrefsHelper.putPrefInt("flag_update_dynamic_msg_count", 0);
        AppRun.settle(12000);
        assertEquals(1, PrefsHelper.getPrefInt("flag_update_dynamic_msg_count", 0));

        Anchor self = new Anchor();
        self.uid = author.uid;
        self.picAddress = author.picAddress;
        UserDynamicActivity.invoke(main, "puser_h", self);
        UserDynamicActivity list = Screens.startNext(UserDynamicActivity.class);
        View tip = list.findViewById(R.id.v_dynamic_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip counts one new message; clicking it hides the tip and opens the message list.
        assertEquals("1条", ((TextView) tip.findViewById(R.id.tv_tip_count)).getText().toString());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        DynamicMessageListActivity messages = Screens.startNext(DynamicMessageListActivity.class);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 50 && shown.isEmpty(); i++) {
            AppRun.settle(100);
            collectTexts(messages.findViewById(R.id.slv_msg), shown);
            // "下拉刷新" is dropped from the gathered texts, so the loop goes on until other rows
            // appear.
            shown.remove("下拉刷新");
        }
        assertTrue(shown.toString(), shown.contains("老戏迷") && shown.contains("赞了你的动态"));

        // Read once, the next poll counts nothing.
        AppRun.settle(61000);
        assertEquals(0, PrefsHelper.getPrefInt("flag_update_dynamic_msg_count", -1));
    }

    /** The phone's picture: a plain 600 x 450 JPEG (the crop screen keeps a 405 square, over the 300 a post needs). */
    private static File picture() throws Exception {
        // The file goes in the app's external files directory, so the picked URI points at a real
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0002.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 120, 200));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
