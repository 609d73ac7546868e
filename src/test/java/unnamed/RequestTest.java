package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.CategoryContent;
import com.telvotra.android.vertical_s_henanyuju.content.UserInfoContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The request classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the answer is there (10 s at most). */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer in time", answer.get());
        return answer.get();
    }

    @Test
    public void jsonAnswerIsParsedAndDeliveredOnTheMainThread() throws Exception {
        final AtomicReference<CategoryContent> content = new AtomicReference<CategoryContent>();
        final AtomicReference<Boolean> onMainThread = new AtomicReference<Boolean>();
        new ObjectRequest<CategoryContent>() {
            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().buildUrl(new ApiParams().getParams(), UrlConfig.getInstance().recommTopicNavUrl);
            }

            @Override
            protected void onSuccess(CategoryContent response) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                content.set(response);
            }

            @Override
            protected void onAuthFailure(int status) {
            }

            @Override
            protected void onError(int status, VolleyError error) {
            }
        }.start(CategoryContent.class);

        assertEquals(6, await(content).userCateList.size());
        assertEquals("关注", content.get().userCateList.get(0).name);
        assertTrue(onMainThread.get());
    }

    @Test
    public void serverErrorAndTimeoutReachOnErrorWithTheirStatus() throws Exception {
        final AtomicReference<Integer> likeStatus = new AtomicReference<Integer>();
        PlaylistLikeManager.sendLikeRequest(PlaylistLikeManager.TYPE_LIKE, "no-such-playlist", new ResultCallback() {
            @Override
            public void onResult(int status, String response) {
                likeStatus.set(status);
            }
        });
        assertEquals(404, (int) await(likeStatus));

        // Accepts the connection but never answers.
        final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<Integer> status = new AtomicReference<Integer>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        new TextRequest() {
            @Override
            protected String generalUrl() {
                return "http://127.0.0.1:" + silent.getLocalPort() + "/v4/user/guest_info.json";
            }

            @Override
            protected int getTimeOutMs() {
                return 300;
            }

            @Override
            protected boolean needRetry() {
                return false;
            }

            @Override
            protected void onSuccess(String response) {
            }

            @Override
            protected void onAuthFailure(int code) {
            }

            @Override
            protected void onError(int code, VolleyError volleyError) {
                error.set(volleyError);
                status.set(code);
            }
        }.start();
        assertEquals(600, (int) await(status));
        silent.close();
        assertTrue(error.get() instanceof TimeoutError);
        assertEquals(ErrorMessages.SERVER_ERROR_MESSAGE, ErrorMessages.getErrorMessage(error.get()));
    }

    @Test
    public void sessionTokenGoesWithTheRequestsOfASignedInUser() throws Exception {
        final String phone = "13800000001";
        final AtomicReference<JSONObject> codeSent = new AtomicReference<JSONObject>();
        new JsonRequest() {
            @Override
            protected String generalUrl() {
                ApiParams params = new ApiParams();
                params.addParam("phone", phone);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().sendPhoneLoginUrl);
            }

            @Override
            protected void onSuccess(JSONObject response) {
                codeSent.set(response);
            }

            @Override
            protected void onAuthFailure(int status) {
            }

            @Override
            protected void onError(int status, VolleyError error) {
            }
        }.start();
        assertTrue(await(codeSent).optBoolean("success"));

        final AtomicReference<UserInfoContent> login = new AtomicReference<UserInfoContent>();
        new ObjectRequest<UserInfoContent>() {
            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().phoneLoginUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams2.createParams();
                params.put("phone", phone);
                params.put("code", server.smsCodeFor(phone));
                return params;
            }

            @Override
            protected void onSuccess(UserInfoContent response) {
                login.set(response);
            }

            @Override
            protected void onAuthFailure(int status) {
            }

            @Override
            protected void onError(int status, VolleyError error) {
            }
        }.start(1, UserInfoContent.class);
        UserInfo user = await(login).user;
        Session.getInstance().login(user);
        try {
            final AtomicReference<Integer> status = new AtomicReference<Integer>();
            PlaylistLikeManager.sendLikeRequest(PlaylistLikeManager.TYPE_LIKE, "p02", new ResultCallback() {
                @Override
                public void onResult(int code, String response) {
                    status.set(code);
                }
            });
            assertEquals(200, (int) await(status));
            assertTrue(server.followedPlaylists(user.uid).contains("p02"));

            // The server knows the user only by a token it gave out.
            user.token = "expired";
            status.set(null);
            PlaylistLikeManager.sendLikeRequest(PlaylistLikeManager.TYPE_LIKE, "p04", new ResultCallback() {
                @Override
                public void onResult(int code, String response) {
                    status.set(code);
                }
            });
            assertEquals(401, (int) await(status));
            assertFalse(server.followedPlaylists(user.uid).contains("p04"));
        } finally {
            Session.getInstance().login(ProfileKeyUtils.createDefaultUser());
        }
    }
}
