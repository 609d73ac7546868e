/*
 * Checks that failed requests reach their error callbacks with a status code. A like request for a
 * playlist that the AppServer rule does not know must report 404 through its ResultCallback. A
 * TextRequest to a local socket that accepts but never answers must time out, give 600 to onError
 * and carry a TimeoutError that ErrorMessages maps to its server error message. Each result is
 * caught in an AtomicReference, and await turns Robolectric's main looper until the reference is
 * set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** The request classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public final AppServer stub = new AppServer(false);

    /** Lets the main looper run until the answer is there (10 s at most). */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's own threads time to finish network work between looper
            // turns.
            Thread.sleep(10);
        }
        assertNotNull("no answer in time", answer.get());
        return answer.get();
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
                // A short timeout keeps the failure well inside await's 10 second limit, and with
                // needRetry false below, a single timeout goes straight to onError.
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
                // The error is stored before the status, so once await sees the status, the later
                // assertions can read the error.
                error.set(volleyError);
                status.set(code);
            }
        }.start();
        assertEquals(600, (int) await(status));
        // The socket stays open until the answer is in, so the request waits on a live connection
        // instead of failing to connect.
        silent.close();
        assertTrue(error.get() instanceof TimeoutError);
        assertEquals(ErrorMessages.SERVER_ERROR_MESSAGE, ErrorMessages.getErrorMessage(error.get()));
    }
}
