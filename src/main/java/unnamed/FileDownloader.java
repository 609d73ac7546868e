/*
 * Downloads one URL to a local file on a new background thread and reports start, percentage
 * progress, completion or failure as Handler messages. Data goes to fileName plus ".tmp", either
 * relative to the working directory or, when a Context was given, in the app's private files
 * directory. The temporary file is renamed to fileName only after the stream ends. Each message
 * carries a STATE_ constant in what and a percentage in arg1.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Simple downloader with progress notification.
 * <pre>
 * class DownloadHandler extends Handler {
 *&#160;&#160;@Override
 *&#160;&#160;public void handleMessage(Message msg) {
 *&#160;&#160;&#160;&#160;switch (msg.what) {
 *&#160;&#160;&#160;&#160;&#160;&#160;case FileDownloader.STATE_START:
 *&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;break;
 *&#160;&#160;&#160;&#160;&#160;&#160;case FileDownloader.STATE_PROGRESS:
 *&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;mProgressBar.setProgress(msg.arg1);
 *&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;break;
 *&#160;&#160;&#160;&#160;&#160;&#160;case FileDownloader.STATE_DONE:
 *&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;break;
 *&#160;&#160;&#160;&#160;&#160;&#160;case FileDownloader.STATE_FAILED:
 *&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;break;
 *&#160;&#160;&#160;&#160;}
 *&#160;&#160;}
 *&#160;}
 *&#160;new FileDownloader(mContext).download("http://example.com/filename.ext", "filename.ext", new DownloadHandler());
 * </pre>
 */
public class FileDownloader {

    static public final int STATE_START = 0;
    static public final int STATE_PROGRESS = 1;
    static public final int STATE_DONE = 2;
    static public final int STATE_FAILED = 3;
    private static int BUFFER_SIZE = 1024 * 4;
    /**
     * Null after the no-argument constructor, which switches both the output location and the
     * rename directory to plain relative paths.
     */
    private Context context;

    public FileDownloader() {
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Begin a non-blocking download.
     *
     * @param fileName Desired name of the downloaded file.
     * @param handler  Optional handler for progress notifications.
     */
    public void download(final String url, final String fileName, final Handler handler) {
        // Returns at once; an IOException thrown while closing streams in doDownload is logged
        // here.
        new Thread() {
            public void run() {
                try {
                    doDownload(url, fileName, handler);
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }.start();
    }

    private void doDownload(String url, String fileName, Handler handler) throws IOException {
        InputStream in = null;
        FileOutputStream fileOutputStream = null;

        HttpURLConnection con = null;

        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();

            con.connect();
            int length = con.getContentLength();
            // A response with no Content-Length gets a FAILED message before any file is created,
            // since every percentage is computed against this length.
            if (length == -1) {
                sendProgress(handler, 0, STATE_FAILED);
                return;
            }

            in = con.getInputStream();
            if (context == null) {
                fileOutputStream = new FileOutputStream(fileName + ".tmp", false);
            } else {
                fileOutputStream = context.openFileOutput(fileName + ".tmp", Context.MODE_WORLD_READABLE);
            }
            byte[] data = new byte[BUFFER_SIZE];
            long total = 0;
            sendProgress(handler, 0, STATE_START);

            int count = 0;
            // last reported percentage step, used to throttle progress messages
            int receivedPro = 0;
            while ((count = in.read(data)) > 0) {
                fileOutputStream.write(data, 0, count);
                total += count;
                // The first chunk always reports. After that a report goes out when the percentage
                // exceeds receivedPro by more than 2, and receivedPro rises by only 2 per report.
                // For a 100,000-byte body read in 4,096-byte chunks: 4% reports (receivedPro 2),
                // 8% reports since 6 > 2 (receivedPro 4), and 12% reports since 10 > 4.
                if (receivedPro == 0 || total * 100 / length - 2 > receivedPro) {
                    receivedPro += 2;
                    sendProgress(handler, (int) (total * 100 / length), STATE_PROGRESS);
                }
            }
            // The rename happens before DONE is sent, so a handler reacting to DONE finds the file
            // under its final name.
            renameTempFile(fileName);
            sendProgress(handler, (int) (total * 100 / length), STATE_DONE);
        } catch (MalformedURLException e) {
            Logger.log(e);
        } catch (SocketTimeoutException e) {
            Logger.log(e);
            sendProgress(handler, 0, STATE_FAILED);
        } catch (Exception e) {
            Logger.log(e);
            sendProgress(handler, 0, STATE_FAILED);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                in.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    private void sendProgress(Handler handler, int progress, int state) {
        if (handler != null) {
            Message message = new Message();
            message.what = state;
            message.arg1 = progress;

            handler.sendMessage(message);
        }
    }

    /**
     * Rebuilds the directory doDownload wrote into: an empty prefix without a Context, the app
     * files directory with one. A failed rename is tried a second time, and the result of that
     * second try is not checked.
     */
    private void renameTempFile(String fileName) {
        String dir = context == null ? "" : context.getFilesDir().getAbsolutePath() + File.separator;
        String oldFilePath = dir + fileName + ".tmp";
        File f = new File(oldFilePath);
        File f2 = new File(dir + fileName);

        if (f.exists()) {
            if (!f.renameTo(f2)) {
                f.renameTo(f2);
            }
        }
    }

}
