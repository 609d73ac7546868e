/*
 * Download worker that fetches nothing: it records the URL as its tag and reports failure for
 * every attempt.
 */
package unnamed;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.DownloadableVideo;

import java.io.File;

public class NoOpDownloadTask extends DownloadWorker {

    public NoOpDownloadTask(DownloadableVideo video, VideoResolu resolu) {
        this.video = video;
        this.resolu = resolu;
    }

    @Override
    public boolean downloadUrl(String url) {
        this.tag = url;
        return false;
    }

    private boolean verifyFile(File file) {
        return true;
    }
}
