/*
 * Base class for workers that download a video from one URL. Subclasses implement downloadUrl, and
 * the shared cancel flag and running byte total let a timer report progress once a second.
 */
package unnamed;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.DownloadableVideo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public abstract class DownloadWorker {

    protected DownloadableVideo video;
    protected VideoResolu resolu;
    protected File file;
    protected String tag;
    protected boolean cancelled;
    protected long downloadedBytes = 0;
    public abstract boolean downloadUrl(String url);

    public void cancel3() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Synchronized because several threads may add to the same total at once.
     */
    protected synchronized void addDownloadedBytes(long count) {
        downloadedBytes += count;
    }

    /**
     * After a one-second delay, posts progress code 1 with the running total every second. Once
     * cancelled, the task removes itself from the timer instead of reporting.
     */
    protected void scheduleProgressReport(Timer t) {
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (cancelled) {
                    cancel();
                } else {
                    VideoDownloader.getInstance().sendProgress(video, 1, downloadedBytes, video.fileSize);
                }

            }

        }, 1000l, 1000l);
    }

}
