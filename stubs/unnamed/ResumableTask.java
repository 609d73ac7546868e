// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// one upload, run on its own thread once started; cancel() stops it and reports a ClientException.
package unnamed;

public class ResumableTask {

    private final Runnable upload;
    volatile boolean cancelled;
    volatile java.net.HttpURLConnection connection;

    ResumableTask(Runnable upload) {
        this.upload = upload;
    }

    public void start() {
        Thread thread = new Thread(upload, "oss-upload");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        java.net.HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }
}
