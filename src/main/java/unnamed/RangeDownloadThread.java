/*
 * Downloads one segment of a file for a multi-threaded download task, either from the start or
 * resuming with an HTTP Range request, and writes at the segment's offset. Each chunk is added
 * both to this thread's own count and to the shared task total. The thread stops when the task is
 * cancelled. Callers read isFinished and getDownloaded afterwards, where negative counts mark a
 * failure.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class RangeDownloadThread extends Thread {

    private MultiThreadDownloadTask task;
    private URL url;
    private File targetFile;
    private long segmentSize;
    private long downloaded;
    /**
     * Segments are numbered from 1: the byte offset is segmentSize times (segmentIndex - 1).
     */
    private int segmentIndex = -1;
    private boolean finished = false;
    /**
     * Holds the full content length, used as the range end only in the case handled below.
     */
    private long endOffset;

    public RangeDownloadThread(MultiThreadDownloadTask task, URL url, File targetFile, long segmentSize,
                               long downloaded, int segmentIndex, long contentLength) {
        this.url = url;
        this.segmentSize = segmentSize;
        this.segmentIndex = segmentIndex;
        this.downloaded = downloaded;
        this.endOffset = contentLength;
        this.task = task;
        this.targetFile = targetFile;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        BufferedInputStream bin = null;
        RandomAccessFile file = null;
        // A segment whose count already reaches segmentSize is skipped entirely, leaving finished
        // false.
        if (downloaded < segmentSize) {
            try {

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                // With nothing downloaded, no Range header is sent, and the response is written
                // through a plain stream opened at the start of the target file.
                if (downloaded <= 0) {
                    out = new FileOutputStream(targetFile);
                } else {
                    // resume this segment from where it stopped
                    long pos = segmentSize * (segmentIndex - 1);
                    long start = pos + downloaded;
                    // Example: segmentSize 1000, segmentIndex 2 and downloaded 300 give pos 1000
                    // and the range 1300-1999. With downloaded 999, start and end are both 1999,
                    // so the end becomes the content length.
                    long end = pos + segmentSize - 1;
                    if (end <= start) {
                        end = endOffset;
                    }
                    String rangeToRequest = start + "-" + end;
                    conn.setRequestProperty("Range", "bytes="
                            + rangeToRequest);

                    // Mode "rwd" writes each chunk's content through to storage before write
                    // returns.
                    file = new RandomAccessFile(
                            targetFile, "rwd");
                    file.seek(start);
                }

                conn.setRequestProperty("Connection", "Keep-Alive");
                if (task.resolu.playUrl != null && task.resolu.playUrl.url.contains("wasu.cn")) {
                    conn.setRequestProperty("Referer", "http://www.wasu.cn/");
                }
                conn.setUseCaches(false);
                conn.connect();
                bin = new BufferedInputStream(conn.getInputStream());
                byte[] buffer = new byte[4096];
                int count = 0;
                // Cancellation is checked once per read. It is then raised as an exception, so it
                // lands in the generic catch and leaves downloaded at -1.
                while ((count = bin.read(buffer)) != -1
                        && !task.isCancelled()) {
                    if (file != null) {
                        file.write(buffer, 0, count);
                    } else {
                        out.write(buffer, 0, count);
                    }
                    downloaded += count;
                    task.addDownloadedBytes(count);// update total downloaded
                }
                if (task.isCancelled()) {
                    throw new Exception("--mtd task cancel: " + getId());
                }
                finished = true;
            } catch (SocketException e) {
                // -2 separates a dropped connection from other failures (-1). Bytes already added
                // to the task total are not subtracted.
                downloaded = -2;// download interrupted when the network stops
            } catch (Exception e) {
                downloaded = -1;// failed to download
                Logger.log(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                    if (bin != null) {
                        bin.close();
                    }
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }

    }

    public boolean isFinished() {
        return finished;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

}
