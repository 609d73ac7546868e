/*
 * Adapts WebView's DownloadListener so that each download request, with all its arguments, goes to
 * BaseWebviewActivity.invokeOpenExternalUrl for the activity given to create.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.telvotra.android.vertical_s_henanyuju.ui.BaseWebviewActivity;

public final class DownloadStartListener implements DownloadListener {

    private final BaseWebviewActivity activity;

    private DownloadStartListener(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    /**
     * The private constructor makes this the only way to obtain a listener, and each call returns
     * a new one.
     */
    public static DownloadListener create(BaseWebviewActivity activity) {
        return new DownloadStartListener(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BaseWebviewActivity.invokeOpenExternalUrl(activity, url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
