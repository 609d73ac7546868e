/*
 * Resolves play URLs for snaps off the caller's thread. parseAsync queues a ParseTask on a
 * one-thread executor, so requests run one at a time in submission order. parseNow runs on that
 * thread, fills a fresh VideoResolu and copies a usable play URL onto the snap. It then posts the
 * snap back as MSG_PARSED.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.model.Snap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoParseManager {

    private static VideoParseManager instance = new VideoParseManager();
    private VideoUrlAuther urlAuther;
    private ExecutorService executor;

    public final static int MSG_PARSED = 1000;

    public static VideoParseManager getInstance() {
        if (instance == null) {
            instance = new VideoParseManager();
        }
        return instance;
    }

    private VideoParseManager() {
        urlAuther = new VideoUrlAuther();
        //最多开启一个线程进行解析
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Queues the work. Each queued task parses into its own result object, so a later call does
     * not affect an earlier task.
     */
    public void parseAsync(final boolean vid, final Snap snap, final Handler messageHandler) {
        executor.submit(ParseTask.create(this, vid, snap, messageHandler));

    }

    /**
     * vid picks parseByType over parse. The snap is changed on the worker thread, and it keeps its
     * previous playUrl when the result has no non-blank URL.
     */
    final void parseNow(final boolean vid, final Snap snap, final Handler messageHandler) {
        Message msg;
        final VideoResolu result = new VideoResolu(snap.getParseId(), "normal");

        if (vid) {
            urlAuther.parseByType(snap, result, true);
        } else {
            urlAuther.parse(snap, result, true);
        }
        if (result.playUrl != null && StringUtils.isNotBlank(result.playUrl.url)) {
            snap.playUrl = result.playUrl;
        }
        msg = new Message();
        Bundle b = new Bundle();
        // The receiver reads the snap under the bundle key "snap" when the message is handled on
        // the handler's own thread.
        b.putSerializable("snap", snap);
        msg.setData(b);

        msg.what = MSG_PARSED;
        messageHandler.sendMessage(msg);

    }
}
