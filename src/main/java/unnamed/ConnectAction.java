package unnamed;

import android.os.Handler;
import android.util.Log;

/**
 * Sends message 12 on success and 17 on failure.
 */
public class ConnectAction extends apt {
    private Handler handler;

    public ConnectAction(akw service, Handler handler) {
        super(service);
        this.handler = handler;
    }

    @Override
    public void a(ahe actionInvocation, ahv operation, String defaultMsg) {
        // Message 17 closes the progress dialog and notifies the playback listener.
        handler.sendEmptyMessage(17);
        Log.e("connect failed", "connect failed");
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public void a(ahe invocation) {
        super.a(invocation);
        Log.e("connect success", "connect success");
        handler.sendEmptyMessage(12);
    }
}
